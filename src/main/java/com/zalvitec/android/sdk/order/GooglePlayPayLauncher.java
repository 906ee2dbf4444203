/*
 * Lazily created singleton that starts a Google Play payment by passing the activity, order info
 * and role info to NewGooglePlayActivity's companion start method. getInstance uses double-checked
 * locking on the class, and the volatile field lets other threads see the built instance.
 */
package com.zalvitec.android.sdk.order;

import android.app.Activity;

import com.zalvitec.android.sdk.activity.NewGooglePlayActivity;
import com.zalvitec.android.sdk.bean.QGOrderInfo;
import com.zalvitec.android.sdk.bean.QGRoleInfo;

/**
 * description:GooglePlay 拉起谷歌支付
 */
public class GooglePlayPayLauncher {

    public volatile static GooglePlayPayLauncher instance;

    public static GooglePlayPayLauncher getInstance() {
        if (instance == null) {
            synchronized (GooglePlayPayLauncher.class) {
                if (instance == null) {
                    instance = new GooglePlayPayLauncher();
                }
            }
        }
        return instance;
    }

    public void launch(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        NewGooglePlayActivity.Companion.start(activity, orderInfo, roleInfo);
    }
}
