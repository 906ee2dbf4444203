/*
 * Forwards custom events to AppsFlyer through the library's shared tracker; callers reach the
 * single instance through getInstance or INSTANCE.
 */
package com.ft.android.sdk.statistic;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * AppsFlyer 数据采集代理类，通过调用 {@link AppsflyerCollect#getInstance()} 调用
 *
 */
public class AppsflyerCollect {

    /**
     * 单例模式
     */
    private static class AppsflyerHolder{
        private static AppsflyerCollect instance = new AppsflyerCollect();
    }

    private AppsflyerCollect(){

    }

    public static AppsflyerCollect getInstance(){
        return AppsflyerHolder.instance;
    }
    /**
     * Set from getInstance while the class is set up, so it holds the same object that the holder
     * created.
     */
    public static final AppsflyerCollect INSTANCE = getInstance();

    /**
     * 自定义事件采集
     */
    public void CollectCustomEvent(Context context, String event, Map values){
        //发送数据到 appflyers ,特殊事件
        AppsFlyerLib.getInstance().trackEvent(context, event, values);
    }
}
