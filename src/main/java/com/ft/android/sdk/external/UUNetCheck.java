/*
 * Runs two network tasks for a single enum instance, each posting form parameters to an endpoint
 * name appended to the "SDK_NET_URL" property. netWorkInit asks "getNetDomain" for a domain and
 * stores a non-empty "domainUrl" in shared preferences. The public netCheck starts a thread that
 * pings the given host and then passes the ping output to submitParam. submitParam posts it to
 * "clientNetInfo" together with device, app and role details and an MD5 key, then shows a toast
 * with the outcome on the UI thread. Exceptions are printed or logged and never reach the caller.
 */
package com.ft.android.sdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.NetUtils;
import com.uu.gamestatics.utils.AnalyticsUtil;
import com.ft.android.sdk.utils.MD5;
import com.uu.okhttp.CommonOkHttpClient;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public enum UUNetCheck {
    /**
     * The single constant gives one shared instance; it holds no mutable state, only constants.
     */
    INSTANCE;

    private static final String TAG = "sdk_platform";
    /**
     * Appended last to the key source in submitParam before hashing.
     */
    private static final String KEY_EXTRA_UU_ANALYTICS = "YOUR_SIGNING_SALT";

    //网络域名初始化
    public void netWorkInit(final Context context){
        try {
            // Any exception from the property or meta lookups is caught below, so init fails
            // quietly.
            String platUrl = FTSDKUtils.getPropertiesParameter(context, "SDK_NET_URL");

            String gameId = FTSDKUtils.getMetaParam(context, "UUGameId");
            String channelId = FTSDKUtils.getMetaParam(context,"UUChannelId");
            RequestParams params = new RequestParams();
            params.put("gameId",gameId);
            params.put("channelId",channelId);
            // The endpoint name is joined by plain concatenation, so any separator has to come
            // from the property value.
            CommonOkHttpClient.post(
                    CommonRequest.createPostRequest(platUrl+"getNetDomain",params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("netWorkInit onSuccess:"+responseObj);
                            try{
                                JSONObject jsonObject = new JSONObject(responseObj.toString());
                                String domainUrl = jsonObject.optString("domainUrl");
                                // optString returns an empty string when the field is missing, so
                                // a missing or empty domain leaves the stored value unchanged.
                                if(!TextUtils.isEmpty(domainUrl)){
                                    saveDomain(context,domainUrl);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.logD("netWorkInit onFail:"+reasonObj);
                        }
                    })
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //存储域名地址
    private void saveDomain(Context context,String domainUrl){
        // Stored in the "mopub_user" preferences file; commit writes synchronously, unlike apply.
        SharedPreferences.Editor editor = context.getSharedPreferences("mopub_user", Context.MODE_PRIVATE).edit();
        editor.putString("domainUrl", domainUrl);
        editor.commit();
    }

    /**
     * Returns the ping's standard output, one line per '\n'. If an exception occurs, it returns
     * whatever was read so far, which may be an empty string.
     */
    private String netCheck(String host) {

        Runtime run = Runtime.getRuntime();
        Process proc = null;
        StringBuffer stringBuffer = new StringBuffer();

        try {
            // With -c 10 the command sends ten probes, and this method blocks until output ends,
            // so it runs on the worker thread started by the public netCheck.
            String command = "ping -c 10 "+host;
            proc = run.exec(command);
            BufferedReader buf = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            String inline;
            while ((inline = buf.readLine()) != null) {
                stringBuffer.append(inline).append('\n');
            }
            buf.close();
            // Waits for the process to exit after its output has been fully read.
            proc.waitFor();
        }catch (Exception e){
            Log.d(TAG, "ping1 exception ex: "+e);
            System.out.println(e.getMessage());
        }
        return  stringBuffer.toString();
    }

    public void netCheck(final Activity context,final String domainIp,
             final String gameId,
            final String userId,
             final String serverId,
             final String roleId,
             final String roleLevel){

        // The method returns at once, and the ping and the upload run one after the other on this
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: netCheck");
                String pingLog = netCheck(domainIp);
                Log.d(TAG, "run: submitParam begin");
                // Runs only after the ping finishes, so the uploaded log holds everything the ping
                // printed before it stopped.
                submitParam(context,domainIp,gameId,userId,serverId,roleId,roleLevel,pingLog);
                Log.d(TAG, "run: submitParam end");
            }
        }).start();

    }

    private void submitParam(final Activity context,final String domainIp,
                             final String gameId,
                            final String userId,
                            final String serverId,
                            final String roleId,
                            final String roleLevel,
                            final String pingLog
                             ){

        try {

            String platUrl = FTSDKUtils.getPropertiesParameter(context, "SDK_NET_URL");
            // The game id is read from app metadata; the gameId argument is not the value sent.
            String gameId2 = FTSDKUtils.getMetaParam(context, "UUGameId");

            RequestParams params = new RequestParams();
            params.put("userId",userId);
            params.put("gameId",gameId2);
            params.put("serverId",serverId);
            params.put("roleId",roleId);
            params.put("roleLevel",roleLevel);
            SharedPreferences sp = context.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            // The advertising id comes from the "uu_sdk_colect" preferences; when it is missing or
            // empty, the MD5 of the device id is used instead.
            String id =sp.getString("AdvertisingId", "");
            if (TextUtils.isEmpty(id)) {
                id=  MD5.getMD5(FTSDKUtils.getDeviceID(context));
            }
            params.put("deviceId",id);//广告id
            params.put("osVersion", Build.VERSION.SDK_INT+"");
            params.put("appVersion", FTSDKUtils.getVersionName(context));
            params.put("phoneModel",Build.MODEL);
            params.put("packageName",context.getPackageName());

            String channelId = FTSDKUtils.getMetaParam(context,"UUChannelId");

            params.put("channelId",channelId);
            params.put("resolutionSize", AnalyticsUtil.getResolutionSize(context));
            params.put("ip",AnalyticsUtil.getPhoneIp());
            // The numeric network type is turned into a string by concatenation.
            params.put("netType",""+NetUtils.getNetworkType(context));
            params.put("operatorName",NetUtils.getOperatorName(context));

            params.put("pingLog",pingLog);

            // Always sent as an empty string.
            params.put("tranceLog","");

            String keySource = gameId2+id+channelId+KEY_EXTRA_UU_ANALYTICS;
            // The key is the MD5 of gameId2 + id + channelId + the constant. For example, "12",
            // "abc" and "3" hash the string "12abc3" followed by the constant.
            params.put("key", MD5.getMD5(keySource));

            CommonOkHttpClient.post(
                    CommonRequest.createPostRequest(platUrl+"clientNetInfo",params),
                    new DisposeDataHandle(new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            FTSDKUtils.logD("submitParam onSuccess:"+responseObj);
                            try{
                                // The toast is posted through runOnUiThread, so it shows on the
                                // main thread whatever thread runs this callback.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,"Report sent successfully.",Toast.LENGTH_LONG).show();
                                    }
                                });

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            FTSDKUtils.logD("submitParam onFail:"+reasonObj);

                            try{
                                // Only a retry prompt is shown; no retry happens here.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,"Report wasn't sent. Please try again.",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
            );
            }catch (Exception e){
            // A failure while building the parameters is only printed, so the user sees no toast
            // in that case.
            e.printStackTrace();
        }
    }
}
