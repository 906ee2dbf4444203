/*
 * Covers login cases beyond the main flow: a login requested before init answers, a repeated guest
 * login, the FreeLogin metadata flag, and failures from the back key or a stopped local server.
 * The held-login test builds UnityPlayerActivity itself with Robolectric, so login can be
 * requested between create and start. The other tests go through host.call.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;

import com.uu.server.LocalServer;
import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Login rules beyond LoginTest: held login, the same uid again, free login, failures. */
public class LoginRulesTest extends GameCase {

    @Test
    public void loginBeforeInitIsHeldUntilInitSucceeds() throws Exception {
        // Ends the host's Activity so the test can build and drive its own.
        host.finish();
        // a new process: Unity asks for login as soon as the Activity is created, before init's answer
        RuntimeEnvironment.getApplication().onCreate();
        ActivityController<UnityPlayerActivity> game = loginOnCreate();
        // By now init has answered and the login dialog is up; pressing its positive button
        // completes the held login.
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        List<String> messages = host.messages();
        assertTrue(messages.contains("admobInitCall|1"));
        assertTrue(host.lastMessage(messages, "loginEventCall").startsWith("loginEventCall|1,1000001,"));

        // the Activity made again in the same process: the SDK holds the login for its new init
        game.pause().stop().destroy();
        game = loginOnCreate();
        // No login dialog shows right after the second create; it can be pressed only after 3000
        // ms of clock time have been advanced.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.advance(3000);
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(last("loginEventCall").startsWith("loginEventCall|1,1000001,"));
        game.pause().stop().destroy();
    }

    /**
     * Calls SDKLogin right after create, before start and resume, then settles so the posted work
     * runs.
     */
    private ActivityController<UnityPlayerActivity> loginOnCreate() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnityPlayerActivity.SDKLogin("");
        game.start().resume().visible();
        host.settle();
        return game;
    }

    @Test
    public void secondLoginKeepsTheUidAndOneFloatView() throws Exception {
        String first = guestLogin();
        String second = guestLogin();

        // Field 1 of the comma-separated login message is the uid, so both logins must give the
        // same one, and two logins must still leave only one round floating window.
        assertEquals(first.split(",")[1], second.split(",")[1]);
        assertEquals(1, host.windowViews().stream().filter(v -> v instanceof RoundWindowSmallView).count());
    }

    @Test
    public void freeLoginSkipsTheDialog() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        // The flag is written into the application's metadata and reset in finally, so later tests
        // in the same process get the dialog again.
        meta.putBoolean("FreeLogin", true);
        try {
            host.call("SDKLogin", "");
        } finally {
            meta.putBoolean("FreeLogin", false);
        }

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(last("loginEventCall").startsWith("loginEventCall|1,1000001,"));
        assertNotNull(host.windowView(RoundWindowSmallView.class));
    }

    @Test
    public void backOnTheDialogOrServerDownAnswersLoginFailure() throws Exception {
        host.call("SDKLogin", "");
        host.back(); // the key goes to the dialog, which cancels
        List<String> messages = host.messages();
        assertEquals("loginEventCall|0", host.lastMessage(messages, "loginEventCall"));
        // The dialog consumes the back key, so Unity gets no onBackPressed.
        assertFalse(messages.contains("onBackPressed|1"));

        // The server is restarted in finally, so a failure here does not leave it down for later
        // tests.
        LocalServer.stop();
        try {
            guest();
        } finally {
            LocalServer.start();
        }
        assertEquals("loginEventCall|0", last("loginEventCall"));
        assertNull(host.windowView(RoundWindowSmallView.class));
    }
}
