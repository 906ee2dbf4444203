package com.ft.android.sdk.Listener;

/** Whether to show the questionnaire button. */
public interface GetQuestionStateListener {
    void questionStateShow();

    void questionStateDismiss();
}
