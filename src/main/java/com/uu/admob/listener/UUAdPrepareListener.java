/*
 * Callback pair that carries a result code and text for config loading.
 */
package com.uu.admob.listener;

/**
 * 广告预加载监听
 */
public interface UUAdPrepareListener {
    void onSuccess(int ecode, String resultData);

    //预加载失败
    void onFail(int ecode, String resultData);
}
