/*
 * Passes game requests to the external SDK singleton and to the share library, then reports each
 * outcome to Unity through UnityPlayerActivity.callToUnity as a callback name plus a short string
 * code. Each method starts one asynchronous SDK call, and its listener maps the result to a fixed
 * code. The invite flow chains two steps: a successful lookup opens a system share with the code
 * and then forwards the code to Unity. The only state is the fixed ad id and the log tag.
 */
package com.uu100.mfcq.gp;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKQuestionListener;
import com.ft.android.sdk.implement.SDKExternalInterface;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.uu100.share.UUShareSDK;
import com.uu100.share.listener.SDKShareListener;

import org.json.JSONObject;

public class CenturyUUSDK {
    private String uuAdId = "100004";
    private String TAG = "GameLog";
    /**
     * Both listener paths send "0" to sdkAppReviewCall, so only the log line tells a finished
     * review from an exception.
     */
    public void appReview(Activity activity, String content){
        SDKExternalInterface.getInstance().SDKAppReview(activity, content, new AppReviewListener() {
            @Override
            public void onFinish(String s) {
                Log.d(TAG, "SDKAppReview onFinish msg:" + s);
                UnityPlayerActivity.callToUnity("sdkAppReviewCall", "0");
            }

            @Override
            public void onException(String s) {
                Log.d(TAG, "SDKAppReview onException msg:" + s);
                UnityPlayerActivity.callToUnity("sdkAppReviewCall", "0");
            }
        });
    }

    /**
     * Codes sent to sdkQuestionnaireCall are "0" on success, "201" on failure and "202" on cancel.
     * The SDK's message text is logged but not forwarded.
     */
    public void questionnaire(Activity activity, String content){
        SDKExternalInterface.getInstance().SDKQuestionnaire(activity,content, new SDKQuestionListener() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "SDKQuestionnaire onSuccess msg:" + s);
                FTSDKUtils.logD("onSuccess:"+s);
                UnityPlayerActivity.callToUnity("sdkQuestionnaireCall", "0");
            }

