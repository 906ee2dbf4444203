/*
 * Callbacks for a rewarded ad's load, show, click, reward and close events, each with a result
 * code, the ad unit id and a message. UURewardedAd calls onLoadAdSuccess, onCompleteReward and
 * onClose.
 */
package com.uu.admob.listener;

public interface UUAdRewardListener {

    //广告已经显示
    void onAdStartShow(int ecode, String adPlatformID, String resultData);

    //广告显示失败
    void onFail(int ecode, String adPlatformID, String resultData);

    //广告点击
    void onAdClick(int ecode, String adPlatformID, String resultData);

    //广告正常结束，用户获得奖励
    void onCompleteReward(int ecode, String adPlatformID, String resultData);

    //广告关闭
    void onClose(int ecode, String adPlatformID, String resultData);

    //广告加载失败
    void onLoadAdFail(int ecode, String adPlatformID, String resultData);

    //广告加载成功
    void onLoadAdSuccess(int ecode, String adPlatformID, String resultData);
}
