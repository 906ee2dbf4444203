/** Stand-in for Umeng analytics (not available here): a plain stand-in that keeps and logs what it is sent. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps each call in {@link #events()}, e.g. "onEvent shop_open", "onPause UnityPlayerActivity". */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static List<String> events() {
        return EVENTS;
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    private static void record(String event) {
        Log.d(TAG, event);
        EVENTS.add(event);
    }
}
