/** Stand-in for Unity's player view; records lifecycle calls and UnitySendMessage texts. */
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

public class UnityPlayer extends FrameLayout {
    private static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        // Keeps only the message text; the real call delivers it to the named object's method in
        // the engine.
        MESSAGES.add(msg);
    }

    /**
     * Not part of Unity's API: these return and clear what was recorded.
     */
    public static List<String> drainMessages() {
        return drain(MESSAGES);
    }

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
        record("injectEvent(" + (event instanceof KeyEvent ? KeyEvent.keyCodeToString(((KeyEvent) event).getKeyCode())
                : event.getClass().getSimpleName()) + ")");
        return true;
    }

    private static void record(String call) {
        Log.d("UnityPlayer", call);
        CALLS.add(call);
    }

    private static List<String> drain(List<String> list) {
        synchronized (list) {
            List<String> copy = new ArrayList<>(list);
            list.clear();
            return copy;
        }
    }
}
