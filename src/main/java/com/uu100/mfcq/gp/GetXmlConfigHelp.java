/*
 * Reads game and SDK settings from Android resources and flattens them into pipe-separated
 * strings. Three getters each build one group. GetAllXmlCfg joins the groups with one more pipe,
 * so each field's position is fixed by the order of the appends and of the calls.
 */
package com.uu100.mfcq.gp;

import android.content.Context;
import android.util.Log;

public class GetXmlConfigHelp {
    private Context context;
    private String TAG = "GameLog";
    public GetXmlConfigHelp(Context _context){
        context = _context;
    }

    /**
     * Joins four ad-network ids in this order with "|", with no trailing pipe.
     */
    public String getsdk_ad_stringXml(){
        String Sdk_ad_str = "";
        Sdk_ad_str += context.getString(R.string.GoogleAPPLICATION_ID) + "|";
        Sdk_ad_str += context.getString(R.string.PangleAppId) + "|";
        Sdk_ad_str += context.getString(R.string.MopubAppId) + "|";
        Sdk_ad_str += context.getString(R.string.ApplovinSdkKey);
        Log.e(TAG, "sdk_ad_string.xml:"+Sdk_ad_str);
        return Sdk_ad_str;
    }

    public String getsdk_stringsXml(){
        String Sdk_str = "";
        Sdk_str += context.getString(R.string.facebook_app_id) + "|";
        Sdk_str += context.getString(R.string.fb_login_protocol_scheme) + "|";
        Sdk_str += context.getString(R.string.AF_DEV_KEY) + "|";
        Sdk_str += context.getString(R.string.google_signin_client_id) + "|";
        Sdk_str += context.getString(R.string.Line_channel_secret) + "|";
        Sdk_str += context.getString(R.string.UUGameId) + "|";
        Sdk_str += context.getString(R.string.CHANNEL) + "|";
        Sdk_str += context.getString(R.string.SDKProductCode) + "|";
        Sdk_str += context.getString(R.string.UUChannelId) + "|";
        Sdk_str += context.getString(R.string.UUServerCollect) + "|";
        Sdk_str += context.getString(R.string.LINE_CHANNEL_ID) + "|";
        Sdk_str += context.getString(R.string.uu_google_pay_version) + "|";
        Sdk_str += context.getString(R.string.uu_account_location) + "|";
        Sdk_str += context.getString(R.string.uusdk_jp_version) + "|";
        Sdk_str += context.getString(R.string.UULog) + "|";
        Sdk_str += context.getString(R.string.UUServiceType) + "|";
        Sdk_str += context.getString(R.string.UUFreeLogin) + "|";
        Sdk_str += context.getString(R.string.UUSDKFanUrl) + "|";
        Sdk_str += context.getString(R.string.SDKFloating) + "|";
        // Resources that are not strings are appended as text. The boolean becomes "true" or
        // "false", and the integer becomes its decimal digits.
        Sdk_str += context.getResources().getBoolean(R.bool.JapanVersion) + "|";
        Sdk_str += context.getResources().getInteger(R.integer.FloatViewBindingType) + "|";
        Sdk_str += context.getString(R.string.UUCurrency) + "|";
        Sdk_str += context.getString(R.string.ServiceEmail);
        // The config holds secrets (e.g. the Line channel secret), so only its size is logged
        Log.e(TAG, "sdk_strings.xml length:"+Sdk_str.length());
        return  Sdk_str;
    }

    public  String getuu_ad_strings_release(){
        String uu_ad_strings_release = "";
        uu_ad_strings_release += context.getString(R.string.banner_ad_unit_id) + "|";
        uu_ad_strings_release += context.getString(R.string.ADMOB_APPLICATION_ID) + "|";
        uu_ad_strings_release += context.getString(R.string.Google_Ad_Reward_Id) + "|";
        uu_ad_strings_release += context.getString(R.string.Google_Ad_Interstitial_Id);
        Log.e(TAG, "uu_ad_strings_release.xml:"+uu_ad_strings_release);
        return  uu_ad_strings_release;
    }

    /**
     * Yields 31 fields: 4 ad ids, then 23 SDK settings, then 4 release ad ids. JapanVersion, the
     * 20th SDK setting, therefore sits at zero-based index 23. A value that itself contains "|"
     * would shift every later position.
     */
    public String GetAllXmlCfg(){
        return getsdk_ad_stringXml()+"|"
                +getsdk_stringsXml() + "|"
                +getuu_ad_strings_release();


    }
}
