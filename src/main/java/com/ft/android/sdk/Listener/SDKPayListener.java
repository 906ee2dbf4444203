package com.ft.android.sdk.Listener;

/** Outcome of a payment. */
public interface SDKPayListener {
    void paySuccess(String result);

    void payFail(String result);

    void payCancel();
}
