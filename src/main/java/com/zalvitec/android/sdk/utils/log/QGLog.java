package com.zalvitec.android.sdk.utils.log;

import android.util.Log;

/** The SDK's debug log. */
public class QGLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
