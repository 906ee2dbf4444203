/*
 * Loads and shows one Google Mobile Ads rewarded ad for an event id, and keeps reloading it. The
 * constructor resolves the ad unit and starts the first load. A failed load retries after one
 * second on the main thread. A dismissed ad or a failed show starts the next load, so a loaded ad
 * is kept ready. mRewardedAd and isLoaded are the state these callbacks share. The listener, which
 * may be set after construction, is told of load success, earned reward and close.
 */
package com.uu.admob.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.uu.admob.listener.UUAdRewardListener;
import com.uu.admob.utils.Constant;
import com.uu.admob.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UURewardedAd {

    private String TAG = "uugames_ad";

    /**
     * Key prefix that Utils.getAd uses to find this ad's unit in the cached ad list.
     */
    private String mEventId = "";
    private String mAdId = "";

    private boolean isLoaded = false;

    private RewardedAd mRewardedAd;

    /**
     * May stay null, since each callback checks it first. A load that completes before
     * setRewardedVideoListener runs is not reported.
     */
    private UUAdRewardListener mListener = null;

    public Context mContext = null;

    /**
     * Rebuilt on every load, so it holds the request of the most recent attempt.
     */
    public AdRequest adRequest = null;


    public UURewardedAd(Context context, String eventId) {
        this.mContext = context;
        mEventId = eventId;
        // The ad unit id is resolved here from the cached ad list. It stays "" if init has not
        // stored the list yet, and each load then looks it up again.
        mAdId = Utils.getAd(context, mEventId);
        loadRewardedAd();
    }


    public void setRewardedVideoListener(UUAdRewardListener listener) {
        this.mListener = listener;
    }


    /**
     * Builds a request and starts an asynchronous load. Its callbacks either keep the ad and wire
     * its content callback, or schedule another attempt. If this device's hashed id is in the
     * cached devices list, the id is registered as a test device. setRequestConfiguration is
     * global, so this applies to every later Google Mobile Ads request in the app.
     */
    public void loadRewardedAd() {
        if (mAdId.isEmpty()) {
            mAdId = Utils.getAd(mContext, mEventId);
        }

        if (Utils.isDevices(mContext)) {
            String deviceId = Utils.getDeviceID(mContext);
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add(deviceId);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            Log.d(TAG, "loadRewardedAd: deviceId:" + deviceId);
            adRequest = new AdRequest.Builder().build();
            // Only logged, to show whether the test device registration took effect.
            if (adRequest.isTestDevice(mContext)) {
                Log.d(TAG, "loadRewardedAd: is test devices");
            } else {
                Log.d(TAG, "loadRewardedAd: is not test devices");
            }
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        Log.d(TAG, "loadRewardedAd adid: " + mAdId);
        RewardedAd.load(mContext, mAdId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        mRewardedAd = null;
                        loadFail();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded getRewareInfo:" + rewardedAd.getResponseInfo());
                        Log.d(TAG, "Ad was loaded adunityId:" + rewardedAd.getAdUnitId());
                        // Runs before the listener is notified. By the time onLoadAdSuccess fires,
                        // the content callback is attached and isAdLoaded returns true.
                        loadSuccess();

                        if (mListener != null) {
                            mListener.onLoadAdSuccess(Constant.SUCCESS, mAdId, Constant.MSG_SUCCESS);
                        }
                    }
                });


    }

    /**
     * isAdLoaded reports the last load result until the ad is dismissed, while show() checks
     * mRewardedAd. The content callback must be attached here, before the ad is shown.
     */
    private void loadSuccess() {
        isLoaded = true;

        mRewardedAd
                .setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "Ad failed to show.");
                        // mRewardedAd keeps the failed ad until the new load replaces it, or fails
                        // and sets it to null.
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.");
                        if (mListener != null) {
                            // Close is reported while the old ad is still referenced. The
                            // reference is cleared and a fresh load started only after the
                            // listener returns.
                            mListener.onClose(Constant.SUCCESS, mAdId, Constant.MSG_CLOSE);
                        }
                        mRewardedAd = null;
                        isLoaded = false;
                        loadRewardedAd();
                    }
                });
    }

    private void loadFail() {
        isLoaded = false;
        // Retries with a 1000 ms delay until a load succeeds. Each attempt also looks the ad unit
        // id up again if it is still empty.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            public void run(){
                loadRewardedAd();
            }
        }, 1000);
    }

    /**
     * Shows only when an ad is held; otherwise it just logs and the listener hears nothing. This
     * listener reports only the reward. Close and show failure come from the content callback set
     * in loadSuccess.
     */
    public void show(Activity activity) {
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d(TAG, "The user earned the reward.");
                    if (mListener != null) {
                        mListener.onCompleteReward(Constant.SUCCESS, mAdId, Constant.MSG_SUCCESS);
                    }
                }
            });
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }

    }


    public boolean isAdLoaded() {
        return isLoaded;
    }


}
