package com.uu100.share.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uu100.share.listener.SDKShareListener;

/**
 * Shares text and a link through LINE's share URL, opened by the LINE app or the browser. The
 * result comes back to the activity with request code 1001.
 */
public class ShareToLine {

    private static final int REQUEST_CODE = 1001;

    /**
     * LINE's message has no title, so shareTitle is not sent.
     */
    public void shareToLine(Activity activity, String shareUrl, String shareTitle, String shareText, SDKShareListener listener) {
        try {
            Uri uri = Uri.parse("https://line.me/R/msg/text/?" + Uri.encode(shareText + "\n" + shareUrl));
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            listener.shareFail(e.getMessage());
        }
    }
}
