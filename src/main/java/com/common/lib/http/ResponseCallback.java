/*
 * Adapts HttpCallback into two string callbacks. onSeccess and onError read the streams on the
 * calling worker thread, then post the text to the main looper, so network reads never run on the
 * main thread.
 */
package com.common.lib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the reply body as UTF-8 and hands it to onResponseData, or the status and an error text to
 * onFailureData, on the main thread: the callers show toasts, dialogs and screens.
 */
public abstract class ResponseCallback implements HttpCallback {

    public abstract void onResponseData(String data);

    /**
     * @param message never null
     */
    public abstract void onFailureData(int code, String message);

    @Override
    public void onSeccess(final HttpResponse response) {
        try {
            final String body = read(response.inputStream);
            post(new Runnable() {
                @Override
                public void run() {
                    onResponseData(body);
                }
            });
        } catch (IOException e) {
            // If reading the body fails, the failure goes to onFailureData with the success status
            // that was already received.
            fail(response.responseCode, e.toString());
        }
    }

    @Override
    public void onError(HttpResponse response) {
        // The message comes from the error body if there is one, else from the exception's text,
        // else it stays "", so it is never null.
        String message = "";
        if (response.errorStream != null) {
            try {
                message = read(response.errorStream);
            } catch (IOException e) {
                message = e.toString();
            }
        } else if (response.exception != null) {
            message = response.exception.toString();
        }
        fail(response.responseCode, message);
    }

    private void fail(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailureData(code, message);
            }
        });
    }

    private static void post(Runnable runnable) {
        // Each post creates a new Handler bound to the main looper, so this works from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String read(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads 4096 bytes at a time until the end of the stream. The bytes are decoded as
            // UTF-8 only once at the end, so multi-byte characters split across chunks stay
            // intact.
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws.
            stream.close();
        }
    }
}
