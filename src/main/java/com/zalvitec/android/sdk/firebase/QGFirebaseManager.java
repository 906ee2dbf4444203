/*
 * Turns Firebase Analytics data collection on or off for the given Application, looking up the
 * analytics instance again on each call.
 */
package com.zalvitec.android.sdk.firebase;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Switches Firebase Analytics collection. */
public class QGFirebaseManager {

    private final Application application;

    public QGFirebaseManager(Application application) {
        this.application = application;
    }

    public void setAnalyticsEnable(boolean enable) {
        FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(enable);
    }
}
