package com.ft.android.sdk.Listener;

/** Outcome of a logout. */
public interface SDKLogoutListener {
    void logoutSuccess(String result);

    void logoutFail(String result);
}
