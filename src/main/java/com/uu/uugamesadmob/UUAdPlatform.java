/*
 * Sets up the MoPub SDK and, once it reports ready, fetches remote ad configuration through
 * HttpGetConfig, stores the device list and ad code data with Utils, and reports the outcome to a
 * UUAdInitListener. Every init also registers an impression listener that forwards MoPub
 * impression data to AppsFlyer as "ad_impression_shown" events. State lives in a lazily created
 * singleton holding the current impression listener. Callers run initUUAd first, forward the
 * Activity lifecycle through the on* methods, and call onDestory last, which unregisters the
 * impression listener.
 */
package com.uu.uugamesadmob;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.util.Json;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.uu.uugamesadmob.listener.UUAdInitListener;
import com.uu.uugamesadmob.listener.UUAdPrepareListener;
import com.uu.uugamesadmob.request.HttpGetConfig;
import com.uu.uugamesadmob.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UUAdPlatform {
    private String TAG = "uugames_ad";

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static UUAdPlatform instance = null;
    /**
     * The listener currently registered with ImpressionsEmitter; null before the first initUUAd
     * and after onDestory.
     */
    private ImpressionListener mImpressionListener;
    public static UUAdPlatform getInstance()
    {
        if (instance==null)
        {
            instance = new UUAdPlatform();
        }
        return instance;
    }

    /**
     * MoPub init is asynchronous, so the remote config request only starts inside
     * onInitializationFinished. The impression listener is registered right away, whatever the
     * init outcome. The listener receives onSuccess(1,"success") or an onFail call.
     */
    public void initUUAd(Activity context,UUAdInitListener listener)
    {
        String MopubAdID = "YOUR_MOPUB_AD_UNIT_ID";
        final SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(MopubAdID);
        // Starts empty so that when the meta lookup throws and the catch only logs, the check
        // below falls through to INFO.
        String logLevel = "";
        try
        {
            logLevel = Utils.getMetaParam(context,"UUMopubLogLevel");

        }
        catch (Exception e)
        {
            Log.d(TAG, "initUUAd: not config loglevel");
        }
        // The match ignores case, so "DEBUG" or "Debug" selects DEBUG, and any other value,
        // including the empty default, selects INFO.
        if (logLevel.equalsIgnoreCase("debug"))
        {
            configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
            Log.d(TAG, "initUUAd: log level is debug");
        }
        else
        {
            configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
            Log.d(TAG, "initUUAd: log level is info");
        }
        MoPub.initializeSdk(context, configBuilder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.d(TAG, "onInitializationFinished: ");
                HttpGetConfig.adInit(context.getApplicationContext(), new UUAdPrepareListener(){
                    @Override
                    public void onSuccess(int code, String msg) {
                        // TextUtils.isEmpty is true for both null and "", so an empty response
                        // counts as success and nothing is stored.
                        try
                        {
                            // Store the device list and ad code data locally
                            if (TextUtils.isEmpty(msg))
                                listener.onSuccess(1,"success");
                            else
                            {
                                // Both keys must be present. A missing key throws, and the catch
                                // below reports the failure.
                                JSONObject obj = new JSONObject(msg);
                                // Concatenating with "" turns whatever JSON value the key holds
                                // into its string text, so a nested array or object is stored as
                                // JSON text.
                                String devicesList =""+obj.get("devicesList");
                                String adLists = "" + obj.get("adCodeDatas");
                                Log.d(TAG, "onSuccess: adsList:"+adLists);
                                Utils.setSharepreferences(context,devicesList,adLists);
                                listener.onSuccess(1,"success");

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // Any parse error or missing key lands here, and the caller gets code
                            // -1.
                            listener.onFail(-1,"fail");
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The failure is forwarded before the retry is scheduled. Each retry
                        // re-enters initUUAd, so the caller gets one onFail per failed attempt,
                        // with no limit on attempts.
                        if (listener != null)
                        {
                            listener.onFail(code,msg);
                        }
                        try
                        {
                            // A Handler built without a Looper binds to the current thread's
                            // Looper. If that thread has none, the constructor throws, the catch
                            // only logs, and no retry is scheduled.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // The retry repeats the whole init, including
                                    // MoPub.initializeSdk and replacing the impression listener.
                                    initUUAd(context,listener);
                                }
                            }, 1000);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                });
            }
        });

        if (mImpressionListener != null) {
            ImpressionsEmitter.removeListener(mImpressionListener);
        }
        mImpressionListener = new ImpressionListener() {
            @Override
            public void onImpression(@NonNull String adUnitId, @Nullable ImpressionData impressionData) {
                Log.i(TAG,"impression for adUnitId= " + adUnitId);
                // Without impression data, nothing is sent to AppsFlyer.
                if (impressionData == null) {
                    Log.w(TAG,"impression data not available for adUnitId= " + adUnitId);
                    return;
                }

                try {
                    // The impression JSON is flattened into a string map and sent as the event
                    // values. A failure in conversion or tracking is only logged.
                    Map<String, String> impressionMap = Json.jsonStringToMap(impressionData.getJsonRepresentation().toString());
                    HashMap<String, String> hashMap = new HashMap<>(impressionMap);
                    // context is the Activity passed to the initUUAd call that created this
                    // listener.
                    AppsFlyerLib.getInstance().trackEvent(context, "ad_impression_shown", hashMap);
                    Log.i(TAG,"impression data adUnitId= " + adUnitId + "data=\n" + impressionData.getJsonRepresentation().toString(2));
                } catch (Exception e) {
                    Log.e(TAG,"Can't format impression data. e=" + e.toString());
                }
            }
        };

        // Every call, retries included, replaces the listener of the call before. The latest one is
        // held in mImpressionListener for removal in onDestory.
        ImpressionsEmitter.addListener(mImpressionListener);
    }

    /**
     * Each lifecycle method below only logs and hands the Activity to the MoPub call for the same
     * stage, so each belongs in the matching Activity callback.
     */
    public void onCreate(Activity activity)
    {
        Log.d(TAG, "onCreate: ");
        MoPub.onCreate(activity);
    }

    public void onStart(Activity activity)
    {
        Log.d(TAG, "onStart: ");
        MoPub.onStart(activity);
    }

    public void onRestart(Activity activity)
    {
        Log.d(TAG, "onRestart: ");
        MoPub.onRestart(activity);
    }

    public void onPause(Activity activity)
    {
        Log.d(TAG, "onPause: ");
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity)
    {
        Log.d(TAG, "onResume: ");
        MoPub.onResume(activity);
    }

    public void onStop(Activity activity)
    {
        Log.d(TAG, "onStop: ");
        MoPub.onStop(activity);
    }
    public void onDestory(Activity activity)
    {
        Log.d(TAG, "onDestory: ");
        MoPub.onDestroy(activity);


        // Clearing the field means a later initUUAd has nothing left to remove before registering
        // a new listener.
        if (mImpressionListener != null) {
            ImpressionsEmitter.removeListener(mImpressionListener);
            mImpressionListener = null;
        }

    }

    public void onBackPressed(Activity activity)
    {
        Log.d(TAG, "onBackPressed: ");
        MoPub.onBackPressed(activity);
    }




}
