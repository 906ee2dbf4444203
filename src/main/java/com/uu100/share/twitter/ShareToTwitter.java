package com.uu100.share.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.uu100.share.listener.SDKShareListener;

/** Shares to Twitter through its tweet URL. */
public class ShareToTwitter {

    private static final int REQUEST_CODE = 1001;

    /** A tweet has no title, so shareTitle is not sent. */
    public void shareToTwitter(Activity activity, String shareUrl, String shareTitle, String shareText, SDKShareListener listener) {
        try {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(shareText) + "&url=" + Uri.encode(shareUrl));
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            listener.shareFail(e.getMessage());
        }
    }
}
