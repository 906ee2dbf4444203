/*
 * Starts the two ad SDKs and fetches the remote ad configuration, caching its device and ad lists
 * for later lookups. initUUAd starts all three steps without waiting for any of them. Google
 * Mobile Ads and TTAdSdk initialize in the background and only log. The HttpGetConfig.adInit reply
 * is parsed and stored through Utils before the caller's listener is told. A rewarded ad made
 * before that store starts with an empty ad unit id.
 */
package com.uu.admob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.uu.admob.listener.UUAdInitListener;
import com.uu.admob.listener.UUAdPrepareListener;
import com.uu.admob.request.HttpGetConfig;
import com.uu.admob.utils.Constant;
import com.uu.admob.utils.Utils;

import org.json.JSONObject;

public class UUAdPlatform {

    /**
     * Created lazily by getInstance. The class keeps no state besides the log tag.
     */
    private static UUAdPlatform instance;

    private String TAG = "uugames_ad";



    public static UUAdPlatform getInstance() {
        if (instance == null) {
            instance = new UUAdPlatform();
        }
        return instance;
    }

    public void initUUAd(Context context, UUAdInitListener listener){
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete status: " + initializationStatus.getAdapterStatusMap().keySet());
            }
        });

        // Read from the app manifest meta-data. getMetaParam yields "" when the key is absent, and
        // that empty id is still passed to the builder.
        String appId = Utils.getMetaParam(context, "com.pangle.APPId");

        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .debug(false)
                .useTextureView(true)
                .coppa(0)
                .build();


        TTAdSdk.init(context.getApplicationContext(), config, new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String msg) {
                Log.d(TAG, "byte init ad fail code: " + code + ";message:" + msg);
            }

            @Override
            public void success() {
                Log.d(TAG, "byte init ad success: ");
            }
        });

        // Only the config fetch reports to the listener; the two SDK inits only log. A parse error
        // or a missing key is caught and reported as a failure.
        HttpGetConfig.adInit(context.getApplicationContext(), new UUAdPrepareListener() {
            @Override
            public void onSuccess(int ecode, String resultData) {
                try {
                    // HttpGetConfig passes an empty body when the request failed but an ad list is
                    // already cached. Success is then reported and the stored lists are left as
                    // they are.
                    if (TextUtils.isEmpty(resultData)) {
                        listener.onSuccess(Constant.SUCCESS, Constant.MSG_SUCCESS);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(resultData);

                    Log.d(TAG, "onSuccess jsonObject: " + jsonObject);
                    // Concatenating with "" stores each value's JSON text; for example, an array
                    // is kept as its bracketed text. Utils later parses that text back with Gson
                    // as a list of strings.
                    String devicesList = "" + jsonObject.get("devicesList");
                    String adsList = "" + jsonObject.get("adCodeDatas");
                    Utils.setSharepreferences(context, devicesList, adsList);
                    listener.onSuccess(Constant.SUCCESS, Constant.MSG_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(Constant.FAIL, Constant.MSG_FAIL);
                }
            }

            @Override
            public void onFail(int eCode, String resultData) {
                // Failure codes and text pass straight through, for example Constant.FAIL with
                // "fail" when no ad list is cached.
                listener.onFail(eCode, resultData);
            }
        });
    }


}
