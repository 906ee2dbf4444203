package com.uu100.share.listener;

/** Outcome of a share. */
public interface SDKShareListener {
    void shareSuccess(String result);

    void shareCancel();

    void shareFail(String result);
}
