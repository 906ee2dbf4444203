package com.ft.android.sdk.Listener;

/**
 * Server reply to an invite code request or submission.
 */
public interface SDKInviteListener {
    void onSuccess(String result);

    void onFail(String result);
}
