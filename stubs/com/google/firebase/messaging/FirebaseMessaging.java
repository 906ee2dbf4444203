/** Stand-in for Firebase Cloud Messaging: one token per install; keeps the topics joined. */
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

public class FirebaseMessaging {
    private static final List<String> TOPICS = Collections.synchronizedList(new ArrayList<>());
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

    /**
     * Not part of Firebase's API: returns the topics joined in this process.
     */
    public static List<String> topics() {
        return TOPICS;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token());
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (TOPICS) {
            if (!TOPICS.contains(topic)) {
                TOPICS.add(topic);
            }
        }
        Log.d("FirebaseMessaging", "subscribeToTopic " + topic);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * A random hex string kept in shared preferences, made without the server request Firebase's
     * getToken performs.
     */
    private synchronized String token() {
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
