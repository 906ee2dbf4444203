/*
 * Drives a MoPub rewarded video and reports to a UUAdRewardListener, tagging callbacks with the
 * game-side id. loadRewardedVideo maps the game id to a MoPub ad unit through Utils.getAd,
 * registers this object as the rewarded-video listener and starts the request. isLoad records
 * whether a loaded video is waiting: a load success sets it, while start, load failure and
 * playback error clear it. Reloads happen after a close, 500 ms after a load failure, and on the
 * ticks of the optional polling timer. Callback codes are 1 for load success and reward, 2 click,
 * 4 close and -1 failure.
 */
package com.uu.uugamesadmob.ad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.uu.uugamesadmob.listener.UUAdRewardListener;
import com.uu.uugamesadmob.utils.Utils;

import java.util.Set;

public class UURewardedAd implements MoPubRewardedVideoListener
{
    String TAG = "uugames_ad";
    String mAdId = "";
    private boolean isLoad = false;
    private String gameAdid = "";
    CountDownTimer mCountDownTimer = null;
    private UUAdRewardListener mListener = null;


    Activity mActivity = null;
    /**
     * The constructor does not load. loadRewardedVideo must run first, or show and reload use the
     * empty mAdId.
     */
    public UURewardedAd(Activity context)
    {
        mActivity = context;
    }

    /**
     * isLoad is not checked here, so callers check isAdLoaded first. The SDK call is posted to the
     * UI thread.
     */
    public void show()
    {
        Log.d(TAG, "show: ");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                MoPubRewardedVideos.showRewardedVideo(mAdId);
            }
        });
    }

    public void setRewardedVideoListener(UUAdRewardListener listener)
    {
        mListener = listener;
    }

    public void loadRewardedVideo(Activity context, String adid)
    {
        mActivity = context;
        gameAdid = adid;
        isLoad = false;
        mAdId = Utils.getAd(mActivity.getApplicationContext(),gameAdid);
        // This object is registered as the listener again before each request so the SDK callbacks
        // reach it.
        MoPubRewardedVideos.setRewardedVideoListener(this);
        MoPubRewardedVideos.loadRewardedVideo(mAdId);
    }

    /**
     * Reuses the ad unit and game id from the last loadRewardedVideo.
     */
    public void reloadRewardedVideo()
    {
        Log.d(TAG, "reloadRewardedVideo: ");
        isLoad = false;
        MoPubRewardedVideos.setRewardedVideoListener(this);
        MoPubRewardedVideos.loadRewardedVideo(mAdId);
    }

    /**
     * Builds a 6-second timer that ticks every 2 seconds. Each tick reloads while nothing is
     * loaded and stops the timer once a load has succeeded. onFinish restarts the same timer while
     * still unloaded, so it keeps reloading roughly every 2 seconds until a load succeeds. Calling
     * this method while the timer exists restarts that timer.
     */
    public void timerRewardedVideo()
    {
        if (mCountDownTimer == null)
        {
            mCountDownTimer = new CountDownTimer(6000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick millisUntilFinished:"+millisUntilFinished);
                    if (isLoad)
                    {
                        mCountDownTimer.cancel();
                        // Nulling the field makes the next timerRewardedVideo build a fresh timer.
                        mCountDownTimer = null;
                    }
                    else
                    {
                        reloadRewardedVideo();
                    }

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish: ");
                    if (!isLoad)
                    {
                        Log.d(TAG, "onStart: ");
                        mCountDownTimer.start();
                    }
                    else
                    {
                        mCountDownTimer = null;
                    }
                }
            };
            mCountDownTimer.start();
        }
        else
        {
            mCountDownTimer.start();
        }

    }


    @Override
    public void onRewardedVideoStarted(@NonNull String s) {
        Log.d(TAG, "onRewardedVideoStarted: ");
        // The waiting video is now in use, so isAdLoaded reports false during playback.
        isLoad = false;
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String s) {
        // Set before the callback so the listener already sees isAdLoaded true.
        isLoad = true;
        try
        {
            if (mCountDownTimer != null)
            {
                // Cancelling stops the polling without clearing the field, so a later
                // timerRewardedVideo restarts this same timer.
                mCountDownTimer.cancel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.d(TAG, "onRewardedVideoLoadSuccess");
        if (mListener !=null) {
            mListener.onLoadAdSuccess(1,gameAdid,"success");
        }
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String s) {
        Log.d(TAG, "onRewardedVideoClicked: ");
        if (mListener !=null) {
            mListener.onAdClick(2,gameAdid,"ad click");
        }
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> set, @NonNull MoPubReward moPubReward) {
        Log.d(TAG, "onRewardedVideoCompleted: ");
        if (mListener !=null) {
            mListener.onCompleteReward(1,gameAdid,"success");
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String s) {
        Log.d(TAG, "onRewardedVideoClosed: ");
        // The reload starts before onClose, so the next video is already requested when the
        // listener runs.
        reloadRewardedVideo();
        if (mListener !=null) {
            mListener.onClose(4,gameAdid,"ad close");
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String s, @NonNull MoPubErrorCode moPubErrorCode) {
        try
        {
            Log.d(TAG, "onRewardedVideoLoadFailure: errorCode:"+moPubErrorCode+";begin reload ad");
            Log.d(TAG, "onRewardedVideoLoadFailure: errorCode:"+moPubErrorCode.getIntCode()+";begin reload ad");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Every failure schedules another reload with no attempt limit, and the listener gets
        // onLoadAdFail for each failure with the error code's text.
        isLoad = false;
        //延迟半秒 开始重新加载广告
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reloadRewardedVideo();
            }
        }, 500);

        if (mListener !=null) {
            mListener.onLoadAdFail(-1,gameAdid,""+moPubErrorCode);
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String s, @NonNull MoPubErrorCode moPubErrorCode) {
        Log.d(TAG, "onRewardedVideoPlaybackError: errorCode:"+moPubErrorCode);
        // Unlike a close or a load failure, a playback error schedules no reload.
        isLoad = false;
        if (mListener !=null) {
            mListener.onFail(-1,gameAdid,"fail");
        }
    }

    public boolean isAdLoaded()
    {
        return isLoad;
    }


}
