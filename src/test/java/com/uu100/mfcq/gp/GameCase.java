package com.uu100.mfcq.gp;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the game: each runs in a fresh process, with the game started and ended around it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    protected GameHost host;

    @Before
    public void startGame() {
        host = GameHost.start();
    }

    @After
    public void endGame() {
        host.finish();
    }

    /** SDKLogin, then the dialog's guest button. */
    protected void guest() throws Exception {
        host.call("SDKLogin", "");
        host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** A guest login; takes the messages and returns the last loginEventCall. */
    protected String guestLogin() throws Exception {
        guest();
        return last("loginEventCall");
    }

    /** Takes the messages and returns the last one to {@code call}. */
    protected String last(String call) {
        return host.lastMessage(host.messages(), call);
    }
}
