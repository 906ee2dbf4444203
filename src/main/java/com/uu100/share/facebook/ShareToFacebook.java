/*
 * Sends text or an image to the Facebook app by pinning a send intent to its package and starting
 * it for a result with request code 1002. The listener from the latest share call is kept in a
 * field. onActivityResult, which the hosting activity has to forward, maps the result code to
 * success, cancel or failure on that listener. If the app is not installed, the failure reaches
 * the listener at once.
 */
package com.uu100.share.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.uu100.share.listener.SDKShareListener;

/** Shares to the Facebook app with a send intent. */
public class ShareToFacebook {

    private static final int FACEBOOK_REQUEST_CODE = 1002;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private SDKShareListener mListener;

    public void FBShareContentURL(Activity activity, String shareContent, String shareUrl, SDKShareListener listener) {
        share(activity, textIntent(shareContent, shareUrl), listener);
    }

    public void FBShareContentVedio(Activity activity, String shareContent, String shareVedioURL, SDKShareListener listener) {
        share(activity, textIntent(shareContent, shareVedioURL), listener);
    }

    public void FBShareContentImage(Activity activity, Bitmap bitmap, String shareContent, SDKShareListener listener) {
        // The bitmap is first saved to the shared media store so the Facebook app can read it
        // through the returned URI, and insertImage returns null when saving fails.
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", shareContent);
        if (path == null) {
            listener.shareFail("the image could not be saved");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        share(activity, intent, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving before any share, are ignored.
        if (requestCode != FACEBOOK_REQUEST_CODE || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            mListener.shareSuccess("");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mListener.shareCancel();
        } else {
            mListener.shareFail("resultCode:" + resultCode);
        }
    }

    private Intent textIntent(String shareContent, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Content and URL are joined by a newline, e.g. "Play now" and a link give "Play now", a
        // line break, then the link.
        intent.putExtra(Intent.EXTRA_TEXT, shareContent + "\n" + url);
        return intent;
    }

    private void share(Activity activity, Intent intent, SDKShareListener listener) {
        // Stored before starting so onActivityResult can reach it. A later share replaces it, so
        // only the latest listener hears a result.
        mListener = listener;
        // Pinning the package means a missing Facebook app makes startActivityForResult throw
        // ActivityNotFoundException instead of showing a chooser.
        intent.setPackage(FACEBOOK_PACKAGE);
        try {
            activity.startActivityForResult(intent, FACEBOOK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            listener.shareFail(e.getMessage());
        }
    }
}
