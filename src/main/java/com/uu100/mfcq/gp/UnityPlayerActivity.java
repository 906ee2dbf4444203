/*
 * Hosts the Unity player as the app's only activity and exposes static entry points that the Unity
 * side calls to reach a publishing SDK, a rewarded-ad platform, analytics and AppsFlyer. onCreate
 * stores the instance in the static inst and then starts the SDK, Firebase messaging and
 * analytics; nearly every static method goes through inst, so none may run before onCreate. A
 * login request that arrives before SDK init succeeds is queued through isNeedLogin and replayed
 * from the init callback, and each accepted login also starts the ad platform that builds the
 * rewarded ad. Results go back to Unity through callToUnity as "name|payload" strings, while
 * lifecycle, input and memory events are forwarded to the player and the SDK.
 */
package com.uu100.mfcq.gp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.android.app.Activity.Viewloge;
import com.appsflyer.AppsFlyerLib;
import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.implement.SDKExternalInterface;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.FirebaseApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.uu.admob.UUAdPlatform;
import com.uu.admob.ad.UURewardedAd;
import com.uu.admob.listener.UUAdInitListener;
import com.uu.admob.listener.UUAdRewardListener;
import com.uu.fcm.UUSDKFcm;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
{
    /**
     * Created in onCreate; every lifecycle, memory and input forwarder below dereferences it, so
     * they all assume onCreate has run.
     */
    protected UnityPlayer mUnityPlayer;
    public static AdView adView;
    // Setup activity layout
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override protected void onCreate (Bundle savedInstanceState)
    {

        // Window features must be requested before setContentView adds the content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The "unity" extra is routed through the overridable hook and written back before the
        // player is built, so a subclass can change the arguments the player sees.
        String command = getIntent().getStringExtra("unity");
        command = updateUnityCommandLineArguments(command);
        getIntent().putExtra("unity", command);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // inst is set before sdkInit, which hands inst to the SDK; moving this later would pass
        // null there and to every static entry point used early.
        inst = this;
        getXmlConfigHelp = new GetXmlConfigHelp(this);

        // Cached for getIPhoneNotchScreenHeight, which reads the cutout from its root window
        // insets.
        decorView = getWindow().getDecorView();
        sdkInit();
        //Fcm群推
        FirebaseApp.initializeApp(inst);
        UUSDKFcm.getInstance().FcmInit();
        //友盟统计
        UMConfigure.init(inst,"5e997932167edd06dd00018d","uugame",1, "");
        //GAME场景
        UMGameAgent.init(this);

        Viewloge.c(this, 55614);
    }
    //接入SDK API


    private static SDKExternalInterface sdkExternalInterface = SDKExternalInterface.getInstance();
    /**
     * Shared log tag for the SDK, ad and lifecycle messages below.
     */
    private static String TAG = "Edward";
    private static String AdmobTAG = "Edward";
    /**
     * Set once in onCreate; the static entry points use it both as Context and as the Activity
     * that SDK screens and intents start from.
     */
    public static Activity inst;
    /**
     * Built in onCreate and read only by GetProjectParamsStr.
     */
    private static GetXmlConfigHelp getXmlConfigHelp;

    /**
     * Ad unit id that admobInit passes to every new UURewardedAd.
     */
    private static String uuAdId = "100005";
    /**
     * userId, gameId, channelId and token are filled from the login result in showSdkLogin; sdkPay
     * declares locals named gameId and userId that hide these statics.
     */
    private static String userId = "";
    private static String channelId = "";
    private static String roleName = "";
    private static String roleId = "";
    private static String gameId = "";
    private static String token = "";


    /**
     * Set when SDKLogin arrives before init has succeeded; initSuccess clears it and replays one
     * login.
     */
    private static boolean isNeedLogin = false;
    /**
     * Becomes true only in initSuccess; after initFail it stays false, so later SDKLogin calls are
     * queued rather than run.
     */
    private static boolean isSdkInited = false;
    // 激励视频广告
    static UURewardedAd mUURewardedAd = null;
    private static UURewardedAd mUURewardedAd2 = null;
    public static View decorView;
    //全面屏高度
    public static int statusBarHeight = 0;
    //    af参数
    static Map<String, Object> eventValues = new HashMap<String, Object>();
    /**
     * Appended after "AdSuccess|" in the reward callback; while it holds its initial empty value
     * Unity receives "showAdCall|AdSuccess|".
     */
    public static String _impressionJsonData = "";
    public static String impressionInfo = "";
    public static float currentAdPrice = 0;
    /**
     * centuryUUSDK and umengSDK are helpers that the SDK* entry points and GetProjectParamsStr
     * delegate to.
     */
    private static CenturyUUSDK centuryUUSDK = new CenturyUUSDK();
    private static UmengSDK umengSDK = new UmengSDK();

    //SDK初始化
    private static void sdkInit() {
        // Registers the init callbacks with the SDK using inst, so it depends on inst already
        // being set in onCreate.
        sdkExternalInterface.SDKInit(new SDKInitListener() {
            @Override
            public void initSuccess(String result) {
                Log.d(TAG, "initSuccess result:" + result);
                isSdkInited = true;
                // Clearing the flag before replaying limits a queued login to a single replay,
                // which passes "" as its argument.
                if (isNeedLogin) {
                    isNeedLogin = false;
                    SDKLogin("");
                }
            }

            @Override
            public void initFail(String result) {
                // Failure only logs: isSdkInited stays false, so a login requested earlier or
                // later stays queued with no replay unless init later succeeds.
                Log.d(TAG, "initFail result:" + result);

            }
        }, inst, "");
        Log.d(TAG, "SDKInit: test");
        sdkExternalInterface.onCreate(inst);
    }

    //SDK登陆
    public static void SDKLogin(String data) {
        // The data argument is never read; before init succeeds the request is only recorded, and
        // initSuccess replays it.
        if (!isSdkInited) {
            isNeedLogin = true;
            return;
        }
        // admobInit is posted to the UI thread and runs whether or not the login that follows
        // succeeds; each accepted SDKLogin call starts another ad-platform init.
        inst.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobInit();
            }
        });
        Log.d(TAG, "SDKLogin: SetSDKLogoutListener");
        //设置注销账号监听
        sdkExternalInterface.SetSDKLogoutListener(new SDKLogoutListener() {
            @Override
            public void logoutSuccess(String data) {
                callToUnity("SDKLogout", "1");
                Log.d(TAG, "logoutSuccess: " + data);
            }

            @Override
            public void logoutFail(String data) {
                callToUnity("SDKLogout", "0");
                Log.d(TAG, "logoutFail: " + data);
            }
        });
        Log.d(TAG, "SDKLogin: SDKLoginListener");

        // Opens the SDK login flow only after the logout listener is in place.
        showSdkLogin("");
    }

    //Facebook社交网络 用户中心入口
    public static void facebookFanPage(String data) {
        Log.d("Unity", "唤起用户中心");
        // The data argument is ignored; the SDK opens its page from inst.
        sdkExternalInterface.FacebookFanPage(inst);
    }

    //激励视频广告加载
    private static void admobInit() {
        // On success it reports "admobInitCall|1", then creates a new rewarded ad for uuAdId and
        // attaches its listener; on failure it reports "admobInitCall|0" and leaves mUURewardedAd
        // unchanged.
        UUAdPlatform.getInstance().initUUAd(inst, new UUAdInitListener() {
            @Override
            public void onSuccess(int code, String msg) {
                callToUnity("admobInitCall", "1");
                Log.d(TAG, "initUUAd onSuccess: code:" + code);
                Log.d(TAG, "initUUAd onSuccess: msg:" + msg);
                // Replaces any ad made by an earlier successful init, so rewardedAd always shows
                // the most recently created one.
                mUURewardedAd = new UURewardedAd(inst, uuAdId);


                mUURewardedAd.setRewardedVideoListener(new UUAdRewardListener() {

                    @Override
                    public void onCompleteReward(int code, String msg, String data) {

                        Log.d(TAG, "onCompleteReward: ");
                        // The reward event is the only one that carries data to Unity:
                        // "AdSuccess|" followed by the impression JSON string.
                        callToUnity("showAdCall", "AdSuccess|" + _impressionJsonData);
                    }

                    @Override
                    public void onLoadAdSuccess(int code, String msg, String data) {
                        // Load, click and start-show events are only logged; Unity learns only of
                        // reward, close and fail through "showAdCall".
                        Log.d(TAG, "onLoadAdSuccess: ");
                    }

                    @Override
                    public void onLoadAdFail(int code, String msg, String data) {
                        Log.d(TAG, "onLoadAdFail: ");
                    }

                    @Override
                    public void onAdClick(int code, String msg, String data) {

                        Log.d(TAG, "onAdClick: ");
                    }

                    @Override
                    public void onClose(int code, String msg, String data) {
                        Log.d(TAG, "onClose: ");
                        callToUnity("showAdCall", "AdClose");
                    }

                    @Override
                    public void onFail(int code, String msg, String data) {
                        Log.d(TAG, "onFail: ");
                        callToUnity("showAdCall", "AdFail");
                    }

                    @Override
                    public void onAdStartShow(int code, String msg, String data) {
                        Log.d(TAG, "onAdStartShow: ");
                    }
                });
                Log.e(TAG, "激励视频加载1...");

                Log.e(TAG, "激励视频加载2...");
            }

            @Override
            public void onFail(int code, String msg) {
                callToUnity("admobInitCall", "0");
                Log.d(TAG, "initUUAd onFail: code:" + code);
                Log.d(TAG, "initUUAd onFail: msg:" + msg);
            }
        });
    }

    //链接谷歌商店
    public static void jumpToGooglePlay(String data) {
        Intent intent;
        try {
            // It tries the Play Store app's market: URI first, then the store web URL; if neither
            // resolves to an activity, nothing happens, and the catch also swallows
            // ActivityNotFoundException.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + inst.getPackageName()));
            if (intent.resolveActivity(inst.getPackageManager()) != null) {
                inst.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(
                        Uri.parse("https://play.google.com/store/apps/details?id=" + inst.getPackageName()));
                if (intent.resolveActivity(inst.getPackageManager()) != null) {
                    inst.startActivity(intent);
                }
            }
        } catch (android.content.ActivityNotFoundException anfe) {
        }
    }


    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available through getIntent()
        setIntent(intent);
    }


    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The Unity player is torn down before super.onDestroy, and the SDK is notified after
        // both.
        mUnityPlayer.destroy();
        super.onDestroy();


        sdkExternalInterface.onDestroy(this);
        Log.e(TAG, "onDestroy");
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Focus loss is reported before the pause, the reverse of onResume, which restores focus
        // before resuming.
        mUnityPlayer.windowFocusChanged(false);
        mUnityPlayer.pause();
        //友盟页面流程统计
        MobclickAgent.onPause(this);
        //友盟GAME场景
        UMGameAgent.onPause(this);
        sdkExternalInterface.onPause(this);
        Log.e(TAG, "onPause");
    }

    // Resume Unity
    @Override protected void onResume()
    {
        // The SDK hook runs before super.onResume here, while onPause calls super first and the
        // SDK last.
        sdkExternalInterface.onResume(this);
        super.onResume();
        mUnityPlayer.windowFocusChanged(true);
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
        //友盟GAME场景
        UMGameAgent.onResume(this);
        Log.e(TAG, "onResume");
    }

    // Start Unity
    @Override protected void onStart()
    {
        super.onStart();
        // The player starts after super.onStart and before the SDK is told.
        mUnityPlayer.start();
        sdkExternalInterface.onStart(this);
        Log.e(TAG, "onStart");
        Viewloge.c(this, 55614);
    }

    // Restart Unity
    @Override protected void onRestart() {
        // Only the framework default runs on restart; the player and SDK are not told, as onStart
        // follows and handles them.
        super.onRestart();
    }

    // Stop Unity
    @Override protected void onStop()
    {
        super.onStop();
        // The player stops after super.onStop, and the SDK is told last.
        mUnityPlayer.stop();
        sdkExternalInterface.onStop(this);
        Log.e(TAG, "onStop");
    
    }

    @Override public void onBackPressed() {
    // Back presses that reach here get the framework default, which finishes the activity;
    // key-down Back is intercepted in onKeyDown.
    super.onBackPressed();

    }
    
    //重写onActivityResult()方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the SDK so its login and payment screens can finish
        // their flows.
        sdkExternalInterface.onActivityResult(requestCode,resultCode,data);
    }


    // 安卓权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         // Permission results go to the SDK after the framework default.
         sdkExternalInterface.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        // Low-memory signals are passed straight to the player.
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is mapped to Unity's low-memory signal; other trim
        // levels reach only the framework default.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public boolean  dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events are injected straight into the player; down and up
        // actions take the normal path to onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hook for subclasses; here it returns the argument unchanged, null included.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

