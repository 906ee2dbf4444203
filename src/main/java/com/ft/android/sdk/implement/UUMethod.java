/*
 * Holds three helpers. sendRegister reports a pre-registration for a user, role and server and
 * only logs the reply. setUserBind and getUserBind keep one bind listener in a static field.
 * setCallbackListener installs a payment callback on QuickGameManager that turns its results into
 * calls on the game's SDKPayListener.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.app.Application;

import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.utils.BaseSDKHttpRequset;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.zalvitec.android.sdk.QuickGameManager;

/** Static helpers of SDKImplement. */
public class UUMethod
{
    /**
     * Holds one listener at a time: each setUserBind replaces the last, and getUserBind returns
     * null until one is set.
     */
    private static SDKBindListener mBindListener;

    public static void sendRegister(Activity activity, String userId, String roleId, String serverId)
    {
        // The listener only logs, so the caller learns nothing of success or failure.
        BaseSDKHttpRequset.isRegister(activity, userId, roleId, serverId, new SDKPreRegisterListener()
        {
            @Override
            public void onSuccess(String userId, String roleId, String serverId)
            {
                // These userId, roleId and serverId are the callback's parameters, which shadow
                // sendRegister's own, so the log shows what the reply reported.
                FTSDKUtils.logD("sendRegister onSuccess userId:" + userId + ";roleId:" + roleId + ";serverId:" + serverId);
            }

            @Override
            public void onFail(int code, String msg)
            {
                FTSDKUtils.logD("sendRegister onFail code:" + code + ";msg:" + msg);
            }
        });
    }

    public static void setUserBind(SDKBindListener listener)
    {
        mBindListener = listener;
    }

    public static SDKBindListener getUserBind()
    {
        return mBindListener;
    }

    // The game product id is read before anything clears it.
    public static void setCallbackListener(Application application, SDKPayListener listener)
    {
        // The callback captures application and listener and uses them for every later payment
        // result.
        QuickGameManager.getInstance().setPaymentCallback(new QuickGameManager.QGPaymentCallback()
        {
            @Override
            public void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams)
            {
                String gameProductId = FTSDKUtils.getGameProductId(application, goodsId);
                FTSDKUtils.logD("setCallbackListener onPaySuccess orderNo:" + orderNo);
                // Success JSON carries code 1, the message "success", the mapped game product id
                // and the extra params.
                listener.paySuccess(FTSDKUtils.payInfoToJson(1, "success", gameProductId, extraParams));
            }

            @Override
            public void onPayFailed(String orderId, String orderNo, String error)
            {
                FTSDKUtils.logD("setCallbackListener onPayFailed orderNo:" + orderNo + ";error:" + error);
                // Failure sends code -1 with an empty product id and extras; the error text
                // reaches only the log.
                listener.payFail(FTSDKUtils.payInfoToJson(-1, "fail", "", ""));
            }

            @Override
            public void onPayCancel(String orderId, String orderNo, String error)
            {
                FTSDKUtils.logD("setCallbackListener onPayCancel orderNo:" + orderNo);
                // A cancel carries no payload.
                listener.payCancel();
            }
        });
    }
}
