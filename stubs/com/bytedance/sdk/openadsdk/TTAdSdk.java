/** Stand-in for the Pangle ads SDK (not available here): a plain init that succeeds when an app id is given. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/** Starts the SDK; the result is posted to the main looper. */
public class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        Log.d(TAG, "init appId=" + config.appId + " debug=" + config.debug
                + " useTextureView=" + config.useTextureView + " coppa=" + config.coppa);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.appId)) {
                    callback.fail(4000, "appId is empty");
                } else {
                    callback.success();
                }
            }
        });
    }

    /** Told whether init succeeded. */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
