/*
 * Checks the links the game opens in other apps: the fan page, the store page, a browser URL, the
 * customer-service and community pages built from the entered role, and the in-app review flow.
 * Each check reads the newest ACTION_VIEW intent the host recorded as leaving the app, through
 * lastIntent() and link(). One test reaches the same paths directly through SDKImplement rather
 * than host.call, and also reads the IP info kept from startup.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ft.android.sdk.implement.SDKImplement;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/** Links, customer service, app review, the SDK's own pages. */
public class LinksServiceTest extends GameCase {

    /**
     * Fails the test when no intent has left the app yet; otherwise returns the newest one, which
     * must be a view action.
     */
    private Intent lastIntent() {
        assertTrue("no intent for another app", !host.foreignIntents.isEmpty());
        Intent intent = host.foreignIntents.get(host.foreignIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    private String link() {
        return lastIntent().getDataString();
    }

    /**
     * Logs in as a guest, then sends the comma-separated role record; its first field is the
     * server id and its last the role name, which the service tests read back as serverId and
     * roleName.
     */
    private void enterGame(String serverId) throws Exception {
        guest();
        host.call("enterGame", serverId + ",x,-,12,3,Hero");
    }

    @Test
    public void linksOpenFanPageStoreAndBrowser() throws Exception {
        host.call("facebookFanPage", "");
        assertEquals("https://www.facebook.com/mfcqgame", link());
        host.call("jumpToGooglePlay", "");
        assertEquals("market://details?id=com.uu100.mfcq.gp", link());
        host.call("NativeJumpBrowser", "https://example.org");
        assertEquals("https://example.org", link());
    }

    @Test
    public void linksFollowTheAppsOnTheDevice() throws Exception {
        ShadowPackageManager pm = shadowOf(host.game().getPackageManager());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        pm.installPackage(facebook);
        pm.removeActivity(new ComponentName("com.android.vending", "com.android.vending.Viewer"));

        host.call("facebookFanPage", "");
        assertEquals("fb://page/1234567890", link());
        host.call("jumpToGooglePlay", "");
        assertEquals("https://play.google.com/store/apps/details?id=com.uu100.mfcq.gp", link());
    }

    @Test
    public void serviceOpensPageWithEnteredRole() throws Exception {
        enterGame("1");
        host.call("sdkService", "");

        Uri page = lastIntent().getData();
        // Clearing the query leaves only the base page, so the parameters are checked one by one
        // and their order does not matter.
        assertEquals("http://127.0.0.1:18790/uu/service", page.buildUpon().clearQuery().build().toString());
        assertEquals("1000001", page.getQueryParameter("userId"));
        assertEquals("Hero", page.getQueryParameter("roleName"));
        assertEquals("1", page.getQueryParameter("serverId"));
        assertEquals("MFCQ", page.getQueryParameter("serverName"));
        assertEquals("210", page.getQueryParameter("gameId"));
    }

    @Test
    public void serviceBeforeAnyRoleNamesTheInstall() throws Exception {
        // With no role entered, userId is the advertising id that getGaId returns, and serverId is
        // present but empty.
        String adId = (String) host.call("getGaId", "");
        host.call("sdkService", "");

        Uri page = lastIntent().getData();
        assertEquals(adId, page.getQueryParameter("userId"));
        assertEquals("", page.getQueryParameter("serverId"));
    }

    @Test
    public void appReviewAnswersUnityAfterTheFlow() throws Exception {
        host.call("SDKAppReview", "");

        // Unity's answer comes only after the flow and carries 0; the log line below shows the
        // flow ran on the game Activity.
        assertEquals("sdkAppReviewCall|0", last("sdkAppReviewCall"));
        // the Play review flow itself was launched over the game
        assertEquals("launchReviewFlow on " + host.game().getClass().getSimpleName(),
                ShadowLog.getLogsForTag("ReviewManager").get(0).msg);
    }

    @Test
    public void sdkOpensLikePageStoreCommunityAndKeepsIpInfo() throws Exception {
        SDKImplement sdk = SDKImplement.getInstance();
        // A one-element array lets the lambda set a flag that the test can read after settle(),
        // since a lambda cannot assign a local variable.
        boolean[] liked = {false};
        sdk.facebookFanPageLike(host.game(), () -> liked[0] = true);
        host.settle();
        assertTrue(liked[0]);
        assertEquals("fb://page/1234567890", link());

        sdk.SDKAppUpdate(host.game());
        host.settle();
        assertEquals("market://details?id=com.uu100.mfcq.gp", link());
        // The update link must also be aimed at the Play Store package, not only carry a market
        // URL.
        assertEquals("com.android.vending", lastIntent().getPackage());

        enterGame("7");
        sdk.UUSDKCommunity(host.game());
        host.settle();
        // The community URL carries the game id and the server id given to enterGame, here 7.
        assertEquals("http://127.0.0.1:18790/uu/community?gameId=210&serverId=7", link());

        // kept from the server's answer at start, not the locale fallback
        JSONObject ipInfo = new JSONObject(sdk.UUSDKGetIPInfo(host.game()));
        assertEquals("1", ipInfo.getString("result"));
        assertEquals("127.0.0.1", ipInfo.getString("ip"));
    }
}
