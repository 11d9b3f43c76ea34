// Stand-in for Google Play services' ApiException (Google sign-in): a failed Google API call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * Takes a message; the library's takes a Status and offers getStatusCode.
     */
    public ApiException(String message) {
        super(message);
    }
}
