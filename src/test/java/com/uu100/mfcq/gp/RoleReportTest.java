/*
 * Checks how role calls from the game are reported. Reports go to the local server's role and
 * analytics paths, to the AppsFlyer, Firebase and Facebook event lists, and into the mopub_user
 * preferences. The level and VIP events must fire only when the value kept for that role rises.
 * The pre-registration tests mark the device by posting its id to the server. They then check that
 * one report is posted and the listener hears onSuccess once a login and a role both exist,
 * whichever came first. count() and named() match bodies and events by their fields, in any order.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import android.content.Context;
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
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** Role reports and the pre-registration report. */
public class RoleReportTest extends GameCase {
    /**
     * Path of the pre-registration report in LocalServer's request log.
     */
    private static final String REPORT = "/uu/preregister/report";

    @Test
    public void roleReportsReachServersAndEventCollectors() throws Exception {
        // As the assertions show, 1 is the server id, 12 the level, 3 the VIP level, and Hero is
        // both the role id and the role name.
        String uid = login();
        String role = "1," + uid + ",-,12,3,Hero";
        host.call("createRole", role);
        host.call("enterGame", role);
        host.call("updateRoleInfo", role);

        // Each of the three calls posts one role body that holds all five fields.
        assertEquals(3, count(LocalServer.requests("/qg/v1/role"),
                "uid=" + uid, "roleId=Hero", "roleName=Hero", "roleLevel=12", "vipLevel=3"));
        List<String> analytics = LocalServer.requests("/uu/analytics");
        // Each call must show up in the analytics bodies under its own event name, with the user,
        // role and server.
        for (String event : new String[] {"gameRoleCreate", "enterGame", "gameUserAttribute"}) {
            assertTrue(event, count(analytics, "event=" + event, "userId=" + uid, "roleId=Hero", "serverId=1") > 0);
        }
        // Each collector must get every mapped event exactly once. The level and VIP events fire
        // here because this is Hero's first report.
        for (List<String> events : Arrays.asList(AppsFlyerLib.events(), FirebaseAnalytics.events(),
                AppEventsLogger.events())) {
            for (String name : new String[] {"create_character", "enter_game", "af_level_achieved", "af_vip_level"}) {
                assertEquals(name + " in " + events, 1, named(events, name, "userId=" + uid, "roleId=Hero", "level=12"));
            }
        }
        // The last role is kept in the mopub_user preferences, with every value stored as a
        // string.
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
        // Each step is the "level,VIP" pair sent and the progress events expected. A rise in
        // either value fires only that value's event, and an unchanged or lower pair fires none.
        String[][] steps = {
                {"12,3", "af_level_achieved af_vip_level"}, // nothing kept yet for Hero
                {"13,3", "af_level_achieved"},
                {"13,4", "af_vip_level"},
                {"13,4", ""},
                {"11,2", ""}};
        for (String[] step : steps) {
            // Cleared at each step, so progressEvents sees only what that update fired.
            AppsFlyerLib.events().clear();
            host.call("updateRoleInfo", "1," + uid + ",-," + step[0] + ",Hero");
            // The pair sent is used as the failure message.
            assertEquals(step[0], step[1], progressEvents());
        }
        // progress is kept per role
        host.call("enterGame", "1," + uid + ",-,5,0,Mage");
        // Mage's kept level is 5, so the update to 6 fires the level event even though Hero's kept
        // level is 13. VIP stays at 0, so no VIP event fires.
        AppsFlyerLib.events().clear();
        host.call("updateRoleInfo", "1," + uid + ",-,6,0,Mage");
        assertEquals("af_level_achieved", progressEvents());
        // these two go to the event collectors only, never to the analytics server
        List<String> analytics = LocalServer.requests("/uu/analytics");
        assertEquals(0, count(analytics, "event=af_level_achieved") + count(analytics, "event=af_vip_level"));
    }

