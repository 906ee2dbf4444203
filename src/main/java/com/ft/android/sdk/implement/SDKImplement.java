/*
 * Adapts a game's calls to QuickGameManager and to several analytics collectors, and reports
 * results back through listener objects that mostly carry JSON strings. It is a process-wide
 * singleton. SDKApplicationInit stores the Application and starts the analytics and network
 * helpers. init then registers one SDKCallback, which sends login, logout and pre-registration
 * events to the listeners most recently stored by login, SetSDKLogoutListener and
 * setmPreRegisterListener. Role data passed to enterGame, createRole and SDKRoleInfoUpdate is kept
 * in fields and reused by later event payloads, payment orders, invites and sharing. enterGame
 * also writes the user and role to the "mopub_user" preferences, which SDKService, SDKNetCheck and
 * the questionnaire methods read back.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.ft.android.sdk.Listener.AppReviewListener;
import com.ft.android.sdk.Listener.GetLocalOrdersListener;
import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.QuerySkuListener;
import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKExitListener;
import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKLikeListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.Listener.SDKQuestionListener;
import com.uu100.share.listener.SDKShareListener;
import com.ft.android.sdk.external.QuestionnaireActivity;
import com.ft.android.sdk.external.UUNetCheck;
import com.ft.android.sdk.external.UUReviewManager;
import com.ft.android.sdk.utils.BaseSDKHttpRequset;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.MD5;
import com.zalvitec.android.sdk.QuickGameManager;
import com.zalvitec.android.sdk.bean.QGOrderInfo;
import com.zalvitec.android.sdk.bean.QGRoleInfo;
import com.zalvitec.android.sdk.bean.QGUserData;
import com.zalvitec.android.sdk.model.LocalOrder;
import com.zalvitec.android.sdk.listener.QueryGoogleSkuListener;
import com.zalvitec.android.sdk.listener.QueryLocalOrderListener;
import com.zalvitec.android.sdk.model.QGUserHolder;
import com.uu.community.APICommunityInterface;
import com.ft.android.sdk.statistic.AppsflyerCollect;
import com.uu.gamestatics.FacebookCollect;
import com.uu.gamestatics.FirebaseCollect;
import com.uu.gamestatics.UUGameAnalytics;
import com.uu.sdk.service.ServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in instance fields of the singleton, so the order of calls matters.
 * SDKApplicationInit and init must run before login. enterGame must run before the role-dependent
 * calls.
 */
public class SDKImplement
{
    /**
     * Built lazily by getInstance. onDestory sets it back to null, so the next getInstance call
     * creates an instance whose fields are back at their defaults.
     */
    private static SDKImplement      mImplement;
    /**
     * Assigned on every init call. The login-success callback uses it to show the floating view,
     * so the view attaches to the activity from the latest init rather than the one passed to
     * login.
     */
    private Activity                 mActivity;
    /**
     * Replaced on each login call. The SDKCallback registered in init reads this field when an
     * event arrives, so results go to the listener from the latest login, not the one current at
     * init time.
     */
    private SDKLoginListener         mSDKLoginListener;
    /**
     * Empty until a successful login stores the uid from QGUserData. Role submissions, invites and
     * every SDKCustomEvent payload use this value, so events sent before login carry an empty
     * userId.
     */
    private String                   userId         = "";
    private String                   userName       = "";
    /**
     * Stored by init. The callbacks inside init report through the captured method parameter, not
     * through this field.
     */
    private SDKInitListener          initListener   = null;
    /**
     * Set by SetSDKPayListener and overwritten by each pay call. The pay flow itself reports
     * through the listener passed to pay.
     */
    private SDKPayListener           mPayListener   = null;
    /**
     * Notified with (userId, roleId, serverId) once both conditions hold: pre-registration is
     * confirmed and a non-empty role id is known. The notice is sent from onPreRegCheckSuccess or
     * from enterGame, whichever sees both conditions first.
     */
    private SDKPreRegisterListener   mPreRegisterListener = null;
    
    /**
     * Gates login. It becomes true only in onInitFinished(true) and is reset to false on each
     * failed init attempt.
     */
    private boolean                  isInit         = false;
    /**
     * Comes from QGUserData.isPreReg on a successful login. onPreRegCheckSuccess forces it to
     * true. enterGame reads it to decide whether to send the pre-registration notice.
     */
    private boolean                  isPreRegister = false;
    
    /**
     * Set only by SDKApplicationInit. SetSDKPayListener and queryProductInfo use it, and
     * queryProductInfo calls getSharedPreferences on it directly, so SDKApplicationInit must have
     * run before those calls.
     */
    private Application              mApplication   = null;
    
    private SDKLogoutListener        mLogoutListener   = null;
    
    /**
     * Assigned only in init. login, logout, enterGame, pay, sharing and the local-order methods
     * all dereference it, so init must be called before any of them.
     */
    QuickGameManager                 sdkInstance;
    
    /**
     * The role fields are filled from JSON with optString by enterGame, createRole and
     * SDKRoleInfoUpdate. A key missing from that JSON therefore overwrites the field with "",
     * replacing the initial "0" defaults too.
     */
    String                           mRoleId        = "";
    
    String                           mRoleName      = "";
    
    String                           mRoleLevel     = "0";
    
    String                           mServerName    = "";

    String                           mVipLevel      = "0";
    
    String                           mRoleUnion     = "";
    
    String                           mRoleBalance   = "0";
    
    String                           mServerId      = "";
    /**
     * The product id the order server returned for the latest pay call. It selects the "subs" SKU
     * type and is sent in purchase analytics, and it keeps its value from one purchase to the
     * next.
     */
    private String                   mRealProductId = "";
    
    /**
     * The amount string from the server order. It is parsed with Double.valueOf for QGOrderInfo
     * and sent as the purchase value to FacebookCollect, so it must be numeric text such as
     * "4.99".
     */
    String realAmount = "";
    
    /**
     * Stored by SDKQuestionnaire and left public so code outside this class can read it.
     */
    public SDKQuestionListener mQuestionListener = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards, until onDestory
     * clears it.
     */
    public static SDKImplement getInstance()
    {
        if (mImplement == null)
        {
            mImplement = new SDKImplement();
        }
        return mImplement;
    }
    
    public void setmPreRegisterListener(SDKPreRegisterListener mPreRegisterListener)
    {
        this.mPreRegisterListener = mPreRegisterListener;
    }
    
