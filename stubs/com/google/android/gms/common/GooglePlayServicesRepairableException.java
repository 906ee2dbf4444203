/** Stand-in for Play services' repairable exception. */
package com.google.android.gms.common;

/**
 * Keeps no status code or intent, unlike Play services' getConnectionStatusCode and getIntent.
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message + " (code " + connectionStatusCode + ")");
    }
}
