/*
 * Loads an AdMob banner into a caller-supplied AdView and turns its ad events into
 * UUBannerListener calls tagged with the caller's event id. The codes are 3 for loaded, -1 for a
 * failed load, 2 when the ad opens and 4 when it closes. When the "Ad_Enviroment" meta param is
 * "0", a test device id read from meta is registered before the request.
 */
package com.uu.uugamesadmob.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.uu.uugamesadmob.listener.UUBannerListener;
import com.uu.uugamesadmob.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UUBannerAd
{
    private Context mContext = null;
    private String TAG = "uugames_ad";
    private UUBannerListener mListener =null;
    private String mEventId = "";
    public UUBannerAd(Context context)
    {
        // The context is only used to read meta params.
        mContext = context;
    }

    /**
     * Every call replaces the stored listener and event id. The callbacks read these fields when
     * they fire, so events from an earlier banner are reported under the latest id.
     */
    public void show(AdView banner,String eventId,UUBannerListener listener)
    {
        mListener = listener;
        mEventId = eventId;
        AdRequest request = null;
        // Both branches build the same plain request. The only difference is that the "0" branch
        // changes MobileAds' global request configuration, which also applies to later requests
        // from other ad objects.
        if (Utils.getMetaParam(mContext, "Ad_Enviroment").equals("0")) {
            String deviceID = Utils.getMetaParam(mContext, "TEST_DeviceId");
            List<String> testDeviceIds = new ArrayList<String>();
            testDeviceIds.add(deviceID);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
            request = new AdRequest.Builder().build();
        }
        else {
            request = new AdRequest.Builder().build();
        }
        banner.loadAd(request);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded UUBannerAd: ");
                if (mListener != null)
                {
                    mListener.onShow(3,mEventId,"ad is show");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "onAdFailedToLoad UUBannerAd: ");
                if (mListener != null)
                {
                    mListener.onFail(-1,mEventId,"fail");
                }
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened UUBannerAd: ");
                if (mListener != null)
                {
                    // Opening is reported as a click with code 2. onAdClicked below only logs.
                    mListener.onClick(2,mEventId,"ad click");
                }
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked UUBannerAd: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication UUBannerAd:");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed UUBannerAd:");
                if (mListener != null)
                {
                    mListener.onClose(4,mEventId,"ad close");
                }

            }
        });
    }
}
