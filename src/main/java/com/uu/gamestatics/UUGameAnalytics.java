/*
 * Reports game events to the server named by the SDK_ANALYTICS_URL property. Each public method
 * fills a RequestParams with its own fields and hands it to post. post adds the event name, the
 * game and channel ids from meta values and a device id, sends a POST through CommonOkHttpClient
 * and only logs the reply. post catches and prints every exception thrown while it builds or sends
 * the request.
 */
package com.uu.gamestatics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.MD5;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.util.Map;

/** Reports game events to the analytics server. */
public class UUGameAnalytics {

    private static UUGameAnalytics mInstance;

    public static UUGameAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new UUGameAnalytics();
        }
        return mInstance;
    }

    /**
     * Takes the Application, so it can report before any activity exists; it sends only the fields
     * post adds.
     */
    public void gameInit(Application application) {
        post(application, "gameInit", new RequestParams());
    }

    public void gameLogin(Activity activity, String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        post(activity, "gameLogin", params);
    }

    public void enterGame(Activity activity, String serverId, String roleName, String roleId, String userId, String roleLevel) {
        RequestParams params = new RequestParams();
        params.put("serverId", serverId);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("userId", userId);
        params.put("roleLevel", roleLevel);
        post(activity, "enterGame", params);
    }

    public void gameUserAttribute(Activity activity, String userId, String roleId, String roleName, String serverId, String roleLevel, String vipLevel) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);
        params.put("roleLevel", roleLevel);
        params.put("vipLevel", vipLevel);
        post(activity, "gameUserAttribute", params);
    }

    public void gameRoleCreate(Activity activity, String userId, String roleName, String roleId, String serverId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        post(activity, "gameRoleCreate", params);
    }

    /**
     * Each value becomes text through String.valueOf, so a null value is sent as "null"; e.g.
     * {"level": 5} sends level=5, with eventId as the event name.
     */
    public void gameCustom(Context context, String eventId, Map<String, Object> dataMap) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post(context, eventId, params);
    }

    public void appPrePay(Activity activity, String productId, String fee, String extra) {
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        params.put("fee", fee);
        params.put("extra", extra);
        post(activity, "appPrePay", params);
    }

    private void post(Context context, String event, RequestParams params) {
        try {
            String url = FTSDKUtils.getPropertiesParameter(context, "SDK_ANALYTICS_URL");
            // The advertising id is preferred; when it is null or empty, the MD5 hex of the device
            // id is sent instead.
            String deviceId = FTSDKUtils.googleAdid(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            params.put("event", event);
            params.put("gameId", FTSDKUtils.getMetaParam(context, "UUGameId"));
            params.put("channelId", FTSDKUtils.getMetaParam(context, "UUChannelId"));
            params.put("deviceId", deviceId);
            // The request runs asynchronously, and both callbacks only log, tagged with the event
            // name.
            CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    FTSDKUtils.logD("UUGameAnalytics " + event + " onSuccess:" + responseObj);
                }

                @Override
                public void onFailure(Object reasonObj) {
                    FTSDKUtils.logD("UUGameAnalytics " + event + " onFailure:" + ((OkHttpException) reasonObj).getEmsg());
                }
            }));
        } catch (Exception e) {
            // Any exception while the request is built or sent is printed and dropped, so the
            // game's call returns normally.
            e.printStackTrace();
        }
    }
}
