package com.ft.android.sdk.Listener;

/** Receives the pending orders as JSON. */
public interface GetLocalOrdersListener {
    void onSuccess(String orders);
}
