package com.uu100.mfcq.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;

import com.uu.server.LocalServer;
import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 2's rules beyond LoginTest: held login, the same uid again, free login, failures. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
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
    public void loginBeforeInitIsHeldUntilInitSucceeds() throws Exception {
        host.finish();
        // a new process: Unity asks for login as soon as the Activity is created, before the SDK
        // server has answered init
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnityPlayerActivity.SDKLogin("");
        game.start().resume().visible();
        host.settle();

        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        List<String> messages = host.messages();
        assertTrue(messages.contains("admobInitCall|1"));
        assertTrue(host.lastMessage(messages, "loginEventCall").startsWith("loginEventCall|1,1000001,"));

        // the Activity made again in the same process: the SDK holds the login for its new init
        game.pause().stop().destroy();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnityPlayerActivity.SDKLogin("");
        game.start().resume().visible();
        host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.advance(3000);
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.lastMessage(host.messages(), "loginEventCall").startsWith("loginEventCall|1,1000001,"));
        game.pause().stop().destroy();
    }

    @Test
    public void secondLoginKeepsTheUidAndOneFloatView() throws Exception {
        String first = guestLogin();
        String second = guestLogin();

        assertEquals(first.split(",")[1], second.split(",")[1]);
        assertEquals(1, host.windowViews().stream().filter(v -> v instanceof RoundWindowSmallView).count());
    }

    @Test
    public void freeLoginSkipsTheDialog() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        meta.putBoolean("FreeLogin", true);
        try {
            host.call("SDKLogin", "");
        } finally {
            meta.putBoolean("FreeLogin", false);
        }

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(host.lastMessage(host.messages(), "loginEventCall").startsWith("loginEventCall|1,1000001,"));
        assertNotNull(host.windowView(RoundWindowSmallView.class));
    }

    @Test
    public void backOnTheDialogOrServerDownAnswersLoginFailure() throws Exception {
        host.call("SDKLogin", "");
        host.back(); // the key goes to the dialog, which cancels
        List<String> messages = host.messages();
        assertEquals("loginEventCall|0", host.lastMessage(messages, "loginEventCall"));
        assertFalse(messages.contains("onBackPressed|1"));

        LocalServer.stop();
        try {
            host.call("SDKLogin", "");
            host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        } finally {
            LocalServer.start();
        }
        assertEquals("loginEventCall|0", host.lastMessage(host.messages(), "loginEventCall"));
        assertNull(host.windowView(RoundWindowSmallView.class));
    }

    private String guestLogin() throws Exception {
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        return host.lastMessage(host.messages(), "loginEventCall");
    }
}
