package com.ft.android.sdk.Listener;

/** Told when the fan page like was opened. */
public interface SDKLikeListener {
    void onSuccess();
}
