/** Stand-in for an outside protection/tracking hook (not available here): a plain stand-in that only logs. */
package com.android.app.Activity;

import android.app.Activity;
import android.util.Log;

/** Logs each call with the Activity and the code it is given. */
public class Viewloge {
    private static final String TAG = "Viewloge";

    public static void c(Activity activity, int code) {
        Log.d(TAG, "c " + activity.getClass().getSimpleName() + " " + code);
    }
}
