/** Stand-in for the Unity engine's player view (not available here): a plain FrameLayout that records what it is sent. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each lifecycle call by name and the text of each UnitySendMessage, which it also
 * prints. Takes every input event, as Unity's view does.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        MESSAGES.add(msg);
    }

    /** Returns and clears the message texts (the third argument) sent so far. */
    public static List<String> drainMessages() {
        return drain(MESSAGES);
    }

    /** Returns and clears the lifecycle calls made so far, in order. */
    public static List<String> drainCalls() {
        return drain(CALLS);
    }

    public void destroy() {
        record("destroy");
    }

    public void windowFocusChanged(boolean hasFocus) {
        record("windowFocusChanged(" + hasFocus + ")");
    }

    public void pause() {
        record("pause");
    }

    public void resume() {
        record("resume");
    }

    public void start() {
        record("start");
    }

    public void stop() {
        record("stop");
    }

    public void lowMemory() {
        record("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        record("configurationChanged");
    }

    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            record("injectEvent(" + KeyEvent.keyCodeToString(((KeyEvent) event).getKeyCode()) + ")");
        } else {
            record("injectEvent(" + event.getClass().getSimpleName() + ")");
        }
        return true;
    }

    private static void record(String call) {
        Log.d(TAG, call);
        CALLS.add(call);
    }

    private static List<String> drain(List<String> list) {
        synchronized (list) {
            List<String> copy = new ArrayList<String>(list);
            list.clear();
            return copy;
        }
    }
}
