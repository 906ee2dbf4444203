/** Stand-in for Umeng game analytics; keeps and logs each call. */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMGameAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Not part of Umeng's API: returns the shared list of recorded calls.
     */
    public static List<String> events() {
        return EVENTS;
    }

    public static void init(Context context) {
        record("init " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        record("setPlayerLevel " + level);
    }

    public static void pay(double money, double coin, int source) {
        record("pay " + money + " " + coin + " " + source);
    }

    private static void record(String event) {
        Log.d("UMGameAgent", event);
        EVENTS.add(event);
    }
}
