/*
 * Two-method callback for a finished request, plus a nested alias of ResponseCallback.
 */
package com.common.lib.http;

/**
 * Called by RequestTask on its worker thread: onSeccess for status 200, onError otherwise (code 0
 * when the request threw).
 */
public interface HttpCallback {
    void onSeccess(HttpResponse response);

    void onError(HttpResponse response);

    /**
     * The same as the top-level ResponseCallback, under the name most callers use.
     */
    abstract class ResponseCallback extends com.common.lib.http.ResponseCallback {
    }
}
