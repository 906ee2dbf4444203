/** Stand-in for the Facebook app events SDK; keeps and logs each call. */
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

public class AppEventsLogger {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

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
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /**
     * Each call is only logged and kept in EVENTS; the Facebook SDK sends app events to its
     * servers instead.
     */
    private static void record(String event) {
        Log.d("AppEventsLogger", event);
        EVENTS.add(event);
    }
}
