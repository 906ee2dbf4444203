package com.ft.android.sdk.Listener;

/** Server reply to an invite code call. */
public interface SDKInviteListener {
    void onSuccess(String result);

    void onFail(String result);
}
