/*
 * Keeps one lazily created SdkCore for the process, holding the application context that init
 * derives from its argument; getContext returns null until init has run.
 */
package com.zalvitec.android.sdk;

import android.content.Context;

/** Holds the SDK's application context. */
public class SdkCore {

    private static SdkCore instance;

    private Context context;

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
