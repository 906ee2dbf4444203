/*
 * Checks, through Unity-style calls on the game host, that analytics calls reach the Umeng and
 * AppsFlyer event lists in order and with the expected parameters. The AppsFlyer id and the
 * advertising id must both be non-empty and stable across calls. The advertising id must also
 * appear as deviceId in a report sent to the local server. Every list check counts only the events
 * added since a mark taken at the start of the test.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.uu.server.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Umeng events, AppsFlyer events and id, the advertising id. */
public class EventAndIdTest extends GameCase {

    @Test
    public void umengGetsEventsAndLevels() throws Exception {
        // Marks the list size first, so since() compares only the events this test adds.
        int mark = UMGameAgent.events().size();
        host.call("customEvent", "shop_open");
        host.call("startLevel", "1-1");
        host.call("failLevel", "1-1");
        host.call("finishLevel", "1-1");
        host.call("setPlayerLevel", "12");

        assertTrue(MobclickAgent.events().toString(), MobclickAgent.events().contains("onEvent shop_open"));
        assertEquals(List.of("startLevel 1-1", "failLevel 1-1", "finishLevel 1-1", "setPlayerLevel 12"),
                since(UMGameAgent.events(), mark));
    }

    @Test
    public void appsFlyerGetsEventsAndGivesItsId() throws Exception {
        int mark = AppsFlyerLib.events().size();
        host.call("afCustomEvent", "point,login|level,5");
        host.call("afCustomEvent2", "tutorial");

        List<String> events = since(AppsFlyerLib.events(), mark);
        assertEquals(events.toString(), 2, events.size());
        // Both orders of the two parameters are accepted, because the printed order of the
        // parameter map is not fixed. The point value "login" becomes the event name af_login.
        assertTrue(events.get(0), events.get(0).equals("af_login {level=5, point=login}")
                || events.get(0).equals("af_login {point=login, level=5}"));
        // A call with no parameters is recorded with a null map.
        assertEquals("af_tutorial null", events.get(1));

        String id = (String) host.call("getAppsflyerId", "");
        assertTrue(id != null && !id.isEmpty());
        // A second call must return the same id.
        assertEquals(id, host.call("getAppsflyerId", ""));
    }

    @Test
    public void afCustomEventWithThePointAlone() throws Exception {
        int mark = AppsFlyerLib.events().size();
        host.call("afCustomEvent", "point,login");

        assertEquals(List.of("af_login {point=login}"), since(AppsFlyerLib.events(), mark));
    }

    @Test
    public void advertisingIdIsTheInstallsOwn() throws Exception {
        String id = (String) host.call("getGaId", "");

        assertTrue(String.valueOf(id), id != null && !id.isEmpty());
        assertEquals(id, host.call("getGaId", ""));
        // the SDK's own reports carry the same advertising id as the device's
        List<String> reports = LocalServer.requests("/uu/analytics");
        // Splits each request body on & and looks for the exact pair deviceId=<id>, so a longer id
        // that merely starts with it does not match.
        assertTrue(reports.toString(), reports.stream().anyMatch(b -> Arrays.asList(b.split("&")).contains("deviceId=" + id)));
    }

    private static List<String> since(List<String> events, int mark) {
        // Locks the list while copying the live subList view, so appends from other threads cannot
        // change it mid-copy.
        synchronized (events) {
            return new ArrayList<>(events.subList(mark, events.size()));
        }
    }
}
