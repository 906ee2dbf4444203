package com.ft.android.sdk.Listener;

/** Outcome of an exit request. */
public interface SDKExitListener {
    void exitSuccess(String result);
}
