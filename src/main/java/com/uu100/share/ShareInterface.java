package com.uu100.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.uu100.share.listener.SDKShareListener;

/**
 * Facebook share entry points. Each takes the listener that receives its outcome. UUShareSDK
 * implements them with a fresh ShareToFacebook per call.
 */
public interface ShareInterface {



        /**
         * 通过URL的方式分享到脸书
         *
         * @param activity
         * @param shareContent
         * @param shareUrl
         * @param listener
         */
        public void FBShareContentURL(Activity activity, String shareContent, String shareUrl, SDKShareListener listener);

        /**
         * 通过视频的方式分享到脸书
         *
         * @param activity
         * @param shareContent
         * @param shareVedioURL
         * @param listener
         */
        public void FBShareContentVedio(Activity activity, String shareContent, String shareVedioURL, SDKShareListener listener);

        /**
         * 通过图片的方式分享到脸书
         *
         * @param activity
         * @param bitmap
         * @param shareContent
         * @param listener
         */
        public void FBShareContentImage(Activity activity, Bitmap bitmap, String shareContent, SDKShareListener listener);

    }