//    消息传递给Unity
    public static void callToUnity(String callName, String msg) {
        Log.e(TAG, "callToUnity...." + callName + ",,," + msg);
        // Every message goes to the "CMain" object's "AndroidCallLua" method as a single string,
        // e.g. callToUnity("payCall", "1") sends "payCall|1"; msg may itself contain "|", as in
        // "showAdCall|AdSuccess|...", so the receiver cannot assume exactly two parts.
        UnityPlayer.UnitySendMessage("CMain", "AndroidCallLua", callName + "|"
                + msg);
    }

    //    友盟事件打点
    public static void customEvent(String eventName) {
        Log.e(TAG, "友盟事件打点：" + eventName);
        // The event name is sent as given, with inst as the context.
        MobclickAgent.onEvent(inst, eventName);
    }

    //    友盟游戏场景打点
    public static void startLevel(String levelStr) {
        // startLevel, failLevel and finishLevel pass the level string straight to the game
        // analytics.
        UMGameAgent.startLevel(levelStr);
    }

    public static void failLevel(String levelStr) {
        UMGameAgent.failLevel(levelStr);
    }

    public static void finishLevel(String levelStr) {
        UMGameAgent.finishLevel(levelStr);
    }

    public static void setPlayerLevel(String levelStr) {
        Log.e(TAG, "升级...." + levelStr);
        // levelStr must be a decimal integer; input such as "" or "3a" throws
        // NumberFormatException back to the caller.
        UMGameAgent.setPlayerLevel(Integer.valueOf(levelStr));
    }

