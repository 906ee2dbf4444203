/*
 * Drives the game's questionnaire and network-check SDK calls through the test host and checks
 * what they load, report and tell the game. The page and report tests start with a guest entering
 * the game with the role string "1,x,-,12,3,Hero", so fields can be checked against server 1,
 * level 12 and role Hero. Answers come back as "name|code" messages read with last(). LocalServer
 * records the requests posted to it and can be stopped to see how the SDK behaves without a
 * server.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.ft.android.sdk.external.QuestionnaireActivity;
import com.uu.server.LocalServer;

import java.util.List;

import org.junit.Test;

/** The questionnaire and the network check. */
public class QuestionnaireNetCheckTest extends GameCase {

    /**
     * Logs in as a guest, enters the game as Hero on server 1 at level 12, then reads the host's
     * messages before the call under test.
     */
    private void enterGame() throws Exception {
        guest();
        host.call("enterGame", "1,x,-,12,3,Hero");
        host.messages();
    }

    /**
     * Asks the SDK for the questionnaire and fails, showing the top activity, unless that activity
     * is a QuestionnaireActivity.
     */
    private Activity openQuestionnaire() throws Exception {
        host.call("SDKQuestionnaire", "");
        Activity screen = host.top();
        assertTrue(screen.toString(), screen instanceof QuestionnaireActivity);
        return screen;
    }

    private String questionnaireCall() {
        return last("sdkQuestionnaireCall");
    }

    @Test
    public void questionnaireLoadsRolePageAndSuccessCloses() throws Exception {
        enterGame();
        Activity screen = openQuestionnaire();

        // The last URL loaded into the web view must be the questionnaire page once its query is
        // removed. Each field from enterGame must appear as a query parameter, and the user id
        // must be the one the guest login gave.
        Uri page = Uri.parse(shadowOf(host.webView()).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18790/uu/question/page", page.buildUpon().clearQuery().build().toString());
        assertEquals("Hero", page.getQueryParameter("roleId"));
        assertEquals("1", page.getQueryParameter("serverId"));
        assertEquals("12", page.getQueryParameter("roleLevel"));
        assertEquals("1000001", page.getQueryParameter("userId"));
        assertEquals("100", page.getQueryParameter("channelId"));
        assertEquals("210", page.getQueryParameter("UUyxbmDYX"));

        // Calling onSuccess on the page's questionInterface answers the game with code 0 and
        // closes the screen.
        host.js("questionInterface", "onSuccess");
        assertEquals("sdkQuestionnaireCall|0", questionnaireCall());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void questionnaireFailStaysOpenAndBothBacksCancel() throws Exception {
        enterGame();
        Activity screen = openQuestionnaire();
        // onFail answers 201 but leaves the screen open, so the player can still leave it. Both
        // the page's back button and the system back answer 202 and finish the screen.
        host.js("questionInterface", "onFail");
        assertEquals("sdkQuestionnaireCall|201", questionnaireCall());
        assertFalse(screen.isFinishing());

        screen.getWindow().getDecorView().findViewWithTag("h5_question_back_game").performClick();
        host.settle();
        assertEquals("sdkQuestionnaireCall|202", questionnaireCall());
        assertTrue(screen.isFinishing());

        screen = openQuestionnaire();
        host.back();
        assertEquals("sdkQuestionnaireCall|202", questionnaireCall());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void questionnaireButtonShownOnlyWhenServerSaysSo() throws Exception {
        // The answer depends on state: 1 before a role is in the game, 0 once one is, and 1 again
        // when the server no longer answers.
        String call = "sdkGetQuestionnaireBtnShowtypeCall";
        host.call("SDKGetQuestionnaireBtnShowtype", "");
        assertEquals(call + "|1", last(call));

        enterGame();
        host.call("SDKGetQuestionnaireBtnShowtype", "");
        assertEquals(call + "|0", last(call));

        LocalServer.stop();
        host.call("SDKGetQuestionnaireBtnShowtype", "");
        assertEquals(call + "|1", last(call));
    }

    @Test
    public void netCheckPostsPingOfServerDomain() throws Exception {
        enterGame();
        // Read once before the SDK call, so the later newToast() is compared with the toast that
        // SDKNetCheck raised.
        host.newToast();
        host.call("SDKNetCheck", "");

        // Exactly one body must reach the net-info path. It is a form body, so a dummy address is
        // put in front of it to read its fields as query parameters.
        List<String> reports = LocalServer.requests("/uu/net/clientNetInfo");
        assertEquals(1, reports.size());
        Uri report = Uri.parse("http://x/?" + reports.get(0));
        assertEquals("1000001", report.getQueryParameter("userId"));
        assertEquals("Hero", report.getQueryParameter("roleId"));
        String pingLog = report.getQueryParameter("pingLog");
        assertTrue(pingLog, pingLog.startsWith("PING 127.0.0.1 "));
        assertTrue(pingLog, pingLog.contains("10 packets transmitted"));
        assertEquals("Report sent successfully.", host.newToast());
    }

    @Test
    public void netCheckWithServerDownSaysNotSent() throws Exception {
        // With no role in the game and the server stopped, the report is not sent and the toast
        // says so.
        host.newToast();
        LocalServer.stop();
        host.call("SDKNetCheck", "");

        assertEquals("Report wasn't sent. Please try again.", host.newToast());
    }
}
