package com.uu100.share.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uu100.share.listener.SDKShareListener;

/** Shares to LINE through its share URL. */
public class ShareToLine {

    private static final int REQUEST_CODE = 1001;

    /** LINE's message has no title, so shareTitle is not sent. */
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
