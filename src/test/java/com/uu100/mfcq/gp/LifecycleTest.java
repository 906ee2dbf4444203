/*
 * Checks that, after a guest login in start(), the back key reaches Unity as one onBackPressed
 * message, and that a pause, stop, restart, resume, pause, stop, destroy sequence reaches both the
 * Unity player and the QuickGameManager log in order, leaving no current agreement Activity and no
 * round floating window.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import com.unity3d.player.UnityPlayer;
import com.zalvitec.android.sdk.AgreementHtml;
import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The back key and the game Activity's lifecycle, for a logged-in player. */
public class LifecycleTest extends GameCase {

    @Before
    public void start() throws Exception {
        guestLogin();
    }

    @Test
    public void backKeyAndLifecycleReachUnityAndTheSdk() throws Exception {
        host.back();
        assertEquals(List.of("onBackPressed|1"), host.messages());

        // Drops the Unity calls and log lines from login and the back key, so the two list
        // assertions below see only the lifecycle steps.
        UnityPlayer.drainCalls();
        ShadowLog.clear();
        for (String step : new String[] {"pause", "stop", "restart", "resume", "pause", "stop", "destroy"}) {
            host.lifecycle(step);
        }

        // Unity gets a focus loss before each pause, restart arrives as start, and a focus gain
        // comes between start and resume.
        assertEquals(List.of("windowFocusChanged(false)", "pause", "stop", "start", "windowFocusChanged(true)",
                "resume", "windowFocusChanged(false)", "pause", "stop", "destroy"), UnityPlayer.drainCalls());
        assertEquals(List.of("onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
                ShadowLog.getLogsForTag("QuickGameManager").stream().map(l -> l.msg.split(" ")[0]).toList());
        assertNull(AgreementHtml.getInstance().getCurrentActivity());
        assertNull(host.windowView(RoundWindowSmallView.class));
    }
}
