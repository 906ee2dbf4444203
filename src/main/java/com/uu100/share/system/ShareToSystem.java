/*
 * Parses a JSON share request, joins its content and shareUrl fields into plain text, and opens
 * Android's share chooser with request code 1001. The chosen target is reported by a broadcast to
 * UUShareSDK.UUSystemShareReceiver through a PendingIntent's IntentSender, the chooser form that
 * needs API 22. Any exception, such as malformed JSON, goes to the listener's shareFail.
 */
package com.uu100.share.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.uu100.share.UUShareSDK;
import com.uu100.share.listener.SDKShareListener;

import org.json.JSONObject;

/** Shares text through Android's share chooser. */
public class ShareToSystem {

    private static final int REQUEST_CODE = 1001;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void SDKShareBySystem(Activity activity, String shareContent, SDKShareListener listener) {
        try {
            JSONObject jsonObject = new JSONObject(shareContent);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // optString gives an empty string for a missing key, so a request without shareUrl
            // shares the content followed by a bare newline.
            intent.putExtra(Intent.EXTRA_TEXT, jsonObject.optString("content") + "\n" + jsonObject.optString("shareUrl"));
            Intent receiver = new Intent(activity, UUShareSDK.UUSystemShareReceiver.class);
            // Android 12 and later demand an explicit mutability flag. FLAG_UPDATE_CURRENT reuses
            // the one PendingIntent for request code 0 across shares.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, receiver,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            activity.startActivityForResult(Intent.createChooser(intent, null, pendingIntent.getIntentSender()), REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            listener.shareFail(e.getMessage());
        }
    }
}