    public SDKPreRegisterListener getmPreRegisterListener()
    {
        return mPreRegisterListener;
    }

    /**
     * Registers the single QuickGameManager callback through which later login, logout and
     * pre-registration events arrive. It also reads the floating-view flag and records the first
     * launch. Every failure is caught and only printed, so a bad configuration shows up as a
     * silent init rather than an exception.
     */
    public void init(final Activity activity, SDKInitListener listener)
    {
        mActivity = activity;
        FTSDKUtils.logD("begin init");
        sdkInstance = QuickGameManager.getInstance();
        // Read once here and parsed with Integer.valueOf inside the login callbacks. A non-numeric
        // UUChannelId value therefore throws there, not here.
        String channelid = FTSDKUtils.getMetaParam(activity, "UUChannelId");
        initListener = listener;
        try
        {
            String sdkProductCode = FTSDKUtils.getMetaParam(activity, "SDKProductCode");
            FTSDKUtils.logD("sdkProductCode:" + sdkProductCode);
            // Sent before any login, so the payload carries the empty userId and the default role
            // fields.
            SDKCustomEvent(activity,"begin_init", "");
            sdkInstance.init(activity, sdkProductCode.trim(), new QuickGameManager.SDKCallback()
            {
                @Override
                public void onInitFinished(boolean success)
                {
                    // Only the success branch sets isInit. Until then, login keeps rescheduling
                    // itself.
                    if (success)
                    {
                        SDKCustomEvent(activity, "init_success", "");
                        isInit = true;
                        listener.initSuccess(FTSDKUtils.initInfoToJson(1, "success"));
                    }
                    else
                    {
                        // retry initialization after 3000 ms, as login does
                        isInit = false;
                        // Each retry runs init again from the start. It re-registers a new
                        // callback, sends begin_init again and repeats firstOpenCollect, which
                        // does nothing after the first run.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                init(activity, listener);
                            }
                        }, 3000);
                        // The failure is reported at once, before the retry runs. A listener can
                        // therefore receive several initFail calls followed by initSuccess.
                        listener.initFail(FTSDKUtils.initInfoToJson(-1, "fail"));
                    }
                    FTSDKUtils.logD("init result:" + success);
                }

                @Override
                public void onLoginFinished(QGUserData qgUserData, QGUserHolder qgUserHolder)
                {
                    // The state code picks one of three outcomes. Success builds the login JSON,
                    // cancel calls loginCancel, and any other code is reported as loginFail with
                    // code -1.
                    if (qgUserHolder.getStateCode() == QGUserHolder.STATE_SUCCESS)
                    {
                        userId = qgUserData.getUid();
                        String token = qgUserData.getToken();
                        String gameId = FTSDKUtils.getMetaParam(activity, "UUGameId");
                        // Stays "101" when the user is not a guest and the open type matches none
                        // of the codes below.
                        String loginType = "101";
                        try
                        {
                            isPreRegister = qgUserData.isPreReg();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        FTSDKUtils.logD("onLoginFinished isPreRegister:" + isPreRegister);
                        // Guests always map to "0". Otherwise getOpenType is translated code by
                        // code; for example, open type "6" becomes loginType "2" and "13" becomes
                        // "1".
                        if (qgUserData.isGuest())
                        {
                            loginType = "0";
                        }
                        else
                        {
                            if (qgUserData.getOpenType().equals("8"))
                            {
                                loginType = "3";
                            }
                            else if (qgUserData.getOpenType().equals("6"))
                            {
                                loginType = "2";
                            }
                            else if (qgUserData.getOpenType().equals("9"))
                            {
                                loginType = "7";
                            }
                            else if (qgUserData.getOpenType().equals("10"))
                            {
                                loginType = "6";
                            }
                            else if (qgUserData.getOpenType().equals("11"))
                            {
                                loginType = "5";
                            }
                            else if (qgUserData.getOpenType().equals("13"))
                            {
                                loginType = "1";
                            }
                            else if (qgUserData.getOpenType().equals("14"))
                            {
                                loginType = "8";
                            }
                        }
                        // Integer.valueOf(channelid) throws NumberFormatException unless the
                        // UUChannelId meta value is a decimal integer.
                        String jsonData = FTSDKUtils.loginInfoToJson(activity, 1, userId, token, Integer.valueOf(channelid), gameId, loginType, isPreRegister,"");
                        // A success with an empty uid skips the game's loginSuccess and the
                        // analytics login call, but the floating view below is still shown.
                        if (mSDKLoginListener != null && !TextUtils.isEmpty(userId))
                        {
                            mSDKLoginListener.loginSuccess(jsonData);
                            UUGameAnalytics.getInstance().gameLogin(activity, userId);
                        }
                        try
                        {
                            FTSDKUtils.logD("Activity:" + activity.isFinishing() + ";activity instance;" + String.valueOf(activity));
                            // Wrapped separately so that a failure to show the view cannot undo
                            // the login result already delivered above.
                            sdkInstance.showFloatView(mActivity);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (qgUserHolder.getStateCode() == QGUserHolder.STATE_CANCEL)
                    {
                        if (mSDKLoginListener != null)
                        {
                            mSDKLoginListener.loginCancel();
                        }
                    }
                    else
                    {
                        // The failure JSON reuses loginInfoToJson with result -1, empty uid and
                        // token, loginType "-1" and isPreRegister false.
                        String gameId = FTSDKUtils.getMetaParam(activity, "UUGameId");
                        if (mSDKLoginListener != null)
                        {
                            mSDKLoginListener.loginFail(FTSDKUtils.loginInfoToJson(activity, -1, "", "", Integer.valueOf(channelid), gameId, "-1", false,""));
                        }
                    }
                }

                @Override
                public void onLogout()
                {
                    if (mLogoutListener != null)
                    {
                        mLogoutListener.logoutSuccess(FTSDKUtils.logoutInfoToJson(1, "success"));
                    }
                }

                @Override
                public void onGooglePlaySub(String productId, String sdkOrder, boolean subscribed, boolean confirmed)
                {
                    // Subscription state is only logged; the game is not notified.
                    FTSDKUtils.logD("商品id="+productId+"&&首次订阅的sdkOrder="+sdkOrder+"&&是否订阅="+subscribed+"&&是否确认"+confirmed);
                }

                @Override
                public void onPreRegCheckSuccess()
                {
                     FTSDKUtils.logD("onPreRegCheckSuccess:"+userId);
                     isPreRegister = true;
                     if(mPreRegisterListener!=null && isPreRegister && !TextUtils.isEmpty(mRoleId))
                     {
                         UUMethod.sendRegister(activity,userId,mRoleId,mServerId);
                         mPreRegisterListener.onSuccess(userId,mRoleId,mServerId);
                     }
                }
            });
            try
            {
                // Boolean.valueOf is true only for the text "true" in any letter case. A missing
                // or other value turns the floating dialog off.
                if (Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "SDKFloating")))
                {
                    sdkInstance.setShowFloatDialog(true);
                }
                else
                {
                    sdkInstance.setShowFloatDialog(false);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            firstOpenCollect(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends first_launch once per install. The flag lives in the "uu_sdk_colect" preferences file,
     * which SDKRoleInfoUpdate also uses for level tracking, and it is only reset when app data is
     * cleared.
     */
    private void firstOpenCollect(Activity activity)
    {
        try
        {
            SharedPreferences preferences = activity.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
            boolean firstOpen = preferences.getBoolean("firstOpen", false);
            if (!firstOpen)
            {
                FTSDKUtils.logD("firstOpenCollect");
                SDKCustomEvent(activity, "first_launch", "");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("firstOpen", true);
                // commit writes synchronously, so the flag is stored before init goes on.
                editor.commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Meant to run once with the Application, before init and the pay and product-info calls that
     * need mApplication. All the start-up steps share one try, so an exception in one skips every
     * step after it.
     */
    public void SDKApplicationInit(Application application)
    {
        mApplication = application;
        try
        {
            FTSDKUtils.logD("SDKApplicationInit ");
            FTSDKUtils.getAdvertisingId(application);
            UUNetCheck.INSTANCE.netWorkInit(application.getApplicationContext());
            UUGameAnalytics.getInstance().gameInit(application);
            QuickGameManager.getInstance().getFirebaseManager(application).setAnalyticsEnable(true);
            AppEventsLogger.activateApp(application);
            BaseSDKHttpRequset.getIpInfo(application);
            BaseSDKHttpRequset.getQueryProductInfo(application);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Also hands the listener to UUMethod together with mApplication, so SDKApplicationInit should
     * have run first.
     */
    public void SetSDKPayListener(SDKPayListener listener)
    {
        this.mPayListener = listener;
        UUMethod.setCallbackListener(mApplication, listener);
    }

    /**
     * Waits for init without blocking. If init has not finished, or the listener is null, it
     * reschedules itself every 3000 ms. Each retry calls login again, which re-stores the listener
     * and sends begin_login once more.
     */
    public void login(final Activity activity, final SDKLoginListener loginListener)
    {
        mSDKLoginListener = loginListener;
        SDKCustomEvent(activity, "begin_login", "");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (loginListener != null && isInit)
                {
                    // FreeLogin from the manifest meta-data chooses between
                    // QuickGameManager.freeLogin and the normal login UI. A missing or unreadable
                    // value falls back to the normal login.
                    boolean freeLogin = false;
                    try
                    {
                        freeLogin = Boolean.valueOf(FTSDKUtils.getMetaParam(activity, "FreeLogin"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (freeLogin)
                    {
                        sdkInstance.freeLogin(activity);
                    }
                    else
                    {
                        sdkInstance.login(activity);
                    }
                }
                else
                {
                    // not initialized yet: try again later
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FTSDKUtils.logD("login postDelayed:" + isInit);
                            login(activity, loginListener);
                        }
                    }, 3000);

                }
            }
        });
    }

    public void SetSDKLogoutListener(SDKLogoutListener sdkLogoutListener)
    {
        FTSDKUtils.logD("SetSDKLogoutListener");
        mLogoutListener = sdkLogoutListener;
    }

    /**
     * Reports success as soon as QuickGameManager.logout returns, without waiting for a callback.
     * An explicit listener is used in place of mLogoutListener, and the two are never both called
     * from here.
     */
    public void logout(final Activity activity, final SDKLogoutListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                sdkInstance.logout(activity);
                if (listener == null)
                {
                    if (mLogoutListener != null)
                    {
                        mLogoutListener.logoutSuccess(FTSDKUtils.logoutInfoToJson(1, "success"));
                    }
                }
                else
                {
                    listener.logoutSuccess(FTSDKUtils.logoutInfoToJson(1, "success"));
                }
            }
        });

    }

    /**
     * The whole method is inside one try, so malformed roleInfo JSON skips the submission, the
     * stored copy, the analytics and the pre-registration notice all together.
     */
    public void enterGame(Activity activity, String roleInfo)
    {
        QGRoleInfo qgRoleInfo = new QGRoleInfo();
        try
        {
            JSONObject jsonObject = new JSONObject(roleInfo);
            mRoleName = jsonObject.optString("roleName");
            mRoleId = jsonObject.optString("roleId");
            mRoleLevel = jsonObject.optString("roleLevel");
            mServerName = jsonObject.optString("serverName");
            mVipLevel = jsonObject.optString("vipLevel");
            mRoleUnion = jsonObject.optString("roleUnion");
            mRoleBalance = jsonObject.optString("roleBalance");
            mServerId = jsonObject.optString("serverId");
            qgRoleInfo.setRoleId(mRoleId);
            qgRoleInfo.setRoleLevel(mRoleLevel);
            qgRoleInfo.setRoleName(mRoleName);
            qgRoleInfo.setServerName(mServerName);
            qgRoleInfo.setVipLevel(mVipLevel);
            qgRoleInfo.setRoleLevel(mRoleLevel);
            sdkInstance.submitRoleInfo(userId,qgRoleInfo);
            // Persists the current user and role in "mopub_user". SDKService, SDKNetCheck,
            // SDKQuestionnaire and isShowQuestionnaire read these values later, even in a later
            // session.
            SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uid", userId);
            editor.putString("roleId", mRoleId);
            editor.putString("serverId", mServerId);
            editor.putString("roleLevel", mRoleLevel);
            editor.putString("roleName", mRoleName);
            editor.putString("serverName", mServerName);
            editor.commit();
            SDKCustomEvent(activity, "enter_game", "");
            // This comparison is case-sensitive, unlike the Boolean.valueOf checks elsewhere, so
            // only the exact text "true" enables the web link.
            if (FTSDKUtils.getMetaParam(activity, "WebOpen").equals("true"))
            {
                StringBuffer userUrl = new StringBuffer();
                String uuWebUrl = activity.getString(FTSDKUtils.getResStringId(activity, "uu_web_url"));
                String gameId = FTSDKUtils.getMetaParam(activity, "UUGameId");
                // roleId, roleName and serverName are URI-encoded; serverId, uid and gameId are
                // appended as they are. For example, roleName "A B" appears as "A%20B" in the
                // query string.
                userUrl.append(uuWebUrl).append("?roleId=").append(Uri.encode(mRoleId)).append("&serverId=").append(mServerId).append("&roleName=").append(Uri.encode(mRoleName)).append("&serverName=").append(Uri.encode(mServerName)).append("&uid=").append(userId).append("&gameId=").append(gameId);
                sdkInstance.setCustomLink(userUrl.toString());
                sdkInstance.setUserCenterRoleInfo(mRoleId);
            }
            FTSDKUtils.stayCollect(activity.getApplicationContext());
            UUGameAnalytics.getInstance().enterGame(activity, mServerId, mRoleName, mRoleId, userId, mRoleLevel);
            UUGameAnalytics.getInstance().gameUserAttribute(activity, userId, mRoleId, mRoleName, mServerId, mRoleLevel, mVipLevel);
            
            // Sent on every enterGame call while the flag is set and a role id exists, so entering
            // the game repeatedly repeats the notice.
            if(mPreRegisterListener!=null && isPreRegister && !TextUtils.isEmpty(mRoleId))
            {
                UUMethod.sendRegister(activity,userId,mRoleId,mServerId);
                mPreRegisterListener.onSuccess(userId,mRoleId,mServerId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses the same role fields as enterGame and submits them, but does not write "mopub_user"
     * and does not send the pre-registration notice.
     */
    public void createRole(Activity activity, String roleInfo)
    {
        QGRoleInfo qgRoleInfo = new QGRoleInfo();
        try
        {
            JSONObject jsonObject = new JSONObject(roleInfo);
            mRoleName = jsonObject.optString("roleName");
            mRoleId = jsonObject.optString("roleId");
            mRoleLevel = jsonObject.optString("roleLevel");
            mServerName = jsonObject.optString("serverName");
            mVipLevel = jsonObject.optString("vipLevel");
            mRoleUnion = jsonObject.optString("roleUnion");
            mRoleBalance = jsonObject.optString("roleBalance");
            mServerId = jsonObject.optString("serverId");
            SDKCustomEvent(activity, "create_character", "");
            qgRoleInfo.setRoleId(mRoleId);
            qgRoleInfo.setRoleLevel(mRoleLevel);
            qgRoleInfo.setRoleName(mRoleName);
            qgRoleInfo.setServerName(mServerName);
            qgRoleInfo.setVipLevel(mVipLevel);
            qgRoleInfo.setRoleLevel(mRoleLevel);
            sdkInstance.submitRoleInfo(userId,qgRoleInfo);
            UUGameAnalytics.getInstance().gameRoleCreate(activity, userId, mRoleName, mRoleId, mServerId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    /**
     * Submits the role under the userId and roleId taken from the JSON, while mRoleId stays
     * unchanged. mRoleId keys the level records below, so enterGame or createRole must have set it
     * first.
     */
    public void SDKRoleInfoUpdate(Activity activity, String roleInfo)
    {
        FTSDKUtils.logD("SDKRoleInfoUpdate roleInfo:" + roleInfo);
        QGRoleInfo qgRoleInfo = new QGRoleInfo();
        if (!TextUtils.isEmpty(roleInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(roleInfo);
                String targetId = jsonObject.optString("userId");
                String targetRoleId = jsonObject.optString("roleId");
                mRoleName = jsonObject.optString("roleName");
                mRoleLevel = jsonObject.optString("roleLevel");
                mServerName = jsonObject.optString("serverName");
                mServerId = jsonObject.optString("serverId");
                mVipLevel = jsonObject.optString("vipLevel");
                mRoleUnion = jsonObject.optString("roleUnion");
                mRoleBalance = jsonObject.optString("roleBalance");
                qgRoleInfo.setRoleId(targetRoleId);
                qgRoleInfo.setRoleLevel(mRoleLevel);
                qgRoleInfo.setRoleName(mRoleName);
                qgRoleInfo.setServerName(mServerName);
                qgRoleInfo.setVipLevel(mVipLevel);
                qgRoleInfo.setRoleLevel(mRoleLevel);
                sdkInstance.submitRoleInfo(targetId, qgRoleInfo);

                SharedPreferences preferences = activity.getSharedPreferences("uu_sdk_colect", Context.MODE_PRIVATE);
                // Stores the highest level seen for each role id in "uu_sdk_colect". For example,
                // a stored "12" and an update with roleLevel "13" send af_level_achieved and store
                // "13". A second update at 13 sends nothing.
                String preLevel = preferences.getString(mRoleId, "0");
                // A non-numeric or empty roleLevel throws NumberFormatException here. It is caught
                // below, which also skips the VIP check and gameUserAttribute.
                int curLevel = Integer.valueOf(mRoleLevel);
                int preUserLevel = Integer.valueOf(preLevel);
                if (curLevel > preUserLevel) {
                    SDKCustomEvent(activity, "af_level_achieved", "");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(mRoleId, mRoleLevel);
                    editor.commit();
                }
                // VIP levels use the key role id + "vip", for example "r1vip", in the same file
                // and with the same rule: an event is sent only when the new value is higher than
                // the stored one.
                String preVip = preferences.getString(mRoleId + "vip", "0");
                int curVip = Integer.valueOf(mVipLevel);
                int preUserVip = Integer.valueOf(preVip);
                if (curVip > preUserVip) {
                    SDKCustomEvent(activity, "af_vip_level", "");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(mRoleId + "vip", mVipLevel);
                    editor.commit();
                }
                UUGameAnalytics.getInstance().gameUserAttribute(activity, targetId, targetRoleId, mRoleName, mServerId, mRoleLevel, mVipLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the persisted user data rather than the in-memory fields, so it also works in a
     * session where enterGame has not yet run.
     */
    public void SDKService(final Activity activity)
    {
        FTSDKUtils.logD("SDKService");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
                    String uid = preferences.getString("uid", "");
                    String roleId = preferences.getString("roleId", "");
                    String serverId = preferences.getString("serverId", "");
                    String roleLevel = preferences.getString("roleLevel", "");
                    String roleName = preferences.getString("roleName", "");
                    String serverName = preferences.getString("serverName", "");

                    JSONObject jsonObject = new JSONObject();
                    // fall back to the advertising id, then to the hashed device id
                    if (TextUtils.isEmpty(uid))
                    {
                        uid = FTSDKUtils.googleAdid(activity);
                        if(TextUtils.isEmpty(uid))
                        {
                            uid = FTSDKUtils.getDeviceID(activity);
                            uid = MD5.getMD5(uid);
                        }
                    }

                    // The JSON carries userId, roleName, serverId and serverName. When nothing was
                    // persisted, the role values are empty strings.
                    jsonObject.put("userId", uid);
                    jsonObject.put("roleName", roleName);
                    jsonObject.put("serverId", serverId);
                    jsonObject.put("serverName", serverName);
                    String roleInfo = jsonObject.toString();
                    ServiceInterface.SDKService(activity, roleInfo);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fans one event out to three collectors. A Map goes to AppsflyerCollect; a Bundle with the
     * same keys goes to FirebaseCollect and FacebookCollect. Server-side collection is added when
     * enabled. Any exception drops the whole event.
     */
    public void SDKCustomEvent(Context context, String eventId, String eventValue)
    {
        try
        {
            // The device id is computed for each event: the advertising id when available,
            // otherwise the MD5 of the device id.
            String deviceId = FTSDKUtils.googleAdid(context);
            if(TextUtils.isEmpty(deviceId))
            {
                deviceId = FTSDKUtils.getDeviceID(context);
                deviceId = MD5.getMD5(deviceId);
            }
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("userId", userId);
            dataMap.put("roleId", mRoleId);
            dataMap.put("serverId", mServerId);
            dataMap.put("level", mRoleLevel);
            dataMap.put("character", mRoleName);
            dataMap.put("vip_level", mVipLevel);
            dataMap.put("deviceId", deviceId);

            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("roleId", mRoleId);
            bundle.putString("character", mRoleName);
            bundle.putString("serverId", mServerId);
            bundle.putString("level", mRoleLevel);
            bundle.putString("vip_level", mVipLevel);
            bundle.putString("deviceId", deviceId);
            // eventValue must be a JSON object. Its keys are added to both payloads and override
            // base keys of the same name. For example, {"roleId":"x"} replaces the stored role id
            // for this event only, and non-string values are turned into text by getString.
            if(!TextUtils.isEmpty(eventValue))
            {
                JSONObject jsonObject = new JSONObject(eventValue);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()){
                    String key = iterator.next().toString();
                    String value = jsonObject.getString(key);
                    dataMap.put(key,value);
                    bundle.putString(key,value);
                }
            }
            FTSDKUtils.logD("SDKCustomEvent eventId:"+eventId);
            FTSDKUtils.logD("SDKCustomEvent eventValue:"+dataMap);
            AppsflyerCollect.INSTANCE.CollectCustomEvent(context, eventId, dataMap);
            FirebaseCollect.INSTANCE.CollectCustomEvent(context, eventId, bundle);
            FacebookCollect.INSTANCE.collectCustomEvent(context, eventId, bundle);
            // Needs UUServerCollect set to "true", in any letter case. It then skips sdkprepay,
            // af_level_achieved and af_vip_level, ignoring case, so those three events reach only
            // the client-side collectors.
            if(Boolean.valueOf(FTSDKUtils.getMetaParam(context, "UUServerCollect")) && !eventId.equalsIgnoreCase("sdkprepay") && !eventId.equalsIgnoreCase("af_level_achieved") && !eventId.equalsIgnoreCase("af_vip_level"))
            {
                UUGameAnalytics.getInstance().gameCustom(context,eventId,dataMap);
            }
    
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs in two stages. The order server first turns the game's productId into a real product
     * id, order id and amount. The purchase then goes through QuickGameManager. The result reaches
     * sdkPayListener as JSON from payInfoToJson, or as payCancel.
     */
    public void pay(final Activity activity, final String userId, String gameId, final String serverId, final String productId, final String extra, final String fee, String vcExchange, String vcBuy, final String productName, final String extraInfo, final SDKPayListener sdkPayListener)
    {
        FTSDKUtils.logD("pay: userId"+userId);
        FTSDKUtils.logD("pay: gameId"+gameId);
        FTSDKUtils.logD("pay:serverId:"+serverId);
        FTSDKUtils.logD("pay: productId:"+productId);
        FTSDKUtils.logD("pay: gameCustomInfo:"+extra);
        FTSDKUtils.logD("pay: amount:"+fee);
        FTSDKUtils.logD("pay: diamondAmount:"+vcExchange);
        FTSDKUtils.logD("pay: diamondAmount:"+vcBuy);
        this.mPayListener = sdkPayListener;
        try
        {
            // Caught separately so that an analytics failure cannot stop the payment from
            // starting.
            UUGameAnalytics.getInstance().appPrePay(activity, productId, fee, extra);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        SDKCustomEvent(activity,"sdkprepay", "");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FTSDKUtils.logD("sdkImplement sdk pay");
                // The anonymous SDKPayListener receives the server's order response, not a payment
                // result. In paySuccess, orderInfo is the order JSON.
                BaseSDKHttpRequset.getOrder(activity,userId, serverId, productId, productName, fee,extra,new SDKPayListener(){
                    @Override
                    public void paySuccess(String orderInfo) {
                        String realOrderId = "";
                        try
                        {
                            JSONObject jsonObject = new JSONObject(orderInfo);
                            // Uses getString, so a missing key throws. The catch leaves
                            // realOrderId empty, and the check below then reports a failure.
                            mRealProductId = jsonObject.getString("productId");
                            realOrderId = jsonObject.getString("orderId");
                            realAmount = jsonObject.getString("amount");
                            // Stores the game productId together with the server productId.
                            // getGameProductId is later called with the goods id from the store to
                            // get the id reported back to the game.
                            FTSDKUtils.setProductKey(activity.getApplicationContext(),productId,mRealProductId);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Without an order id or product id, the game gets resultCode -1 with
                        // message "fail" and no purchase starts.
                        if (TextUtils.isEmpty(realOrderId) || TextUtils.isEmpty(mRealProductId))
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("resultCode", -1);
                                jsonObject.put("message", "fail");
                                sdkPayListener.payFail(jsonObject.toString());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return;
                        }
                        FTSDKUtils.logD("realProductId:" + mRealProductId);
                        FTSDKUtils.logD("orderId:" + realOrderId);
                        String currency = FTSDKUtils.getMetaParam(activity,"UUCurrency");
                        QGOrderInfo qgOrderInfo = new QGOrderInfo();
                        qgOrderInfo.setOrderSubject(productName);
                        qgOrderInfo.setProductOrderId(realOrderId);
                        qgOrderInfo.setExtrasParams(extra);
                        qgOrderInfo.setGoodsId(mRealProductId);
                        // Double.valueOf needs realAmount to be numeric text, for example "4.99".
                        qgOrderInfo.setAmount(Double.valueOf(realAmount));
                        qgOrderInfo.setSuggestCurrency(currency);
                        // A substring test: any server product id containing "subscribe", such as
                        // "vip_subscribe_month", is bought as a subscription.
                        if(mRealProductId.contains("subscribe"))
                        {
                            qgOrderInfo.setSkuType("subs");
                        }
                        QGRoleInfo qgRoleInfo = new QGRoleInfo();
                        qgRoleInfo.setRoleId(mRoleId);
                        qgRoleInfo.setRoleName(mRoleName);
                        qgRoleInfo.setRoleLevel(mRoleLevel);
                        qgRoleInfo.setServerName(mServerName);
                        qgRoleInfo.setVipLevel(mVipLevel);
                        sdkInstance.pay(activity, qgOrderInfo, qgRoleInfo, new QuickGameManager.QGPaymentCallback()
                        {
                            @Override
                            public void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams)
                            {
                                FTSDKUtils.logD("onPaySuccess orderId:" + orderId);
                                FTSDKUtils.logD("onPaySuccess orderNo:" + orderNo);
                                FTSDKUtils.logD("onPaySuccess extraParams:" + extraParams);
                                FTSDKUtils.logD("onPaySuccess goodsId:" + goodsId);
                                // The game receives its own product id and the extra params echoed
                                // back by the store callback, not the server's product id.
                                String mGameProductId = FTSDKUtils.getGameProductId(activity,goodsId);
                                FTSDKUtils.saveHistoryProduct(activity.getApplicationContext(),userId,goodsId,extraParams);
                                if (sdkPayListener != null)
                                {
                                    sdkPayListener.paySuccess(FTSDKUtils.payInfoToJson(1, "success", mGameProductId, extraParams));
                                }
                                // Analytics run after the game has been notified, inside their own
                                // catch, so a failure here cannot change the result already
                                // delivered.
                                try
                                {
                                    JSONObject payObject = new JSONObject();
                                    payObject.put("productId",productId);
                                    payObject.put("uid", userId);
                                    payObject.put("serverId", serverId);
                                    payObject.put("roleId", mRoleId);
                                    payObject.put("amount", realAmount);
                                    FTSDKUtils.collectPayCount(activity, payObject.toString());
                                    if(mRealProductId.contains("subscribe"))
                                    {
                                        SDKCustomEvent(activity, "subscribe_purchase", payObject.toString());
                                    }
                                    String gamePurchase = FTSDKUtils.getMetaParam(activity, "ProductIdCollect");
                                    // Checks whether the meta-data text contains the product id as
                                    // a substring. For example, meta "p10,p20" matches productId
                                    // "p1" as well as "p10".
                                    if(gamePurchase.contains(productId))
                                    {
                                        SDKCustomEvent(activity, productId, payObject.toString());
                                    }
                                    // Uses the same substring test as above. A match sends the
                                    // purchase as monthly_card_recharge in addition to any other
                                    // events.
                                    String gameMonth = FTSDKUtils.getMetaParam(activity, "ProductMonthCollect");
                                    if(gameMonth.contains(productId))
                                    {
                                        SDKCustomEvent(activity, "monthly_card_recharge", payObject.toString());
                                    }
                                
                                    Bundle params = new Bundle();
                                    params.putString("productId", mRealProductId);
                                    params.putString("uid", userId);
                                    params.putString("roleId", mRoleId);
                                    params.putString("roleLevel", mRoleLevel);
                                    // The Facebook purchase event uses the server amount and the
                                    // server product id, not the game's product id.
                                    FacebookCollect.INSTANCE.collectPurchase(activity, realAmount, params);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            // The order ids and error text are only logged. The game always
                            // receives the same generic -1 "fail" JSON.
                            @Override
                            public void onPayFailed(String orderId, String orderNo, String error)
                            {
                                FTSDKUtils.logD("onPayFailed orderId:" + orderId);
                                FTSDKUtils.logD("onPayFailed orderNo:" + orderNo);
                                FTSDKUtils.logD("onPayFailed errorMessage:" + error);
                                if (sdkPayListener != null)
                                {
                                    sdkPayListener.payFail(FTSDKUtils.payInfoToJson(-1, "fail", "", ""));
                                }
                            }

                            @Override
                            public void onPayCancel(String orderId, String orderNo, String error)
                            {
                                FTSDKUtils.logD("onPayCancel orderId:" + orderId);
                                FTSDKUtils.logD("onPayCancel orderNo:" + orderNo);
                                FTSDKUtils.logD("onPayCancel errorMessage:" + error);
                                if (sdkPayListener != null)
                                {
                                    sdkPayListener.payCancel();
                                }
                            }
                        });
                    }
                
                    // Reached when the order request itself fails, before any store purchase
                    // starts.
                    @Override
                    public void payFail(String result) {
                        FTSDKUtils.logD("payFail:"+result);
                        if (sdkPayListener != null)
                        {
                            sdkPayListener.payFail(FTSDKUtils.payInfoToJson(-1, "fail", "", ""));
                        }
                    }
                
                    @Override
                    public void payCancel() {
                        FTSDKUtils.logD("payCancel");
                        sdkPayListener.payCancel();
                    }
                });
            }
        });
    }

    public void uerCenter(final Activity activity)
    {
        FTSDKUtils.logD("uerCenter");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                sdkInstance.enterUserCenter(activity);
            }
        });
    }

    /**
     * Reports success synchronously, without a confirmation dialog and without calling
     * QuickGameManager.
     */
    public void sdkExit(Activity activity, SDKExitListener listener)
    {
        FTSDKUtils.logD("sdkExit");
        if (listener != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resultCode", 1);
                jsonObject.put("message", "success");
                listener.exitSuccess(jsonObject.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares with the current mServerId and mRoleId, so it should follow enterGame. Before that,
     * both are empty.
     */
    public void SDKShare(final Activity activity, SDKShareListener listener, String shareContent)
    {
        FTSDKUtils.logD("facebookShare");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                sdkInstance.callFacebookShare(activity,mServerId,mRoleId);
            }
        });
    }

    public void onNewIntent(Intent intent)
    {
        FTSDKUtils.logD("onNewIntent");
    }

    /**
     * The lifecycle forwarders use QuickGameManager.getInstance() directly rather than
     * sdkInstance, so they work even before init has assigned it.
     */
    public void onCreate(Activity activity)
    {
        FTSDKUtils.logD("onCreate");
        try
        {
            QuickGameManager.getInstance().onCreate(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity)
    {
        FTSDKUtils.logD("onStart");
        try
        {
            QuickGameManager.getInstance().onStart(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onReStart(Activity activity)
    {
        FTSDKUtils.logD("onRestart");
    }

    public void onResume(Activity activity)
    {
        FTSDKUtils.logD("onResume");
        try
        {
            QuickGameManager.getInstance().onResume(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity)
    {
        FTSDKUtils.logD("onPause");
        try
        {
            QuickGameManager.getInstance().onPause(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onStop(Activity activity)
    {
        FTSDKUtils.logD("onStop");
        try
        {
            QuickGameManager.getInstance().onStop(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Not wrapped in a try, unlike the other lifecycle methods. After it returns, getInstance
     * builds a new instance with empty user and role fields and isInit false.
     */
    public void onDestory(Activity activity)
    {
        FTSDKUtils.logD("onDestory");
        QuickGameManager.getInstance().onDestroy(activity);
        QuickGameManager.getInstance().closeFloatView(activity);
        mImplement = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        FTSDKUtils.logD("onActivityResult");
        try
        {
            QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        FTSDKUtils.logD("onRequestPermissionsResult");
        try
        {
            QuickGameManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * If the Facebook app is installed, the page opens through facebookFanPageLike. Otherwise
     * SDKFanUrl opens in a viewer, rewritten by getFacebookPageURL when FanType is "1". Any other
     * exception falls back to opening SDKFanUrl directly.
     */
    public void openFacebookFanPage(final Activity activity)
    {
        FTSDKUtils.logD("openFacebookFanPage");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    try
                    {
                        // throws if the Facebook app is not installed
                        activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                        facebookFanPageLike(activity, null);
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                        String fanUrl = "";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        if(FTSDKUtils.getMetaParam(activity, "FanType").equals("1"))
                        {
                            fanUrl = getFacebookPageURL(activity, FTSDKUtils.getMetaParam(activity, "SDKFanUrl"));
                        }
                        else
                        {
                            fanUrl = FTSDKUtils.getMetaParam(activity, "SDKFanUrl");
                        }
                        intent.setData(Uri.parse(fanUrl));
                        activity.startActivity(intent);
                    }
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(FTSDKUtils.getMetaParam(activity, "SDKFanUrl")));
                    activity.startActivity(intent);
                }
            }
        });
    }

    public void facebookFanPageLike(final Activity activity, SDKLikeListener listener)
    {
        FTSDKUtils.logD("facebookFanPageLike");
        final Intent intent = new Intent();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                	 intent.setAction(Intent.ACTION_VIEW);
                     String fanId = FTSDKUtils.getMetaParam(activity, "SDKLikeUrl");
                     StringBuilder buffer = new StringBuilder();
                     buffer.append("fb://page/");
                     buffer.append(fanId);
                     intent.setData(Uri.parse(buffer.toString()));
                     activity.startActivity(intent);
                     FTSDKUtils.logD("facebookFanPageLike fanUrl:" + buffer.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        if(listener!=null)
        {
            listener.onSuccess();
        }
    }
    
    public static String getFacebookPageURL(Context context,String facebookPage) 
    {
        PackageManager packageManager = context.getPackageManager();
        try 
        {
            long versionCode;
            // getLongVersionCode exists from API 28. Older releases read the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            }
            else
            {
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            }
            if (versionCode >= 3002850) 
            {
                return "fb://facewebmodal/f?href=" + facebookPage;
            } 
            else 
            {
                return facebookPage;
            }
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            return facebookPage;
        }
    }
    
    /**
     * Opens the store listing for this app's own package. setPackage limits the intent to the Play
     * Store app, so without that app startActivity throws, the catch handles it and nothing is
     * shown.
     */
    public void SDKAppUpdate(final Activity activity)
    {
        FTSDKUtils.logD("SDKAppUpdate");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String packageName = activity.getPackageName();
                try
                {
                    if(TextUtils.isEmpty(packageName))
                    {
                        return;
                    }
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    FTSDKUtils.logD("SDKAppUpdate packageName:" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the review flow on the UI thread with a new UUReviewManager on each call. Results are
     * reported through the listener.
     */
    public void SDKAppReview(final Activity activity, String reviewJson, final AppReviewListener listener)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new UUReviewManager().appReview(activity,listener);
            }
        });
    }
    
    /**
     * Reads every value from "mopub_user", including "domainUrl" with an empty default. The check
     * therefore uses the user and role from the last enterGame, not the current in-memory fields.
     */
    public void SDKNetCheck(Activity activity,String netType)
    {
        try
        {
            String gameId = FTSDKUtils.getMetaParam(activity,"UUGameId");
            SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
            String uid = preferences.getString("uid", "");
            String roleId = preferences.getString("roleId", "");
            String serverId = preferences.getString("serverId", "");
            String roleLevel = preferences.getString("roleLevel", "");
            String domain = preferences.getString("domainUrl", "");
            FTSDKUtils.logD("SDKNetCheck gameId:"+gameId);
            FTSDKUtils.logD("SDKNetCheck uid:"+uid);
            FTSDKUtils.logD("SDKNetCheck roleId:"+roleId);
            FTSDKUtils.logD("SDKNetCheck serverId:"+serverId);
            FTSDKUtils.logD("SDKNetCheck roleLevel:"+roleLevel);
            FTSDKUtils.logD("SDKNetCheck netDomain:"+domain);
            UUNetCheck.INSTANCE.netCheck(activity,domain,gameId,uid,serverId,roleId,roleLevel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    /**
     * Stores the listener in the public field and then starts QuestionnaireActivity. The extras
     * come from "mopub_user" and the manifest meta values for the channel and game ids.
     */
    public void SDKQuestionnaire(final Activity activity,String questionnaireInfo,SDKQuestionListener listener)
    {
        mQuestionListener = listener;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(activity, QuestionnaireActivity.class);
                Bundle bundle = new Bundle();
                SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String roleId = preferences.getString("roleId", "");
                String serverId = preferences.getString("serverId", "");
                String roleLevel = preferences.getString("roleLevel", "");
    
                String channelId = FTSDKUtils.getMetaParam(activity, "UUChannelId");
                String gameId = FTSDKUtils.getMetaParam(activity,"UUGameId");
                bundle.putString("roleId", roleId);
                bundle.putString("serverId", serverId);
                bundle.putString("roleLevel", roleLevel);
                bundle.putString("UUyxbmDYX", gameId);
                bundle.putString("channelId", channelId);
                bundle.putString("userId", uid);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        
    }
    /**
     * Asks the server for the questionnaire state using the persisted uid, roleId and serverId.
     * With no prior enterGame, all three are empty.
     */
    public void isShowQuestionnaire(Activity activity,GetQuestionStateListener listener)
    {
        SharedPreferences preferences = activity.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", "");
        String roleId = preferences.getString("roleId", "");
        String serverId = preferences.getString("serverId", "");
        BaseSDKHttpRequset.getQuestionnaireState(activity,uid,roleId,serverId,listener);
    }
    
    public void UUSDKCommunity(Activity activity)
    {
        APICommunityInterface.INSTANCE.showCommunityUI(activity,mServerId);
    }
    
    public String UUSDKGetIPInfo(Context context)
    {
        return FTSDKUtils.getIPInfo(context);
    }
    
    public void setBindListener(SDKBindListener listener)
    {
        UUMethod.setUserBind(listener);
    }
    
    /**
     * Opens the same user center as uerCenter, but on the calling thread and inside a try.
     */
    public void SDKBindAccount(Activity activity)
    {
        try
        {
            sdkInstance.enterUserCenter(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike the questionnaire and net-check methods, invites use the in-memory userId and role,
     * so they need a login and enterGame in the current session.
     */
    public void UUSDKInvite(Activity activity,SDKInviteListener listener)
    {
        BaseSDKHttpRequset.getInviteCode(activity,userId,mServerId,mRoleId,listener);
    }
    
    public void UUSDKSubmitInviteCode(Activity activity,String inviteCode,SDKInviteListener listener)
    {
        FTSDKUtils.logD("UUSDKSubmitInviteCode");
        BaseSDKHttpRequset.submitInviteCode(activity,userId,mServerId,mRoleId,inviteCode,listener);
    }
    
    public void deleteOrder(Context context, String cpOrderNo)
    {
        sdkInstance.removeOrderInfoWithGameOrderNo(cpOrderNo);
    }
    
    public void deleteOrders(Context context)
    {
        sdkInstance.removeAllOrderInfo();
    }
    
    /**
     * Converts the locally stored orders to a JSON array for the game. A null map, or entries that
     * fail to convert, give fewer entries or "[]" rather than an error.
     */
    public void findHistoryOrders(final Context context, final GetLocalOrdersListener listener)
    {
        sdkInstance.findAllOrderInfo(new QueryLocalOrderListener<Map<String, LocalOrder>>()
        {
            @Override
            public void onResult(Map<String, LocalOrder> orderInfo)
            {
                JSONArray data = new JSONArray();
                if(orderInfo!=null)
                {
                    FTSDKUtils.logD("orderInfo size "+orderInfo.entrySet().size());
                    FTSDKUtils.logD("onResult:" + orderInfo);
                    for (String key : orderInfo.keySet())
                    {
                        try
                        {
                            // Each LocalOrder's toString must be JSON. For example,
                            // {"productId":"p","extraParam":"x","cpOrderNo":"c1"} becomes
                            // {"productId":<game id for p>,"customInfo":"x"}. An entry without
                            // extraParam throws and is skipped.
                            JSONObject jsonObject = new JSONObject(orderInfo.get(key).toString());
                            jsonObject.put("customInfo",jsonObject.get("extraParam"));
                            jsonObject.remove("extraParam");
                            jsonObject.remove("cpOrderNo");
                            jsonObject.put("productId", FTSDKUtils.getGameProductId(context,jsonObject.getString("productId")));
                            data.put(jsonObject);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                listener.onSuccess(data.toString());
            }
        });
    }
    
    /**
     * Combines the cached product list with live store data. An empty cache or a parse error calls
     * onFail. Otherwise every entry whose channel_product_id matches a returned SkuDetails gains
     * price, price_currency_code, title and description, and unmatched entries pass through
     * unchanged.
     */
    public void queryProductInfo(final QuerySkuListener listener)
    {
        SharedPreferences preferences = mApplication.getSharedPreferences("productInfoData", Context.MODE_PRIVATE);
        String productInfoStr = preferences.getString("productInfos", "");
        if(TextUtils.isEmpty(productInfoStr))
        {
            if(listener!=null)
            {
                listener.onFail();
            }
            return;
        }
        try
        {
            final JSONArray jsonArray = new JSONArray(productInfoStr);
            List<String> skuList = new ArrayList<String>();
            // Removes duplicate ids before the query. Two entries sharing channel_product_id
            // "sku1" send "sku1" once, and both entries are filled in from the one result.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                if(!skuList.contains(jsonArray.getJSONObject(i).getString("channel_product_id")))
                {
                    skuList.add(jsonArray.getJSONObject(i).getString("channel_product_id"));
                }
            }
            QuickGameManager.getInstance().queryGoogleSku(skuList, new QueryGoogleSkuListener()
            {
                @Override
                public void onResult(List<SkuDetails> list)
                {
                    FTSDKUtils.logD("queryProductInfo list.Size:"+list.size());
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        try
                        {
                            for (SkuDetails sku : list)
                            {
                                if(sku.getSku().equals(jsonArray.getJSONObject(i).getString("channel_product_id")))
                                {
                                    // getJSONObject returns the object held inside the array, so
                                    // these puts change jsonArray in place, and the enriched data
                                    // is what onSuccess serializes.
                                    jsonArray.getJSONObject(i).put("price", sku.getPrice());
                                    jsonArray.getJSONObject(i).put("price_currency_code", sku.getPriceCurrencyCode());
                                    jsonArray.getJSONObject(i).put("title", sku.getTitle());
                                    jsonArray.getJSONObject(i).put("description", sku.getDescription());
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    listener.onSuccess(jsonArray.toString());
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(listener!=null)
            {
                listener.onFail();
            }
        }
    }
}
