/*
 * Builds the customer service URL from the SDK_SERVICE_URL property and appends every field of the
 * roleInfo JSON object, then the UUGameId meta value, as query parameters. It then opens the
 * result with a view intent. Any exception, such as bad JSON or no app for the link, is printed
 * and otherwise ignored.
 */
package com.uu.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ft.android.sdk.utils.FTSDKUtils;

import org.json.JSONObject;

import java.util.Iterator;

/** Opens the customer service page in the browser. */
public class ServiceInterface {

    public static void SDKService(Activity activity, String roleInfo) {
        try {
            String url = FTSDKUtils.getPropertiesParameter(activity, "SDK_SERVICE_URL");
            Uri.Builder builder = Uri.parse(url).buildUpon();
            JSONObject jsonObject = new JSONObject(roleInfo);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives numbers their text form, so {"roleId":7} adds roleId=7.
                builder.appendQueryParameter(key, jsonObject.optString(key));
            }
            builder.appendQueryParameter("gameId", FTSDKUtils.getMetaParam(activity, "UUGameId"));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
