/*
 * Checks the two basic login outcomes Unity sees: a guest login that sends the user data and ad
 * init, and a cancelled dialog that sends failure.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;

/** Login through the game's Activity, against the server stand-in. */
public class LoginTest extends GameCase {

    @Test
    public void guestLoginSendsUnityTheUser() throws Exception {
        guest();
        List<String> messages = host.messages();
        String login = host.lastMessage(messages, "loginEventCall");
        // The message holds result 1, the uid, a 32-character lowercase hex value, then 210 and
        // 100.
        assertTrue(login, login.matches("loginEventCall\\|1,1000001,[0-9a-f]{32},210,100"));
        assertTrue(messages.contains("admobInitCall|1"));
    }

    @Test
    public void cancelSendsLoginFailure() throws Exception {
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("loginEventCall|0", last("loginEventCall"));
    }
}
