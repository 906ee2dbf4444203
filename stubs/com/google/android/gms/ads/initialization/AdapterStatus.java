/** Stand-in for Google Mobile Ads, new API (not available here): one adapter's initialization status. */
package com.google.android.gms.ads.initialization;

/** Whether one adapter is ready. */
public class AdapterStatus {
    /** Initialization state of an adapter. */
    public enum State { NOT_READY, READY }

    private final State state;

    public AdapterStatus(State state) {
        this.state = state;
    }

    public State getInitializationState() {
        return state;
    }
}
