/** Stand-in for Google Play services (not available here): thrown when Play services needs a repair by the user. */
package com.google.android.gms.common;

/** Google Play services is present but must be updated or enabled. */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message + " (code " + connectionStatusCode + ")");
    }
}
