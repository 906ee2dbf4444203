/** Stand-in for the Facebook app events SDK (not available here): a plain stand-in that keeps and logs what it is sent. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps each call in {@link #events()}: "activateApp <package>", "<name> {k=v, ...}",
 * "logPurchase 0.99 USD {k=v, ...}" ("null" for no parameters).
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static List<String> events() {
        return EVENTS;
    }

    public static void activateApp(Application application) {
        record("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName + " " + toMap(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode()
                + " " + toMap(parameters));
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new TreeMap<String, Object>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    private static void record(String event) {
        Log.d(TAG, event);
        EVENTS.add(event);
    }
}
