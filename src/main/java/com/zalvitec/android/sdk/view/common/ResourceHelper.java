package com.zalvitec.android.sdk.view.common;

import android.content.Context;

/** Finds the app's resources by type and name. */
public class ResourceHelper {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
