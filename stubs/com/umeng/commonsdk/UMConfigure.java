/** Stand-in for the Umeng common SDK (not available here): a plain init that only logs. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Umeng's configuration entry. */
public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
