/*
 * Sends the SDK's HTTP POST requests to backend endpoints for payment orders, invite codes, IP
 * info, questionnaire state, pre-registration and product info, and reports each outcome to a
 * caller's listener or to local storage. Every method follows the same path: read the base URL
 * from properties and the game and channel ids from manifest meta-data, fill a RequestParams form,
 * post it through CommonOkHttpClient, and handle the reply in a DisposeDataListener. Setup errors
 * thrown before the post are caught and sent to the same failure path the network callback uses.
 * Three requests sign their fields with an MD5 key built from a fixed concatenation order that the
 * server must match. The IP-info and product-info requests retry themselves on the main looper
 * after one second.
 */
package com.ft.android.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.zalvitec.android.sdk.QuickGameManager;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Static helpers only; no state is kept between calls beyond SharedPreferences.
 */
public class BaseSDKHttpRequset {


    public static void getOrder(final Context context, String userId, String serverId, String productId, String productname, String amount, final String gameCustomInfo, final SDKPayListener listener) {
        try {
            // The URL comes from the properties file, while gameId and channelId come from
            // manifest meta-data.
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_P_URL");
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            final String CHANNEL_ID = FTSDKUtils.getMetaParam(context, "UUChannelId");
            FTSDKUtils.logD("pay: userId" + userId);
            FTSDKUtils.logD("pay: gameId" + gameId);
            FTSDKUtils.logD("pay:serverId:" + serverId);
            FTSDKUtils.logD("pay: productId:" + productId);
            FTSDKUtils.logD("pay: gameCustomInfo:" + gameCustomInfo);
            FTSDKUtils.logD("pay: amount:" + amount);
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("gameId", gameId);
            params.put("serverId", serverId);
            params.put("productId", productId);
            params.put("productName", productname);
            params.put("amount", amount);
            params.put("gameCustomInfo", gameCustomInfo);
            params.put("channelId", CHANNEL_ID);
            // The signature covers only these six values in this order, with a fixed literal
            // between gameId and serverId; productName, gameCustomInfo and channelId are sent but
            // not signed. Example: userId "u1", gameId "g", serverId "s", productId "p", amount
            // "6" gives MD5("u1g" + literal + "sp6").
            String payKey = userId + gameId + "2000100001" + serverId + productId + amount;
            payKey = MD5.getMD5(payKey);
            params.put("key", payKey);
            // The raw reply is not parsed here, so any server body, including an error payload,
            // reaches paySuccess.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getOrder:" + responseObj);
                    // Concatenating with "" turns a null response into the string "null" rather
                    // than throwing.
                    listener.paySuccess(responseObj + "");

                }

                @Override
                public void onFailure(Object reasonObj) {
                    OkHttpException ex = (OkHttpException) reasonObj;
                    // Transport failures and setup exceptions both end in payFail with an empty
                    // message, so the caller cannot tell them apart.
                    listener.payFail("");

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            listener.payFail("");
        }

    }


    //    /uuwidget/invite/create 架构需要 gameId，channelId，userId，serverId，roleId，deviceId，key
    public static void getInviteCode(final Activity context, String userId, String serverId, String roleId, final SDKInviteListener listener) {
        // The key order here (gameId, channelId, serverId, userId, roleId, then a fixed suffix)
        // differs from getOrder's; deviceId is sent but not signed.
        try {

            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_INVITE");
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            String CHANNELID = FTSDKUtils.getMetaParam(context, "UUChannelId");
            requestParams.put("channelId", CHANNELID);
            requestParams.put("userId", userId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);
            String deviceid = QuickGameManager.getInstance().getDeviceId(context);
            requestParams.put("deviceId", deviceid);
            String key = gameId + CHANNELID + serverId + userId + roleId + ",,uuclient";
            String invitekey = MD5.getMD5(key);
            requestParams.put("key", invitekey);
            FTSDKUtils.logD("submitInviteCode requestParams:" + requestParams);
            // The path is appended directly, so the SDK_INVITE base URL must end with a slash.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + "uuwidget/invite/create", requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getInviteCode:" + responseObj);
                    listener.onSuccess(responseObj + "");
                }

                @Override
                public void onFailure(Object reasonObj) {
                    listener.onFail("");
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onFail("");
        }
    }


