package com.ft.android.sdk.Listener;

/** Outcome of a login; success carries the login JSON. */
public interface SDKLoginListener {
    void loginSuccess(String result);

    void loginCancel();

    void loginFail(String result);
}
