/*
 * Reports lifecycle and payment events to AppsFlyer through AppsFlyerLib's shared instance, each
 * under a fixed event name. CollectActivation fetches the developer key from app metadata,
 * initializes the library with a conversion listener and starts tracking, so it is meant to run
 * before the track calls. Register and login set the customer user id before they send their
 * event. Pre-pay and purchase build a value map with order, currency and channel. Register,
 * pre-pay and purchase are package-private.
 */
package com.ft.android.sdk.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ft.android.sdk.utils.FTSDKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 数据采集代理类，通过调用 {@link FirebaseCollect#getInstance()} 调用
 *
 */
public class FirebaseCollect {

    /**
     * 单例模式
     */
    private static class FirebaseHolder{
        /**
         * Built on the first getInstance call, when the holder class loads; class setup runs once,
         * so there is one shared object.
         */
        private static FirebaseCollect instance = new FirebaseCollect();
    }

    private FirebaseCollect(){

    }

    public static FirebaseCollect getInstance(){
        return FirebaseHolder.instance;
    }

    /**
     *  首次激活后至进入游戏前采集
     */
    public void CollectActivation(Application application){
        //AF平台key
        String devKey = FTSDKUtils.getMetaParam(application,"DEV_KEY");
        //使用此方法获得广告参数结果：
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }

        };
        //appsflyers 初始化
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, application);

        // Tracking starts only after init has supplied the key and the listener; the listener's
        // callbacks take no action on attribution results.
        AppsFlyerLib.getInstance().startTracking(application);
    }

    /**
     * 启动数据采集
     */
    public void CollectLaunch(Context context){
        //发送数据到 appflyers
        AppsFlyerLib.getInstance().trackEvent(context, "af_uuapplaunch", null);
    }

    /**
     * 注册事件采集
     */
    void CollectRegister(Context context,String userId){
        //设置用户ID
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        //发送数据到 appflyers
        AppsFlyerLib.getInstance().trackEvent(context,"af_register", null);
    }

    /**
     * 登录数据采集
     */
    public void CollectLogin(Activity context,String userId,String userName){
        //发送数据到 appflyers
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        // The user id is set first, so this login event and later ones carry it.
        AppsFlyerLib.getInstance().trackEvent(context, "af_login",null);
    }

    /**
     * 进入游戏（appflyers）
     */
    public void CollectEnterGame(Context context,String dataMap){
        //发送数据到 appflyers
        AppsFlyerLib.getInstance().trackEvent(context, "af_entergame", null);
    }

    /**
     * 角色创建成功采集（appflyers）
     */
    public void CollectCreateRole(Context context){
        //发送数据到 appflyers
        AppsFlyerLib.getInstance().trackEvent(context, "af_createRole", null);
    }

    /**
     * 订单生成（appflyers）
     */
    void CollectPrePay(Context context, String product, double amount,
                                     String orderId, String productId, String currencyType, double actualCurrencyAmount){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is fixed at 0 when the order is created, so a placed order adds no revenue; the
        // paid amount goes out with af_purchase in CollectPay.
        eventValue.put("af_revenue", 0);
        eventValue.put("af_content_id",orderId);
        //货币数据
        eventValue.put("af_currency",currencyType);
        // Tags the order's description with the value FTSDKUtils.getMetaParam returns for the key
        // CHANNEL.
        eventValue.put("af_description", FTSDKUtils.getMetaParam(context,"CHANNEL"));

        //发送数据到 appflyers
        AppsFlyerLib.getInstance().trackEvent(context, "af_prepay", eventValue);
    }

    /**
     * 支付成功（appflyers）
     */
    void CollectPay(Context context, String product, double amount,
                                     String orderId, String currencyType, String productType, String extraInfo){

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The double goes into the map as is; for example, 4.99 with currency "USD" sends
        // af_revenue 4.99 and af_currency USD.
        eventValue.put("af_revenue", amount);
        eventValue.put("af_content_type", productType);
        eventValue.put("af_content_id",orderId);
        //货币数据
        eventValue.put("af_currency",currencyType);
        eventValue.put("af_description", FTSDKUtils.getMetaParam(context,"CHANNEL"));

        //发送数据到 appflyers
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

}