    /**
     * Posts a user's entered invite code. It uses the same signature as getInviteCode, so the
     * inviteCode and device fields are sent unsigned.
     */
    public static void submitInviteCode(final Activity context, String userId, String serverId, String roleId, String inviteCode, final SDKInviteListener listener) {
        try {

            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_INVITE");
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            RequestParams requestParams = new RequestParams();
            requestParams.put("gameId", gameId);
            final String CHANNELID = FTSDKUtils.getMetaParam(context, "UUChannelId");
            requestParams.put("channelId", CHANNELID);
            requestParams.put("userId", userId);
            requestParams.put("serverId", serverId);
            requestParams.put("roleId", roleId);
            String deviceid = QuickGameManager.getInstance().getDeviceId(context);
            requestParams.put("deviceId", deviceid);
            requestParams.put("inviteCode", inviteCode);
            // Device model, a fixed "android" tag and the integer API level go along with the
            // code.
            requestParams.put("phoneModel", Build.MODEL);
            requestParams.put("osType", "android");
            requestParams.put("osVersion", Build.VERSION.SDK_INT);
            String key = gameId + CHANNELID + serverId + userId + roleId + ",,uuclient";
            String invitekey = MD5.getMD5(key);
            FTSDKUtils.logD("md5:" + invitekey);
            // strdata repeats the signed input only so it can be logged next to its hash.
            String strdata = gameId + CHANNELID + serverId + userId + roleId + ",,uuclient";
            FTSDKUtils.logD("strdata:" + strdata);
            requestParams.put("key", invitekey);
            FTSDKUtils.logD("submitInviteCode requestParams:" + requestParams);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url + "uuwidget/invite/input", requestParams), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {

                    FTSDKUtils.logD("submitInviteCode:" + responseObj);
                    listener.onSuccess(responseObj + "");
                }

                @Override
                public void onFailure(Object reasonObj) {
                    listener.onFail("");


                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onFail("");
        }
    }

    /**
     * Fetches IP-derived info once per install. A non-empty cached "ipinfo" string, or a manifest
     * flag that is not "true", stops it before any request is made.
     */
    public static void getIpInfo(final Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "uuipinfo", Context.MODE_PRIVATE);
            String ipinfo = sharedPreferences.getString("ipinfo", "");
            if (!TextUtils.isEmpty(ipinfo)) {
                return;
            }

