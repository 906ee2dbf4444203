package com.uu100.mfcq.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: login through the game's Activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void guestLoginSendsUnityTheUser() throws Exception {
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        List<String> messages = host.messages();
        String login = host.lastMessage(messages, "loginEventCall");
        assertTrue(login, login.matches("loginEventCall\\|1,1000001,[0-9a-f]{32},210,100"));
        assertTrue(messages.contains("admobInitCall|1"));
    }

    @Test
    public void cancelSendsLoginFailure() throws Exception {
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);

        assertEquals("loginEventCall|0", host.lastMessage(host.messages(), "loginEventCall"));
    }
}
