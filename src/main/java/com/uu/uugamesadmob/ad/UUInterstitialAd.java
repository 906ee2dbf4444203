/*
 * Wraps an AdMob InterstitialAd for one ad unit id and keeps an ad loaded ahead of time. The
 * constructor attaches the ad listener and calls startGame, which requests an ad unless one is
 * loading or loaded and starts a 3-second countdown. show stores the caller's listener and event
 * id, then shows the ad if it is loaded or starts another load if it is not. Closing an ad calls
 * startGame so the next one is requested. The countdown state only decides whether onResume
 * restarts the timer and appears in a log line in show. Callback codes are 3 opened, 2 click, -1
 * failed load and 4 close.
 */
package com.uu.uugamesadmob.ad;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.uu.uugamesadmob.listener.UUAdInterstitialListener;
import com.uu.uugamesadmob.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UUInterstitialAd
{
    private InterstitialAd interstitialAd = null;
    private String TAG = "uugames_ad";
    private Context mContext = null;
    private UUAdInterstitialListener mListener =null;
    private String mEventId = "";
    private String mAdId = "";
    /**
     * Length in milliseconds of the countdown that each startGame restarts.
     */
    private static final long GAME_LENGTH_MILLISECONDS = 3000;

    /**
     * Remaining time, refreshed every 50 ms tick, so onResume restarts from where onPause stopped.
     * For example, a pause with 1230 ms left resumes with a 1230 ms timer.
     */
    private long timerMilliseconds;
    private CountDownTimer countDownTimer;
    /**
     * True from resumeGame until the timer finishes.
     */
    private boolean gameIsInProgress;

    /**
     * adcode is used unchanged as the AdMob ad unit id.
     */
    public UUInterstitialAd(Context context, String adcode)
    {
        mAdId = adcode;
        mContext = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(mAdId);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded UUInterstitialAd: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "onAdFailedToLoad UUInterstitialAd: ");

                if (mListener != null)
                {
                    mListener.onFail(-1,mEventId,"fail");
                }
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed UUInterstitialAd: ");
                // startGame runs before onClose, so the next ad request is already under way when
                // the caller's listener runs.
                startGame();
                if (mListener != null)
                {
                    mListener.onClose(4,mEventId,"ad close");
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d(TAG, "onAdClicked UUInterstitialAd: ");
                if (mListener != null)
                {
                    mListener.onClick(2,mEventId,"ad click");
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "onAdImpression UUInterstitialAd: ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(TAG, "onAdLeftApplication UUInterstitialAd: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "onAdOpened UUInterstitialAd: ");
                if (mListener != null)
                {
                    mListener.onShow(3,mEventId,"ad is show");
                }
            }
        });
        startGame();
    }

    /**
     * Cancelling the previous timer keeps only one running. The new timer is not started here;
     * resumeGame starts it.
     */
    private void createTimer(long milliseconds)
    {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer =
                new CountDownTimer(milliseconds, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timerMilliseconds = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Once the countdown expires, onResume no longer restarts it.
                        gameIsInProgress = false;
                    }
                };
    }


    private void showInterstitial()
    {
        // Show the ad if it's ready. Otherwise restart the game.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startGame();
        }
    }

    private void startGame()
    {
        // Request a new ad if one isn't already loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = null;
            // When Utils.isDevices is true, the id from Utils.getDeviceID is registered as a test
            // device in MobileAds' global configuration before the request.
            if (Utils.isDevices(mContext)) {
                String deviceID = Utils.getDeviceID(mContext);
                List<String> testDeviceIds = new ArrayList<String>();
                testDeviceIds.add(deviceID);
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                adRequest = new AdRequest.Builder().build();

                // This check only logs, and the log text says loadRewardedAd.
                if (adRequest.isTestDevice(mContext)) {
                    Log.d(TAG, "loadRewardedAd: is test devices");
                }
                else
                {
                    Log.d(TAG, "loadRewardedAd: is not test devices");
                }
            }
            else {
                adRequest = new AdRequest.Builder().build();
            }
            interstitialAd.loadAd(adRequest);
        }
        // Create a new timer for the correct length and start the game.
        resumeGame(GAME_LENGTH_MILLISECONDS);
    }


    private void resumeGame(long milliseconds) {
        // Create a new timer for the correct length and start the game.
        gameIsInProgress = true;
        timerMilliseconds = milliseconds;
        createTimer(milliseconds);
        countDownTimer.start();
    }


    public void show(String eventId,UUAdInterstitialListener listener)
    {
        mListener = listener;
        mEventId = eventId;
        Log.d(TAG, "show: gameIsInProgress:"+gameIsInProgress);
        showInterstitial();
    }

    /**
     * Restarts the timer only when it had not finished, using the remaining time.
     */
    public void onResume()
    {
        // Start or resume the game.
        if (gameIsInProgress) {
            resumeGame(timerMilliseconds);
        }
    }
    /**
     * countDownTimer is created by the constructor's startGame, so it exists here.
     * gameIsInProgress and timerMilliseconds keep their values for onResume.
     */
    public void onPause()
    {
        // Cancel the timer if the game is paused.
        countDownTimer.cancel();
    }

    public boolean isAdLoaded()
    {
        if (interstitialAd.isLoaded())
        {
            return true;
        }
        else
        {
            return false;
        }
    }


}
