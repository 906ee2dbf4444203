package com.uu.admob.listener;

/**
 * 广告初始化监听
 */
public interface UUAdInitListener {

    /**
     * 初始化成功
     */
    void onSuccess(int ecode, String resultData);

    //初始化失败
    void onFail(int ecode, String resultData);
}
