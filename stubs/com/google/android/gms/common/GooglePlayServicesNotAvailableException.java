/** Stand-in for Google Play services (not available here): thrown when Play services is missing. */
package com.google.android.gms.common;

/** Google Play services is not installed or not usable. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available, code " + errorCode);
        this.errorCode = errorCode;
    }
}
