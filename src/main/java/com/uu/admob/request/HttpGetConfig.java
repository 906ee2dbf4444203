/*
 * Posts the channel and game ids from manifest meta-data to a URL read from the app's properties
 * asset, then relays the reply to a UUAdPrepareListener. A failure with code Constant.FAIL starts
 * a static Timer that repeats the whole request every two seconds. The first success cancels and
 * clears that timer. Because mInitTimer is static, all calls share one retry loop. A non-null
 * timer marks that a failure has already been answered.
 */
package com.uu.admob.request;

import android.content.Context;
import android.util.Log;

import com.uu.admob.listener.UUAdPrepareListener;
import com.uu.admob.utils.Constant;
import com.uu.admob.utils.Utils;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

public class HttpGetConfig {

    private static String TAG = "uugames_ad";
    /**
     * Non-null only while retries run. adInit re-enters itself from the timer thread, and both
     * callbacks read this field to tell the first attempt from a retry.
     */
    private static Timer mInitTimer;

    public static void adInit(final Context application, final UUAdPrepareListener listener) {
        try {
            // If building or sending the request throws, the catch below swallows the exception.
            // The listener then gets no callback and no retry is scheduled.
            String url = Utils.getPropertiesParameter(application.getApplicationContext(), "UUADINIT");
            Log.d(TAG, "adInit url:" + url);
            Log.d(TAG, "adInit: deviceId:" + Utils.getDeviceID(application));
            RequestParams params = new RequestParams();
            String gameId = Utils.getMetaParam(application, "UUGameId");
            params.put("channelId", Utils.getMetaParam(application, "UUChannelId"));
            params.put("gameId", gameId);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Log.d(TAG, "adInit onSuccess:");
                            if (mInitTimer != null) {
                                mInitTimer.cancel();
                                mInitTimer.purge();
                                mInitTimer = null;
                            }

                            if (listener != null) {
                                // The response object is turned into text with + "", and
                                // UUAdPlatform parses that text as JSON.
                                listener.onSuccess(Constant.SUCCESS, responseObj + "");
                            }
                        }

                        @Override
                        public void onFailure(Object responseObj) {
                            //判断是否有广告缓存
                            // Only a failure outside the retries answers: with a cached ad list,
                            // the caller is told to proceed with "" while retries go on, else it
                            // is told of the failure. A later success calls the listener again
                            // with fresh data.
                            if (mInitTimer == null) {
                                if (Utils.isHasAd(application)) {
                                    listener.onSuccess(Constant.SUCCESS, "");
                                } else {
                                    listener.onFail(Constant.FAIL, Constant.MSG_FAIL);
                                }
                            }
                            Log.d(TAG, "adInit onFailure responseObj:" + responseObj);
                            // Only an OkHttpException whose code equals Constant.FAIL starts
                            // retries. With any other code, the answer given above is the only
                            // one.
                            if (((OkHttpException) responseObj).getEcode() == Constant.FAIL) {
                                if (mInitTimer == null) {
                                    mInitTimer = new Timer();
                                    // Runs first after 2000 ms, then every 2000 ms. Each run sends
                                    // a new request while earlier ones may still be pending.
                                    mInitTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "执行gameInit retry");
                                            adInit(application, listener);
                                        }
                                    }, 2000, 2000);
                                }
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
