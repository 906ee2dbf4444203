/*
 * Checks the game's start-up: the SDK init request, the values kept in shared preferences from
 * what the app fetched, and the launch events in AppsFlyer's list. The later tests finish the host
 * and call the application's onCreate again to act as a new process of the same install. They then
 * start a new host, in one case with the server stopped.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.uu.server.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launching the game, against the server stand-in. */
public class StartTest extends GameCase {

    @Test
    public void launchInitialisesTheSdkAndKeepsWhatTheAppFetched() throws Exception {
        // The form body of the first init request must begin with the product code.
        assertTrue(LocalServer.requests("/qg/v1/init").get(0).startsWith("productCode=mfcq_gp&"));
        // Init success shows in the log under the tag Edward, with the result JSON.
        assertTrue(ShadowLog.getLogsForTag("Edward").stream().anyMatch(
                l -> l.msg.equals("initSuccess result:{\"resultCode\":1,\"message\":\"success\"}")));

        assertEquals("127.0.0.1", prefs("mopub_user").getString("domainUrl", ""));
        // the server's answer, not the fallback made from the locale (whose ip is empty)
        assertEquals("127.0.0.1", new JSONObject(prefs("uuipinfo").getString("ipinfo", "{}")).getString("ip"));
        // The first kept product must carry the gem product id.
        JSONArray products = new JSONArray(prefs("productInfoData").getString("productInfos", "[]"));
        assertEquals("mfcq.gems.60", products.getJSONObject(0).getString("channel_product_id"));
        assertEquals(1, events("first_launch"));
    }

    @Test
    public void secondLaunchSendsNoFirstLaunchEvent() throws Exception {
        host.finish();
        RuntimeEnvironment.getApplication().onCreate(); // a new process of the same install
        host = GameHost.start();

        // The second start sends init_success again but no first_launch.
        assertEquals(1, events("init_success"));
        assertEquals(0, events("first_launch"));
    }

    @Test
    public void failedInitIsTriedAgainAfterAPause() throws Exception {
        host.finish();
        RuntimeEnvironment.getApplication().onCreate();
        LocalServer.stop();
        host = GameHost.start();
        assertEquals(1, events("begin_init"));

        // The first init attempt failed with the server down. After the server restarts and 3000
        // ms pass, the SDK tries again and succeeds.
        LocalServer.start();
        host.advance(3000);
        assertEquals(2, events("begin_init"));
        assertEquals(1, events("init_success"));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static long events(String name) {
        // Matches the name followed by a space, so a name never counts events whose longer names
        // share its start.
        return AppsFlyerLib.events().stream().filter(e -> e.startsWith(name + " ")).count();
    }
}
