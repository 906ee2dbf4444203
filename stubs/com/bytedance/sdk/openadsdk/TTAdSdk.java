/** Stand-in for the Pangle ads SDK; init succeeds when an app id is given. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.d("TTAdSdk", "init appId=" + config.appId + " debug=" + config.debug
                + " useTextureView=" + config.useTextureView + " coppa=" + config.coppa);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                callback.fail(4000, "appId is empty");
            } else {
                callback.success();
            }
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
