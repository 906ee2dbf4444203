/** Stand-in for the AppsFlyer SDK; keeps and logs events as "name map". */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public static List<String> events() {
        return EVENTS;
    }

    /**
     * The listener and context are unused, so no conversion or attribution callback ever arrives,
     * unlike the SDK, which reports them to the listener.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.d(TAG, "init devKey=" + devKey);
        return this;
    }

    /**
     * Only logs; the SDK starts sessions and sends data here.
     */
    public void startTracking(Application application) {
        Log.d(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        Log.d(TAG, "event " + event + " customerUserId=" + customerUserId);
        EVENTS.add(event);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("AF_INSTALLATION", uid).commit();
        }
        return uid;
    }
}