            // Boolean.valueOf(String) is true only for "true" in any case, so a missing meta value
            // disables the request.
            Boolean openIpRequest = Boolean.valueOf(FTSDKUtils.getMetaParam(context, "OpenIpRequest"));
            if(!openIpRequest){
                //不开启这个获取IP数据请求
                return;
            }

            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_DIIVIDE_IP");
            Log.d("SDK_platform", "getIpInfo http_url: " + http_url);
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            final String channelId = FTSDKUtils.getMetaParam(context, "UUChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", channelId);
            // The device locale's country is lowercased, for example "US" becomes "us"; it may be
            // empty when the locale has no country.
            String countryCode = Locale.getDefault().getCountry().toLowerCase();
            params.put("countryCode", countryCode);
            // Falls back to an MD5 of the device id when the advertising id is empty.
            String deviceId = FTSDKUtils.googleAdid(context);
            if (TextUtils.isEmpty(deviceId))
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            params.put("deviceId", deviceId);

            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getIpInfo responseObj:" + responseObj);
                    String obj = responseObj + "";
                    // An empty body is treated like a failure and retried.
                    if (TextUtils.isEmpty(obj)) {
                        //请求数据失败 延时1s 再次请求
                        Handler handler = new Handler(Looper.getMainLooper());

                        // The retry is posted to the main looper, so it runs on the main thread
                        // whichever thread delivered the callback. No attempt count is kept, so it
                        // repeats each second while replies stay empty.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getIpInfo(context);
                            }
                        }, 1000);
                    } else {

                        try {
                            JSONObject json = new JSONObject(responseObj.toString());
                            // Only result "1" is stored. Any other result, or a body that does not
                            // parse as JSON, is dropped without a retry.
                            if (json.optString("result").equals("1")) {
                                FTSDKUtils.saveIPInfo(context, json.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    FTSDKUtils.logD("getIpInfo onFail:" + reasonObj);
                    //请求数据失败 延时1s 再次请求
                    Handler handler = new Handler(Looper.getMainLooper());

                    // Same one-second main-thread retry as for an empty body.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getIpInfo(context);
                        }
                    }, 1000);
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks whether a questionnaire should be shown. Each path ends in exactly one of
     * questionStateShow or questionStateDismiss when a listener is given.
     */
    public static void getQuestionnaireState(final Context context, String userId, String roleId, String serverId, final GetQuestionStateListener listener) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_Question_URL");
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            final String CHANNELID = FTSDKUtils.getMetaParam(context, "UUChannelId");
            FTSDKUtils.logD("getQuestionnaireState http_url:" + http_url);
            FTSDKUtils.logD("getQuestionnaireState gameID:" + gameId);
            FTSDKUtils.logD("getQuestionnaireState channelId:" + CHANNELID);
            FTSDKUtils.logD("getQuestionnaireState country:" + FTSDKUtils.getCountryZipCode(context));
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", CHANNELID);
            params.put("userId", userId);
            params.put("roleId", roleId);
            params.put("serverId", serverId);
            // The country value is looked up again here rather than reused from the log line
            // above.
            params.put("country", FTSDKUtils.getCountryZipCode(context));
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);

                    try {
                        JSONObject json = new JSONObject(responseObj.toString());
                        // Only the string "1" in "result" means show; a missing field makes
                        // optString return "" and leads to dismiss.
                        if (json.optString("result").equals("1")) {
                            if (listener != null) {
                                listener.questionStateShow();
                            }
                        } else {
                            if (listener != null) {
                                listener.questionStateDismiss();
                            }
                        }
                    } catch (Exception ex) {
                        // A body that is not JSON is treated as dismiss.
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.questionStateDismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    FTSDKUtils.logD("netWorkInit onFail:" + reasonObj);
                    if (listener != null) {
                        listener.questionStateDismiss();
                    }
                }
            }));
        } catch (Exception ex) {
            // Errors before the post also dismiss, so the caller is never left waiting on this
            // path.
            ex.printStackTrace();
            if (listener != null) {
                listener.questionStateDismiss();
            }
        }
    }

    /**
     * Checks pre-registration for a role. On success it passes back the same userId, roleId and
     * serverId it was given.
     */
    public static void isRegister(final Context context, final String userId, final String roleId, final String serverId, final SDKPreRegisterListener listener) {
        try {
            String http_url = FTSDKUtils.getPropertiesParameter(context, "SDK_Pre_Register");
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            final String CHANNELID = FTSDKUtils.getMetaParam(context, "UUChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", CHANNELID);
            params.put("userId", userId);
            params.put("roleId", roleId);
            params.put("serverId", serverId);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);
                    try {
                        JSONObject json = new JSONObject(responseObj.toString());
                        // optInt returns 0 when "code" is missing, so such a reply reaches
                        // onFail(0, "").
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        // Only code 1 counts as registered; every other code is passed through
                        // with the server's msg.
                        if (code == 1) {
                            listener.onSuccess(userId, roleId, serverId);
                        } else {
                            if (listener != null) {
                                listener.onFail(code, msg);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (listener != null) {
                            // -1 marks errors raised on the client side, here a reply that is not
                            // valid JSON.
                            listener.onFail(-1,ex.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    FTSDKUtils.logD("netWorkInit onFail:" + reasonObj);
                    if (listener != null) {
                        // Transport failures also use -1, with the failure object's string form as
                        // the message.
                        listener.onFail(-1, reasonObj + "");
                    }
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.onFail(-1, ex.getMessage());
            }
        }
    }


    /**
     * Caches product info when the QueryProductInfo meta flag is "true". Parse errors, transport
     * failures and setup errors all reschedule the whole call after one second.
     */
    public static void getQueryProductInfo(final Context context) {
        try {

            Boolean queryProductInfo = Boolean.valueOf(FTSDKUtils.getMetaParam(context, "QueryProductInfo"));
            if (!queryProductInfo) {
                return;
            }
            String http_url = FTSDKUtils.getPropertiesParameter(context, "QueryProductURL");
            final String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            final String CHANNELID = FTSDKUtils.getMetaParam(context, "UUChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId", gameId);
            params.put("channelId", CHANNELID);
            CommonOkHttpClient.post(CommonRequest.createPostRequest(http_url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("getQuestionnaireState responseObj:" + responseObj);
                    try {
                        JSONObject json = new JSONObject(responseObj.toString());
                        int result = json.optInt("result");
                        // Only result 1 stores data; other results are logged and not retried.
                        if (result == 1) {
                            String productInfoData = json.optString("productInfoData");
                            SharedPreferences sp = context.getSharedPreferences("productInfoData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("productInfos", productInfoData);
                            // commit writes synchronously, so the value is on disk before the
                            // callback returns.
                            editor.commit();
                        } else {
                            FTSDKUtils.logD("getQueryProductInfo result:" + json.toString());
                        }


                    } catch (Exception ex) {
                        // A reply that is not JSON is retried, unlike a valid reply with a non-1
                        // result.
                        ex.printStackTrace();
                        //请求数据失败 延时1s 再次请求
                        Handler handler = new Handler(Looper.getMainLooper());

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getQueryProductInfo(context);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    FTSDKUtils.logD("netWorkInit onFail:" + reasonObj);
                    //请求数据失败 延时1s 再次请求
                    Handler handler = new Handler(Looper.getMainLooper());

                    // No attempt count is kept, so this repeats each second while the request
                    // keeps failing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getQueryProductInfo(context);
                        }
                    }, 1000);
                }
            }));
        } catch (Exception ex) {
            // Exceptions during setup, such as a missing URL property, are retried too, each one
            // posting a new one-second retry.
            ex.printStackTrace();
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getQueryProductInfo(context);
                }
            }, 1000);
        }
    }
}
