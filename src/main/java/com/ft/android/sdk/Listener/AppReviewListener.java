package com.ft.android.sdk.Listener;

/** Outcome of the in-app review flow. */
public interface AppReviewListener {
    void onFinish(String msg);

    void onException(String msg);
}
