/*
 * Forwards a named event and its bundle to Firebase Analytics through the instance for the given
 * context.
 */
package com.uu.gamestatics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Sends custom events to Firebase Analytics. */
public enum FirebaseCollect {
    INSTANCE;

    public void CollectCustomEvent(Context context, String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}
