/** Stand-in for the AppsFlyer SDK (not available here): a plain stand-in that keeps and logs the events it is sent. */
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

/**
 * Keeps each event as "name map" in {@link #events()} and gives one AppsFlyer id per install,
 * kept in SharedPreferences.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The events sent so far, e.g. "af_login {point=login, level=5}". */
    public static List<String> events() {
        return EVENTS;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.d(TAG, "init devKey=" + devKey);
        return this;
    }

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
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_UID, uid).commit();
        }
        return uid;
    }
}
