package com.uu.okhttp.listener;

/** Outcome of a request: the body text, or an OkHttpException. */
public interface DisposeDataListener {
    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