            @Override
            public void onFail(String s) {
                Log.d(TAG, "SDKQuestionnaire onFail msg:" + s);
                FTSDKUtils.logD("onFail:"+s);
                UnityPlayerActivity.callToUnity("sdkQuestionnaireCall", "201");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "SDKQuestionnaire onCancel");
                FTSDKUtils.logD("onCancel:");
                UnityPlayerActivity.callToUnity("sdkQuestionnaireCall", "202");
            }
        });
    }

    /**
     * No listener is passed, so nothing goes back to Unity from this call.
     */
    public void netCheck(Activity activity, String content){
        SDKExternalInterface.getInstance().SDKNetCheck(activity,content);
    }

    /**
     * The content argument is not passed on. Unity receives "1" when the questionnaire button
     * should be hidden and "0" when it should be shown.
     */
    public void getQuestionnaireBtnShowtype(Activity activity, String content){
        SDKExternalInterface.getInstance().IsShowQuestionnaire(activity, new GetQuestionStateListener() {
            @Override
            public void questionStateDismiss() {
                Log.d(TAG,"隐藏问卷调查按钮");
                FTSDKUtils.logD("IsShowQuestionnaire dismiss");
                UnityPlayerActivity.callToUnity("sdkGetQuestionnaireBtnShowtypeCall","1");
            }

            @Override
            public void questionStateShow() {
                Log.d(TAG,"显示问卷调查按钮");
                FTSDKUtils.logD("IsShowQuestionnaire show");
                UnityPlayerActivity.callToUnity("sdkGetQuestionnaireBtnShowtypeCall","0");
            }
        });
    }

    /**
     * Returns the fixed uuAdId value. The empty-string start and the concatenation do not change
     * its text.
     */
    public String GetSDKParamStr(){
        String CenturyUUSDKStr = "";
        CenturyUUSDKStr+= uuAdId;
        Log.e(TAG, "CenturyUUSDKStr:"+CenturyUUSDKStr);
        return CenturyUUSDKStr;
    }

    /**
     * On returnCode "000" the invite code is read from the "message" field, shared, and sent to
     * sdkGetInviteCodeCall. Any other code, and onFail, only log, so Unity gets no callback on
     * those paths.
     */
    public void getInviteCode(Activity activity){
        SDKExternalInterface.getInstance().UUSDKInvite(activity, new SDKInviteListener() {
            // Required because this method calls shareInviteCode, which carries the same API-level
            // annotation.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public void onSuccess(String result) {
                // A result that is not valid JSON throws here and is caught below, so Unity is not
                // called.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("returnCode");
                    if(resultCode.equals("000")){
                        String inviteCode = jsonObject.optString("message");
                        // The share runs asynchronously and its outcome is only logged, so Unity
                        // receives the code whether or not the share succeeds.
                        shareInviteCode(activity,inviteCode);
                        Log.e(TAG, "获取邀请码成功："+inviteCode);
                        UnityPlayerActivity.callToUnity("sdkGetInviteCodeCall",inviteCode);
                    }else {
                        Log.e(TAG,"获取邀请码失败:" + resultCode );
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                Log.d(TAG,"UUSDKSubmitInviteCode onFail result: "+result);
            }
        });
    }

    /**
     * Builds the system-share JSON from shareType "1", the ShareContent text and the share URL,
     * replacing every UUGAMECODE in the text with the code. For example, the template "Use code
     * UUGAMECODE" with the code "AB12" becomes "Use code AB12".
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void shareInviteCode(Activity activity, String inviteCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shareType","1");
            jsonObject.put("content",activity.getString(R.string.ShareContent).replace("UUGAMECODE",inviteCode));
            jsonObject.put("shareUrl",activity.getString(R.string.SDKShareUrl));
            // UUShareSDK clears its success flag and keeps this listener; its onActivityResult
            // later calls shareSuccess or shareCancel for request code 1001.
            UUShareSDK.getInstance().SDKShareBySystem(activity, jsonObject.toString(), new SDKShareListener() {
                @Override
                public void shareSuccess(String result) {
                    Log.d(TAG,"shareSuccess: ");

                }

                @Override
                public void shareCancel() {
                    Log.d(TAG,"shareCancel: ");

                }

                @Override
                public void shareFail(String result) {
                    Log.d(TAG,"shareFail: ");

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a typed code and reports a comma-joined string with nine fields to Unity: gameId,
     * serverId, userId, roleId, returnCode, failCode, inviteCount, maxInviteCount, deviceId.
     */
    public void checkInviteCode(Activity activity,String inviteCode){
        Log.e(TAG, "用户输入了邀请码："+inviteCode);
        SDKExternalInterface.getInstance().UUSDKSubmitInviteCode(activity, inviteCode, new SDKInviteListener() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"UUSDKSubmitInviteCode onSuccess result: "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("returnCode");
                    String failCode = jsonObject.optString("failCode");

                    String gameId ="";
                    String roleId ="";
                    String serverId ="";
                    String userId ="";
                    String inviteCount ="";
                    String deviceId ="";
                    String maxInviteCount ="";
                    // The data fields are read only on "000" and otherwise stay empty. A failure
                    // with returnCode X and failCode F therefore yields ",,,,X,F,,,".
                    if (resultCode.equals("000")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        roleId = dataObject.optString("roleId");
                        serverId = dataObject.optString("serverId");
                        userId = dataObject.optString("userId");
                        inviteCount = dataObject.optString("inviteCount");
                        gameId = dataObject.optString("gameId");
                        maxInviteCount = dataObject.optString("maxInviteCount");
                        deviceId = dataObject.optString("deviceId");

                    }

                    String msg = gameId + ","
                            + serverId + ","
                            + userId + ","
                            + roleId + ","
                            + resultCode + ","
                            + failCode + ","
                            + inviteCount + ","
                            + maxInviteCount + ","
                            + deviceId;
                    UnityPlayerActivity.callToUnity("sdkCheckInviteCodeCall",msg);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // This path only logs, and Unity receives no sdkCheckInviteCodeCall.
                Log.d(TAG,"UUSDKSubmitInviteCode onFail result: "+result);
            }
        });
    }
}
