/*
 * Builds the community page address from the SDK_COMMUNITY_URL property, adds gameId from the
 * UUGameId meta value and the given serverId as query parameters, and opens it with an ACTION_VIEW
 * intent. Any exception, including one for no app handling the intent, is printed and swallowed.
 */
package com.uu.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ft.android.sdk.utils.FTSDKUtils;

/** Opens the game's community page in the browser. */
public enum APICommunityInterface {
    INSTANCE;

    public void showCommunityUI(Activity activity, String serverId) {
        try {
            // appendQueryParameter encodes each value, so a serverId holding spaces or "&" stays
            // one parameter.
            Uri uri = Uri.parse(FTSDKUtils.getPropertiesParameter(activity, "SDK_COMMUNITY_URL")).buildUpon()
                    .appendQueryParameter("gameId", FTSDKUtils.getMetaParam(activity, "UUGameId"))
                    .appendQueryParameter("serverId", serverId)
                    .build();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
