package com.ft.android.sdk.Listener;

/**
 * Tells whether the questionnaire button should be shown.
 */
public interface GetQuestionStateListener {
    void questionStateShow();

    void questionStateDismiss();
}
