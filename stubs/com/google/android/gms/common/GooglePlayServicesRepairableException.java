// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services are on
// the device but need the user to repair them.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    /**
     * Message only; the library's takes a status code, message and repair intent.
     */
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
