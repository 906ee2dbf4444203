/** Stand-in for Umeng analytics; keeps and logs each call. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Not part of Umeng's API: returns the shared list of recorded calls.
     */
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
        Log.d("MobclickAgent", event);
        EVENTS.add(event);
    }
}
