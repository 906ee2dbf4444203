package com.uu100.mfcq.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.implement.SDKImplement;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.uu.server.LocalServer;
import com.zalvitec.android.sdk.QuickGameManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: role reports; job 26: the pre-registration report. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private GameHost host;

    @Before
    public void start() {
        host = GameHost.start();
    }

    @After
    public void end() {
        host.finish();
    }

    @Test
    public void roleReportsReachServersAndEventCollectors() throws Exception {
        String uid = login();
        String role = "1," + uid + ",-,12,3,Hero";
        host.call("createRole", role);
        host.call("enterGame", role);
        host.call("updateRoleInfo", role);

        assertEquals(3, count(LocalServer.requests("/qg/v1/role"),
                "uid=" + uid, "roleId=Hero", "roleName=Hero", "roleLevel=12", "vipLevel=3"));
        List<String> analytics = LocalServer.requests("/uu/analytics");
        for (String event : new String[] {"gameRoleCreate", "enterGame", "gameUserAttribute"}) {
            assertTrue(event, count(analytics, "event=" + event, "userId=" + uid, "roleId=Hero", "serverId=1") > 0);
        }
        for (List<String> events : Arrays.asList(AppsFlyerLib.events(), FirebaseAnalytics.events(),
                AppEventsLogger.events())) {
            for (String name : new String[] {"create_character", "enter_game", "af_level_achieved", "af_vip_level"}) {
                assertEquals(name + " in " + events, 1, named(events, name, "userId=" + uid, "roleId=Hero", "level=12"));
            }
        }
        SharedPreferences kept = host.game().getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
        assertEquals(uid, kept.getString("uid", null));
        assertEquals("Hero", kept.getString("roleId", null));
        assertEquals("Hero", kept.getString("roleName", null));
        assertEquals("1", kept.getString("serverId", null));
        assertEquals("12", kept.getString("roleLevel", null));
    }

    @Test
    public void levelAndVipEventsOnlyWhenTheyRise() throws Exception {
        String uid = login();
        host.call("enterGame", "1," + uid + ",-,12,3,Hero");
        String[][] steps = {
                {"12,3", "af_level_achieved af_vip_level"}, // nothing kept yet for Hero
                {"13,3", "af_level_achieved"},
                {"13,4", "af_vip_level"},
                {"13,4", ""},
                {"11,2", ""}};
        for (String[] step : steps) {
            AppsFlyerLib.events().clear();
            host.call("updateRoleInfo", "1," + uid + ",-," + step[0] + ",Hero");
            assertEquals(step[0], step[1], progressEvents());
        }
        // progress is kept per role
        host.call("enterGame", "1," + uid + ",-,5,0,Mage");
        AppsFlyerLib.events().clear();
        host.call("updateRoleInfo", "1," + uid + ",-,6,0,Mage");
        assertEquals("af_level_achieved", progressEvents());
        // these two go to the event collectors only, never to the analytics server
        List<String> analytics = LocalServer.requests("/uu/analytics");
        assertEquals(0, count(analytics, "event=af_level_achieved") + count(analytics, "event=af_vip_level"));
    }

    @Test
    public void preRegisteredPlayerIsReportedWhenTheRoleComesAfterLogin() throws Exception {
        List<String> heard = listenForPreRegistration();
        preRegisterThisDevice();
        String uid = login();
        assertEquals(Collections.emptyList(), LocalServer.requests("/uu/preregister/report"));

        host.call("enterGame", "1," + uid + ",-,12,3,Hero");

        List<String> reports = LocalServer.requests("/uu/preregister/report");
        assertEquals(reports.toString(), 1, reports.size());
        assertEquals(1, count(reports, "userId=" + uid, "roleId=Hero", "serverId=1", "gameId=210"));
        assertEquals(Arrays.asList("onSuccess " + uid + " Hero 1"), heard);
    }

    @Test
    public void preRegisteredPlayerIsReportedOnLoginWhenTheRoleCameFirst() throws Exception {
        List<String> heard = listenForPreRegistration();
        preRegisterThisDevice();
        host.call("enterGame", "1,1000001,-,12,3,Hero");
        assertEquals(Collections.emptyList(), heard);

        String uid = login();

        List<String> reports = LocalServer.requests("/uu/preregister/report");
        assertEquals(reports.toString(), 1, reports.size());
        assertEquals(1, count(reports, "userId=" + uid, "roleId=Hero", "serverId=1"));
        assertEquals(Arrays.asList("onSuccess " + uid + " Hero 1"), heard);
    }

    @Test
    public void playerNotPreRegisteredIsNotReported() throws Exception {
        List<String> heard = listenForPreRegistration();
        String uid = login();
        host.call("enterGame", "1," + uid + ",-,12,3,Hero");

        assertEquals(Collections.emptyList(), LocalServer.requests("/uu/preregister/report"));
        assertEquals(Collections.emptyList(), heard);
    }

    private String login() throws Exception {
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        String login = host.lastMessage(host.messages(), "loginEventCall");
        assertTrue(String.valueOf(login), login != null && login.startsWith("loginEventCall|1,"));
        return login.split("[|,]")[2];
    }

    private List<String> listenForPreRegistration() {
        final List<String> heard = new ArrayList<>();
        SDKImplement.getInstance().setmPreRegisterListener(new SDKPreRegisterListener() {
            @Override
            public void onSuccess(String userId, String roleId, String serverId) {
                heard.add("onSuccess " + userId + " " + roleId + " " + serverId);
            }

            @Override
            public void onFail(int code, String msg) {
                heard.add("onFail " + code);
            }
        });
        return heard;
    }

    /** The player pre-registered on the game's web page (what the console's !prereg does). */
    private void preRegisterThisDevice() throws Exception {
        String deviceId = QuickGameManager.getInstance().getDeviceId(host.game());
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18790/qg/v1/preRegister").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("deviceId=" + deviceId).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** The form bodies that hold every one of the fields ("key=value"). */
    private static int count(List<String> bodies, String... fields) {
        int n = 0;
        for (String body : bodies) {
            if (Arrays.asList(body.split("&")).containsAll(Arrays.asList(fields))) {
                n++;
            }
        }
        return n;
    }

    /** Events "name {k=v, ...}" of that name holding every one of the entries. */
    private static int named(List<String> events, String name, String... entries) {
        int n = 0;
        for (String event : events) {
            if (event.startsWith(name + " {")) {
                List<String> kv = Arrays.asList(event.substring(name.length() + 2, event.length() - 1).split(", "));
                n += kv.containsAll(Arrays.asList(entries)) ? 1 : 0;
            }
        }
        return n;
    }

    private static String progressEvents() {
        StringBuilder sb = new StringBuilder();
        for (String event : AppsFlyerLib.events()) {
            if (event.startsWith("af_level_achieved ") || event.startsWith("af_vip_level ")) {
                sb.append(sb.length() == 0 ? "" : " ").append(event.substring(0, event.indexOf(' ')));
            }
        }
        return sb.toString();
    }
}
