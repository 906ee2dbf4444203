package com.uu100.mfcq.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;
import com.zalvitec.android.sdk.AgreementHtml;
import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 18: the back key and the game Activity's lifecycle, for a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private GameHost host;

    @Before
    public void start() throws Exception {
        host = GameHost.start();
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        host.messages();
    }

    @After
    public void end() {
        host.finish();
    }

    @Test
    public void backKeyAndLifecycleReachUnityAndTheSdk() throws Exception {
        host.back();
        assertEquals(Arrays.asList("onBackPressed|1"), host.messages());

        UnityPlayer.drainCalls();
        ShadowLog.clear();
        for (String step : new String[] {"pause", "stop", "restart", "resume"}) {
            host.lifecycle(step);
        }
        host.lifecycle("pause");
        host.lifecycle("stop");
        host.lifecycle("destroy");

        assertEquals(Arrays.asList("windowFocusChanged(false)", "pause", "stop", "start", "windowFocusChanged(true)",
                "resume", "windowFocusChanged(false)", "pause", "stop", "destroy"), UnityPlayer.drainCalls());
        List<String> sdk = ShadowLog.getLogsForTag("QuickGameManager").stream()
                .map(l -> l.msg.split(" ")[0]).collect(Collectors.toList());
        assertEquals(Arrays.asList("onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestroy"), sdk);
        assertNull(AgreementHtml.getInstance().getCurrentActivity());
        assertNull(host.windowView(RoundWindowSmallView.class));
    }
}
