package com.ft.android.sdk.Listener;

/** Outcome of the questionnaire screen. */
public interface SDKQuestionListener {
    void onSuccess(String result);

    void onFail(String result);

    void onCancel();
}
