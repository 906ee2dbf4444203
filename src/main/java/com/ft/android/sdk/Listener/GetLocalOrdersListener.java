package com.ft.android.sdk.Listener;

/**
 * Receives the pending local orders as a JSON array text.
 */
public interface GetLocalOrdersListener {
    void onSuccess(String orders);
}
