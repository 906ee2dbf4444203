/*
 * Routes share requests to helpers for each network and reports system-share results to one stored
 * listener. A lazily created singleton holds the latest listener and the latest Facebook helper,
 * and the static shareSuccess flag is shared with the broadcast receiver. The system share clears
 * the flag, and the receiver sets it when a broadcast arrives. onActivityResult for request code
 * 1001 reads the flag and calls shareSuccess or shareCancel. Line and Twitter set the flag before
 * sharing, so that same path reports success for them.
 */
package com.uu100.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.uu100.share.facebook.ShareToFacebook;
import com.uu100.share.line.ShareToLine;
import com.uu100.share.listener.SDKShareListener;
import com.uu100.share.system.ShareToSystem;
import com.uu100.share.twitter.ShareToTwitter;

public class UUShareSDK implements ShareInterface{
    /**
     * This helper is replaced on every Facebook share, so only the most recent one receives
     * forwarded activity results.
     */
    ShareToFacebook uuFaceBookShare;
     private static UUShareSDK mInstance;
    public  SDKShareListener mSdkShareListener = null;
    String TAG = "UUSDK_Share";
    /**
     * Created on the first call and returned on every later call, so all callers share the stored
     * listener and flag.
     */
    public static UUShareSDK getInstance( ){

        if (mInstance == null) {
            mInstance = new UUShareSDK();
        }

        return mInstance;
    }

    @Override
    public void FBShareContentImage(Activity activity, Bitmap bitmap, String shareContent , SDKShareListener listener) {
        uuFaceBookShare = new ShareToFacebook();
        uuFaceBookShare.FBShareContentImage(activity,bitmap,shareContent,listener);
    }

    @Override
    public void FBShareContentVedio(Activity activity, String shareContent, String shareVedioURL , SDKShareListener listener) {
        uuFaceBookShare = new ShareToFacebook();
        uuFaceBookShare.FBShareContentVedio(activity,shareContent,shareVedioURL,listener);
    }

    public void shareToLine(Activity activity, String shareUrl, String shareTitle, String shareText, SDKShareListener listener){
        Log.d(TAG,"share to Line shareurl:"+shareUrl);
        Log.d(TAG,"share to Line title:"+shareTitle);
        Log.d(TAG,"share to Line text:"+shareText);
        // No receiver confirms a Line share, so its result counts as a success.
        shareSuccess = true;
        // Kept so that onActivityResult can report this share. It replaces any listener from an
        // earlier share.
        mSdkShareListener = listener;
        new ShareToLine().shareToLine(activity, shareUrl, shareTitle, shareText,listener);
    }

    public void shareToTwitter(Activity activity, String shareUrl, String shareTitle, String shareText,
                               SDKShareListener listener){
        Log.d(TAG,"share to twitter shareurl:"+shareUrl);
        Log.d(TAG,"share to twitter title:"+shareTitle);
        Log.d(TAG,"share to twitter text:"+shareText);
        shareSuccess = true;
        mSdkShareListener = listener;
        new ShareToTwitter().shareToTwitter(activity, shareUrl, shareTitle, shareText,listener);
    }

    /**
     * Static so UUSystemShareReceiver, a static nested class with no UUShareSDK instance, can set
     * it. Line and Twitter have no receiver and set it themselves.
     */
    public static boolean shareSuccess = false;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void SDKShareBySystem(Activity activity, String shareContent, SDKShareListener listener){
        // Cleared before sharing so that a true left over from an earlier share is not reported as
        // this share's success.
        shareSuccess = false;
        mSdkShareListener = listener;
        new ShareToSystem().SDKShareBySystem(activity, shareContent, listener);
    }

    /**
     * Any broadcast delivered to this receiver counts as success, and the intent's contents are
     * not checked.
     */
    public static class UUSystemShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d("UUSDK_Share","onReceive: shresuccess");
            shareSuccess = true;
        }
    }


    @Override
    public void FBShareContentURL(Activity activity, String shareContent, String shareUrl, SDKShareListener listener) {
        Log.d(TAG,"shareContent: "+shareContent);
        Log.d(TAG,"shareUrl: "+shareUrl);
        uuFaceBookShare = new ShareToFacebook();
        uuFaceBookShare.FBShareContentURL(activity,shareContent,shareUrl,listener);
    }

    /**
     * Every activity result goes to the Facebook helper first, whatever its request code. Only
     * code 1001 triggers the stored listener, which stays stored afterward, so a later 1001 result
     * reports to it again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(uuFaceBookShare!=null)
            uuFaceBookShare.onActivityResult(requestCode,resultCode,data);


        if(requestCode == 1001){
            if(mSdkShareListener != null){
                if(shareSuccess){
                    mSdkShareListener.shareSuccess("");
                }else{
                    mSdkShareListener.shareCancel();
                }
            }
        }

    }
}