    @Test
    public void preRegisteredPlayerIsReportedWhenTheRoleComesAfterLogin() throws Exception {
        // Set before any login, so the list holds every callback of the test.
        List<String> heard = listenForPreRegistration();
        preRegisterThisDevice();
        String uid = login();
        // Login alone posts no report while no role has entered the game.
        assertEquals(List.of(), LocalServer.requests(REPORT));

        host.call("enterGame", "1," + uid + ",-,12,3,Hero");

        List<String> reports = LocalServer.requests(REPORT);
        assertEquals(reports.toString(), 1, reports.size());
        // The single report carries the login's uid, the role and server, and gameId 210.
        assertEquals(1, count(reports, "userId=" + uid, "roleId=Hero", "serverId=1", "gameId=210"));
        assertEquals(List.of("onSuccess " + uid + " Hero 1"), heard);
    }

    @Test
    public void preRegisteredPlayerIsReportedOnLoginWhenTheRoleCameFirst() throws Exception {
        List<String> heard = listenForPreRegistration();
        preRegisterThisDevice();
        // Here the role enters before any login, and the listener stays silent until the login
        // supplies the user.
        host.call("enterGame", "1,1000001,-,12,3,Hero");
        assertEquals(List.of(), heard);

        String uid = login();

        List<String> reports = LocalServer.requests(REPORT);
        assertEquals(reports.toString(), 1, reports.size());
        assertEquals(1, count(reports, "userId=" + uid, "roleId=Hero", "serverId=1"));
        assertEquals(List.of("onSuccess " + uid + " Hero 1"), heard);
    }

    @Test
    public void playerNotPreRegisteredIsNotReported() throws Exception {
        List<String> heard = listenForPreRegistration();
        String uid = login();
        host.call("enterGame", "1," + uid + ",-,12,3,Hero");

        assertEquals(List.of(), LocalServer.requests(REPORT));
        assertEquals(List.of(), heard);
    }

    private String login() throws Exception {
        String login = guestLogin();
        // A login answer reads "loginEventCall|1,uid,...". Splitting on '|' and ',' gives
        // ["loginEventCall", "1", uid, ...], so the uid is at index 2.
        assertTrue(String.valueOf(login), login != null && login.startsWith("loginEventCall|1,"));
        return login.split("[|,]")[2];
    }

    /**
     * Replaces the SDK's pre-registration listener with one that records each callback as a line
     * such as "onSuccess 1000001 Hero 1".
     */
    private List<String> listenForPreRegistration() {
        List<String> heard = new ArrayList<>();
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
        // Posts the device id that QuickGameManager gives for the game activity to the server's
        // pre-register path; the request must answer 200.
        String deviceId = QuickGameManager.getInstance().getDeviceId(host.game());
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18790/qg/v1/preRegister").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("deviceId=" + deviceId).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** The form bodies that hold every one of the fields ("key=value"). */
    private static long count(List<String> bodies, String... fields) {
        // Splits each body on '&' and keeps the bodies that hold every given field. For example,
        // "a=1&b=2" matches fields "b=2" and "a=1" but not "a=2".
        return bodies.stream().filter(b -> Arrays.asList(b.split("&")).containsAll(Arrays.asList(fields))).count();
    }

    /** Events "name {k=v, ...}" of that name holding every one of the entries. */
    private static long named(List<String> events, String name, String... entries) {
        // For "enter_game {level=12, roleId=Hero}", the entries are the text between "enter_game
        // {" and the final '}', split on ", ". The + 2 skips the space and the opening brace.
        return events.stream().filter(e -> e.startsWith(name + " {") && Arrays.asList(
                e.substring(name.length() + 2, e.length() - 1).split(", ")).containsAll(Arrays.asList(entries))).count();
    }

    private static String progressEvents() {
        // Keeps only the level and VIP events from AppsFlyer's list and joins their names, cut at
        // the first space, in the order they fired. When there is no such event the result is "".
        return AppsFlyerLib.events().stream().filter(e -> e.startsWith("af_level_achieved ")
                || e.startsWith("af_vip_level ")).map(e -> e.substring(0, e.indexOf(' '))).collect(Collectors.joining(" "));
    }
}
