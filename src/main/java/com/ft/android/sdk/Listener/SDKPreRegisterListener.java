package com.ft.android.sdk.Listener;

/** Outcome of the pre-registration report. */
public interface SDKPreRegisterListener {
    void onSuccess(String userId, String roleId, String serverId);

    void onFail(int code, String msg);
}
