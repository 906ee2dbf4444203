/*
 * Gives the game one lazily created shared object whose methods each forward straight to the
 * SDKImplement singleton, fetched again on every call. Arguments pass through in the order
 * SDKImplement expects, which often differs from the order here. Lifecycle, activity-result and
 * permission-result calls are forwarded the same way, so SDKImplement sees them only if the game
 * relays them here.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKQuestionListener;

/** The entry point the game calls; hands on to SDKImplement. */
public class SDKExternalInterface
{
    /**
     * Set on the first getInstance and kept for the life of the process.
     */
    private static SDKExternalInterface mInstance;

    public static SDKExternalInterface getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SDKExternalInterface();
        }
        return mInstance;
    }

    public void SDKApplicationInit(Application application)
    {
        // Takes the Application rather than an activity, so it can run before any activity exists.
        SDKImplement.getInstance().SDKApplicationInit(application);
    }

    public void SDKInit(SDKInitListener listener, Activity activity, String ext)
    {
        // SDKImplement takes the activity first, the reverse of this method's order.
        SDKImplement.getInstance().init(activity, listener);
    }

    public void SDKLogin(SDKLoginListener listener, Activity activity, String ext)
    {
        SDKImplement.getInstance().login(activity, listener);
    }

    public void SetSDKLogoutListener(SDKLogoutListener listener)
    {
        SDKImplement.getInstance().SetSDKLogoutListener(listener);
    }

    public void SDKPay(SDKPayListener listener, Activity activity, String serverId, String gameId, String userId, String productId, String orderNumber, String amount, String diamondAmount, String productDes, String productName, String ext)
    {
        // The order differs from this method's parameters: serverId and userId swap places, so
        // reordering either list sends the ids to the wrong slots.
        SDKImplement.getInstance().pay(activity, userId, gameId, serverId, productId, orderNumber, amount, diamondAmount, productDes, productName, ext, listener);
    }

    public void SDKCreateRole(Activity activity, String roleInfo)
    {
        SDKImplement.getInstance().createRole(activity, roleInfo);
    }

    public void SDKEnterGame(Activity activity, String roleInfo)
    {
        SDKImplement.getInstance().enterGame(activity, roleInfo);
    }

    public void SDKRoleInfoUpdate(Activity activity, String roleInfo)
    {
        SDKImplement.getInstance().SDKRoleInfoUpdate(activity, roleInfo);
    }

    public void SDKUserCenter(Activity activity, String param)
    {
        SDKImplement.getInstance().uerCenter(activity);
    }

    public void FacebookFanPage(Activity activity)
    {
        SDKImplement.getInstance().openFacebookFanPage(activity);
    }

    public void SDKService(Activity activity)
    {
        SDKImplement.getInstance().SDKService(activity);
    }

    public void SDKAppReview(Activity activity, String content, AppReviewListener listener)
    {
        SDKImplement.getInstance().SDKAppReview(activity, content, listener);
    }

    public void SDKQuestionnaire(Activity activity, String content, SDKQuestionListener listener)
    {
        SDKImplement.getInstance().SDKQuestionnaire(activity, content, listener);
    }

    public void SDKNetCheck(Activity activity, String content)
    {
        SDKImplement.getInstance().SDKNetCheck(activity, content);
    }

    public void IsShowQuestionnaire(Activity activity, GetQuestionStateListener listener)
    {
        // The answer arrives through GetQuestionStateListener, as questionStateShow or
        // questionStateDismiss.
        SDKImplement.getInstance().isShowQuestionnaire(activity, listener);
    }

    public void UUSDKInvite(Activity activity, SDKInviteListener listener)
    {
        SDKImplement.getInstance().UUSDKInvite(activity, listener);
    }

    /**
     * Uses the same SDKInviteListener type as UUSDKInvite, so one listener can receive both
     * replies.
     */
    public void UUSDKSubmitInviteCode(Activity activity, String inviteCode, SDKInviteListener listener)
    {
        SDKImplement.getInstance().UUSDKSubmitInviteCode(activity, inviteCode, listener);
    }

    /**
     * Lifecycle forwards: each takes the activity whose callback of the same name is running.
     */
    public void onCreate(Activity activity)
    {
        SDKImplement.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity)
    {
        SDKImplement.getInstance().onStart(activity);
    }

    public void onResume(Activity activity)
    {
        SDKImplement.getInstance().onResume(activity);
    }

    public void onPause(Activity activity)
    {
        SDKImplement.getInstance().onPause(activity);
    }

    public void onStop(Activity activity)
    {
        SDKImplement.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity)
    {
        SDKImplement.getInstance().onDestory(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SDKImplement.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The arrays pass unchanged; as in the Android callback, permissions and grantResults are
        // index-aligned.
        SDKImplement.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
