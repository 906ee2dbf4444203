/** Stand-in for Google Mobile Ads' AdapterStatus. */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { READY }

    public AdapterStatus(State state) {
    }
}
