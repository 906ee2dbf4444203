package com.ft.android.sdk.Listener;

/** Outcome of the SDK init. */
public interface SDKInitListener {
    void initSuccess(String result);

    void initFail(String result);
}
