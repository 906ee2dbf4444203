/** Stand-in for an outside protection/tracking hook; only logs. */
package com.android.app.Activity;

import android.app.Activity;
import android.util.Log;

public class Viewloge {
    public static void c(Activity activity, int code) {
        Log.d("Viewloge", "c " + activity.getClass().getSimpleName() + " " + code);
    }
}
