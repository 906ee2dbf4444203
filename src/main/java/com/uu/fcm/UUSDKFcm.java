/*
 * Starts Firebase Messaging for the game. FcmInit requests the device's token and logs it or the
 * failure. It also subscribes to a topic named by the UUGameId meta value, so that messages sent
 * to that topic reach the device. Both requests run asynchronously and only log their outcomes;
 * getInstance hands out one lazily created object.
 */
package com.uu.fcm;

import android.util.Log;

import com.ft.android.sdk.utils.FTSDKUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/** Subscribes to the game id's Firebase Messaging topic. */
public class UUSDKFcm {

    private static final String TAG = "uu_fcm";
    private static UUSDKFcm mInstance;

    public static UUSDKFcm getInstance() {
        if (mInstance == null) {
            mInstance = new UUSDKFcm();
        }
        return mInstance;
    }

    // FirebaseApp must be initialised first.
    public void FcmInit() {
        // The token request and the subscription start independently; neither waits for the other.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "FcmInit token:" + task.getResult());
                } else {
                    Log.d(TAG, "FcmInit token failed:" + task.getException());
                }
            }
        });
        // The meta value is read through the default FirebaseApp's application context, since
        // FcmInit takes no context of its own.
        String topic = FTSDKUtils.getMetaParam(FirebaseApp.getInstance().getApplicationContext(), "UUGameId");
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "subscribeToTopic " + topic + " success");
                } else {
                    Log.d(TAG, "subscribeToTopic " + topic + " failed:" + task.getException());
                }
            }
        });
    }
}
