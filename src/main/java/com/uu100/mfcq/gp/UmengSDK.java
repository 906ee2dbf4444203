/*
 * Returns a fixed id string after logging it.
 */
package com.uu100.mfcq.gp;

import android.util.Log;

public class UmengSDK {
    private String umengID = "100004";
    private String TAG = "GameLog";
    public String GetSDKParamStr(){
        String umengSDKStr = "";
        umengSDKStr+= umengID;
        Log.e(TAG, "umengSDKStr:"+umengSDKStr);
        return umengSDKStr;
    }
}
