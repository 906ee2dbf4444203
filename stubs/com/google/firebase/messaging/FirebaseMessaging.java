/** Stand-in for Firebase Cloud Messaging (not available here): a plain stand-in with one token per install and the topics it is asked to join. */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Gives the install's token (kept in SharedPreferences) and keeps subscribed topics in {@link #topics()}. */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final List<String> TOPICS = Collections.synchronizedList(new ArrayList<String>());
    private static FirebaseMessaging instance;

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance());
        }
        return instance;
    }

    public static List<String> topics() {
        return TOPICS;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<String>();
        source.setResult(token());
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (TOPICS) {
            if (!TOPICS.contains(topic)) {
                TOPICS.add(topic);
            }
        }
        Log.d(TAG, "subscribeToTopic " + topic);
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }

    private synchronized String token() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
