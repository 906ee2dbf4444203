/** Stand-in for Firebase Analytics; keeps and logs events while collection is on. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static FirebaseAnalytics instance;

    private volatile boolean enabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Not part of Firebase's API: returns the shared list of kept events, each as name plus sorted
     * params.
     */
    public static List<String> events() {
        return EVENTS;
    }

    /**
     * No name or parameter checks, which Firebase applies, such as length limits.
     */
    public void logEvent(String name, Bundle params) {
        String event = name + " " + toMap(params);
        if (!enabled) {
            Log.d(TAG, "collection disabled, dropped " + event);
            return;
        }
        Log.d(TAG, event);
        EVENTS.add(event);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
        Log.d(TAG, "analytics collection enabled=" + enabled);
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
}