//    支付
    public static void sdkPay(final String param) {
        // param must hold at least nine comma-separated fields in this order: serverId, gameId,
        // userId, productId, orderNumber, amount, diamondAmount, productDes, productName. Fewer
        // fields throw ArrayIndexOutOfBoundsException before the SDK is called, and because split
        // drops trailing empty strings, an empty final productName counts as missing.
        String[] paramIndex = param.split(",");
        Log.e(TAG, "param:" + param);
        Log.e(TAG, "paramIndex:" + paramIndex.length);
        final String serverId = paramIndex[0];
        // These locals hide the static gameId and userId, so the payment uses the values from
        // param, not those saved at login.
        final String gameId = paramIndex[1];
        final String userId = paramIndex[2];
        final String productId = paramIndex[3];
        final String orderNumber = paramIndex[4];
        final String amount = paramIndex[5];
        final String diamondAmount = paramIndex[6];
        final String productDes = paramIndex[7];
        final String productName = paramIndex[8];
        Log.e(TAG, "serverId:" + serverId
                + " |gameId:" + gameId
                + " |userId" + userId
                + " |productId" + productId
                + " |orderNumber" + orderNumber
                + " |amount" + amount
                + " |diamondAmount" + diamondAmount
                + " |sdkProductDes" + productDes
                + " |sdkProductName" + productName
        );
        // Unity receives "payCall|1" on success, "payCall|0" on failure and "payCall|-1" on
        // cancel.
        sdkExternalInterface.SDKPay(new SDKPayListener() {
            @Override
            public void paySuccess(String result) {
                Log.d(TAG, "sdk paySuccess:" + result);
                callToUnity("payCall", "1");
                //支付成功打点
                UMGameAgent.pay(Double.parseDouble(amount), Integer.parseInt(productId), 1);

            }

            @Override
            public void payFail(String result) {
                Log.d(TAG, "sdk payFail:" + result);
                callToUnity("payCall", "0");
            }

            @Override
            public void payCancel() {
                Log.d(TAG, "payCancel");
                callToUnity("payCall", "-1");
            }
        }, inst, serverId, gameId, userId, productId, orderNumber, amount, diamondAmount, productDes, productName, "");
    }

//    创建角色
    public static void createRole(String param) {
        // It reads the comma-separated fields by index, skipping index 2, because serverName comes
        // from the app label instead; roleName and roleId both take index 5. For example
        // "1,u9,x,12,0,Hero" gives serverId 1, userId u9, roleLevel 12, vipLevel 0, and Hero for
        // both names. Any exception, including too few fields, is printed, and the SDK is not
        // called.
        try {
            JSONObject jsonData = new JSONObject();
            String[] paramIndex = param.split(",");

            jsonData.put("serverId", paramIndex[0]);
            jsonData.put("userId", paramIndex[1]);
            jsonData.put("serverName", getAppName());
            jsonData.put("roleLevel", paramIndex[3]);
            jsonData.put("vipLevel", paramIndex[4]);
            jsonData.put("roleName", paramIndex[5]);
            jsonData.put("roleId", paramIndex[5]);
            //暂无此数据，默认为0
            jsonData.put("roleBalance", 0);
            jsonData.put("roleUnion", "");
            sdkExternalInterface.SDKCreateRole(inst, jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    角色数据收集
    public static void enterGame(String param) {
        // It builds the same JSON from the same field layout as createRole, but sends it through
        // SDKEnterGame.
        try {
            JSONObject jsonData = new JSONObject();
            String[] paramIndex = param.split(",");

            jsonData.put("serverId", paramIndex[0]);
            jsonData.put("userId", paramIndex[1]);
            jsonData.put("serverName", getAppName());
            jsonData.put("roleLevel", paramIndex[3]);
            jsonData.put("vipLevel", paramIndex[4]);
            jsonData.put("roleName", paramIndex[5]);
            jsonData.put("roleId", paramIndex[5]);
            //暂无此数据，默认为0
            jsonData.put("roleBalance", 0);
            jsonData.put("roleUnion", "");
            sdkExternalInterface.SDKEnterGame(inst, jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    角色更新数据收集
    public static void updateRoleInfo(String param) {
        // It builds the same JSON from the same field layout as createRole, but sends it as a
        // role-info update.
        try {
            JSONObject jsonData = new JSONObject();
            String[] paramIndex = param.split(",");

            jsonData.put("serverId", paramIndex[0]);
            jsonData.put("userId", paramIndex[1]);
            jsonData.put("serverName", getAppName());
            jsonData.put("roleLevel", paramIndex[3]);
            jsonData.put("vipLevel", paramIndex[4]);
            jsonData.put("roleName", paramIndex[5]);
            jsonData.put("roleId", paramIndex[5]);
            //暂无此数据，默认为0
            jsonData.put("roleBalance", 0);
            jsonData.put("roleUnion", "");
            sdkExternalInterface.SDKRoleInfoUpdate(inst, jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 9.0版本设置全面屏
    public void ISAndroidPFullScreen() {
        // It sets fullscreen flags on both the decor view and the window. From API 28 on, it also
        // lets content extend into short-edge cutouts and then overwrites statusBarHeight with the
        // system status bar height.
        Window w = getWindow();
        View decorView = w.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(flags);
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = w.getAttributes();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            Log.d("Unity", "是安卓P");
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            w.setAttributes(lp);
            getTopStatusBarHeight(inst);
        }
    }

    // 刘海适配
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static int getIPhoneNotchScreenHeight(String data) {
        // 全面屏才需要做的处理
        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // decorView must already be attached to a window, because getRootWindowInsets returns
            // null before that.
            DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
            int topHeightPx = 0;
            // It returns the top safe inset only when the cutout has bounding rects, e.g. an inset
            // of 80 with one rect stores and returns 80. A missing cutout, or one without rects,
            // returns 0 and leaves statusBarHeight untouched.
            if(cutout!=null){
                topHeightPx  = cutout.getSafeInsetTop();
                List<Rect> cutoutList = cutout.getBoundingRects();
                if(cutoutList ==null|| cutoutList.size()==0){
                    Log.d("Unity", "这个不是刘海屏");
                }
                else{
                    Log.d("Unity", "这个是刘海屏并且刘海高度为" + topHeightPx);
                    return sendTopInfo(true,topHeightPx);
                }

            }
            else{
                Log.d("Unity", "这个不是刘海屏设备");
            }
        }
        return 0;
    }
    static int sendTopInfo(boolean isNotch,int notchHeight){
        // The height is stored in statusBarHeight and returned unchanged; isNotch affects only the
        // local string.
        String json;
        if(isNotch)
            json = "1,"+notchHeight;
        else
            json = "0,"+notchHeight;
        statusBarHeight = notchHeight;
        return  notchHeight;
    }
    // 获取状态栏高度
    public void getTopStatusBarHeight(Context context) {
        int top = 0;
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            top = context.getResources().getDimensionPixelSize(resourceId);
            Log.d("Unity", "状态栏高度" + top);
        }
        statusBarHeight = top;
    }
    // 用户中心
    public static void sdkUserCenter(String param) {
        Log.d("Unity", "唤起用户中心");
        // param is passed through to the SDK untouched.
        sdkExternalInterface.SDKUserCenter(inst, param);
    }

    //登陆
    public static void showSdkLogin(String data) {
        // On success it needs the uid, uugameId, channelId and token keys; for example uid 42,
        // token t, uugameId 7 and channelId 3 send "loginEventCall|1,42,t,7,3". Both cancel and
        // fail send "loginEventCall|0".
        sdkExternalInterface.SDKLogin(new SDKLoginListener() {
            @Override
            public void loginSuccess(final String loginResult) {
                Log.d(TAG, "loginSuccess result: " + loginResult);

                //登录成功
                try {
                    JSONObject jsonObject = new JSONObject(loginResult);
                    // The statics are assigned one at a time, so if a later key is missing the
                    // earlier ones are already updated, getString throws, and Unity gets no login
                    // message at all.
                    userId = jsonObject.getString("uid");
                    gameId = jsonObject.getString("uugameId");
                    channelId = jsonObject.getString("channelId");
                    token = jsonObject.getString("token");
                    Log.e(TAG, "userId:" + userId);
                    callToUnity("loginEventCall", "1,"
                            + userId + ","
                            + token + ","
                            + gameId + ","
                            + channelId
                    );


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginCancel() {
                //取消登录
                callToUnity("loginEventCall", "0");
                Log.d(TAG, "loginCancel");
            }

            @Override
            public void loginFail(String failMsg) {
                callToUnity("loginEventCall", "0");
                //登录失败
                Log.d(TAG, "loginFail");
            }
        }, inst, "");
    }

    public static void NativeJumpBrowser(final String url) {
        try {
            // Unlike jumpToGooglePlay, there is no resolve check: when no app can open the URI,
            // the ActivityNotFoundException is swallowed and nothing happens.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            inst.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up, Back included, is injected into the player, and the player's result
        // decides whether it was consumed.
        return mUnityPlayer.injectEvent(event);
    }

    // Android Back Key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported to Unity as "onBackPressed|1" rather than injected into the player;
        // returning false leaves the key-down unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callToUnity("onBackPressed", "1");
            Log.d(TAG, "摁了一次返回键");
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Touch and generic motion events go straight to the player, which decides whether they
        // were consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }


    //    google get gaId
    public static String getGaId(final String data) {
        AdvertisingIdClient.Info info = null;
        try {
            // This is a blocking Play services call that must not run on the main thread; if any
            // of the listed connection errors occurs, the method returns "".
            info = AdvertisingIdClient.getAdvertisingIdInfo(inst);
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            // Unrecoverable error connecting to Google Play services.
        }
        if (info == null) {
            return "";
        }

        String id = info.getId();
        boolean isLAT = info.isLimitAdTrackingEnabled();
        Log.d(TAG, "gaId:" + id);
        return id;
    }

//    af亦用，格式: key,value|key,value
    private static Map<String, Object> splitStr(String msg) {
        // It parses "key,value|key,value", e.g. "a,1|b,2" gives {a=1, b=2}; text after a second
        // comma is dropped, a repeated key keeps its last value, and a pair without a comma (an
        // empty msg included) throws ArrayIndexOutOfBoundsException.
        Map<String, Object> map = new HashMap<String, Object>();
        String[] arr = msg.split("\\|");
        Log.e(TAG, "str:" + msg);
        Log.e(TAG, "tmpArr:" + arr[0]);

        for (int i = 0; i < arr.length; i++) {
            String[] tmpArr = arr[i].split(",");
            map.put(tmpArr[0], tmpArr[1]);

        }


        return map;
    }

//    af自定义事件打点
    public static void afCustomEvent(String msg) {
        Log.d(TAG, "af自定义事件1：" + msg);
        // The event is named "af_" plus the "point" value and carries the whole map, point
        // included, e.g. "point,login|lv,3" logs "af_login" with {point=login, lv=3}; without a
        // point key the name becomes "af_null".
        Map<String, Object> map = splitStr(msg);

        String point = String.valueOf(map.get("point"));
        Log.d(TAG, "af自定义事件4：" + point);
        AppsFlyerLib.getInstance().logEvent(inst, "af_" + point, map);
        Log.d(TAG, "af自定义事件3：");
    }

    //    af自定义事件打点 2
    public static void afCustomEvent2(String msg) {
        Log.d(TAG, "af2自定义事件1：" + msg);
        // msg becomes the suffix of the event name, and no values are sent with it.
        AppsFlyerLib.getInstance().logEvent(inst, "af_" + msg, null);
    }

    //    SDK服务入口
    public static void sdkService(String data){
        // The data argument is ignored.
        sdkExternalInterface.SDKService(inst);
    }

    //    工具方法获取App名称
    private static String getAppName() {
        try {
            // If the label is not a string resource, labelRes is 0, getString throws, and "" is
            // returned; in that case the role JSON gets an empty serverName.
            PackageManager packageManager = inst.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(inst.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return inst.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    //    get Appsflyer ID
    public static String getAppsflyerId(String data){
        // data is ignored, and the AppsFlyer id for inst is returned as is.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(inst);
    }



    //    app Store评论
    public static void SDKAppReview(String data){
        // SDKAppReview, SDKQuestionnaire, SDKNetCheck and SDKGetQuestionnaireBtnShowtype all pass
        // inst and the raw data string to the CenturyUUSDK helper.
        centuryUUSDK.appReview(inst, data);
    }
    public static void SDKQuestionnaire(String data){
        centuryUUSDK.questionnaire(inst, data);
    }
    public static void SDKNetCheck(String data){
        centuryUUSDK.netCheck(inst, data);
    }
    public static void SDKGetQuestionnaireBtnShowtype(String data){
        centuryUUSDK.getQuestionnaireBtnShowtype(inst, data);
    }

    public static String GetProjectParamsStr(String data){

        // It joins the three parameter strings with "|", e.g. parts A, B and C give "A|B|C";
        // getXmlConfigHelp is set only in onCreate, so this call depends on it.
        return centuryUUSDK.GetSDKParamStr() + "|" + umengSDK.GetSDKParamStr() + "|"+ getXmlConfigHelp.GetAllXmlCfg();
    }

    public static void sdkGetInviteCode(String data){
        // The data argument is ignored; only inst is passed.
        centuryUUSDK.getInviteCode(inst);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void sdkShareInviteCode(String data){
        centuryUUSDK.shareInviteCode(inst, data);
    }

    public static void sdkCheckInviteCode(String data){
        Log.e(TAG, "sdkCheckInviteCode:" + data);
        centuryUUSDK.checkInviteCode(inst, data);
    }
    // 激励视频广告
    public static void rewardedAd(String data) {
        // data is ignored; the show is posted to the UI thread and uses whichever ad admobInit
        // created last.
        inst.runOnUiThread(new RewardedAdShower());
    }

}
