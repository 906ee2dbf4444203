/*
 * Checks, through host.call on the game Activity, the project parameter string, invite codes,
 * rewarded ads, the ad-config fetch with its retries, and the notch height. Invite and ad tests
 * log in first, and login(uid) asserts which uid the local server handed out. Several tests stop
 * LocalServer to show what Unity hears with no server. The ad-config test reads only admobInitCall
 * messages through adInit().
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.uu.server.LocalServer;
import com.zalvitec.android.sdk.QuickGameManager;

import java.util.List;

import org.junit.Test;

/** Project parameters, invites, rewarded ad, notch height, through the game's Activity. */
public class ParamsInviteAdNotchTest extends GameCase {

    @Test
    public void projectParamsAreTheSdkIdsAndThe31ResourceFields() throws Exception {
        // The expected order of the fields; a name with a slash names its resource type before the
        // slash, and any other name is a string.
        String[] names = {"GoogleAPPLICATION_ID", "PangleAppId", "MopubAppId", "ApplovinSdkKey", "facebook_app_id",
                "fb_login_protocol_scheme", "AF_DEV_KEY", "google_signin_client_id", "Line_channel_secret", "UUGameId",
                "CHANNEL", "SDKProductCode", "UUChannelId", "UUServerCollect", "LINE_CHANNEL_ID", "uu_google_pay_version",
                "uu_account_location", "uusdk_jp_version", "UULog", "UUServiceType", "UUFreeLogin", "UUSDKFanUrl",
                "SDKFloating", "bool/JapanVersion", "integer/FloatViewBindingType", "UUCurrency", "ServiceEmail",
                "banner_ad_unit_id", "ADMOB_APPLICATION_ID", "Google_Ad_Reward_Id", "Google_Ad_Interstitial_Id"};
        Resources res = host.game().getResources();
        // The expected string starts with two fixed 100004 fields, then each resource value after
        // a |; for example, bool/JapanVersion is read with getBoolean and written as true or
        // false.
        StringBuilder expected = new StringBuilder("100004|100004");
        for (String name : names) {
            String type = name.contains("/") ? name.split("/")[0] : "string";
            int id = res.getIdentifier(name.substring(name.indexOf('/') + 1), type, host.game().getPackageName());
            expected.append('|').append(type.equals("bool") ? String.valueOf(res.getBoolean(id))
                    : type.equals("integer") ? String.valueOf(res.getInteger(id)) : res.getString(id));
        }
        // Checks the list length, so a dropped name fails here and not as an unclear string
        // mismatch.
        assertEquals(31, names.length);
        assertEquals(expected.toString(), host.call("GetProjectParamsStr", ""));
    }

    @Test
    public void inviteCodeIsSharedAndAnotherPlayerEntersIt() throws Exception {
        login("1000001");
        host.call("enterGame", "1,x,-,12,3,Hero");
        host.call("sdkGetInviteCode", "");
        // The code is the text after the first | of the last invite-code message.
        String code = last("sdkGetInviteCodeCall").split("\\|")[1];
        assertTrue(code, code.matches("[A-Z0-9]{8}"));
        assertEquals(shareText(code), sharedText());
        String inviterDevice = QuickGameManager.getInstance().getDeviceId(host.game());

        // a second install: a new device id, so the server stand-in sees another player
        host.game().getSharedPreferences("qk_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        login("1000002");
        host.call("enterGame", "2,x,-,5,0,Friend");
        host.call("sdkCheckInviteCode", code);
        // The answer carries the inviter's uid 1000001, role name Hero, and the device id read
        // before the preferences were cleared.
        assertEquals("sdkCheckInviteCodeCall|210,1,1000001,Hero,000,,1,5," + inviterDevice,
                last("sdkCheckInviteCodeCall"));
    }

    @Test
    public void givenCodeIsSharedUnknownCodeRejectedAndServerDownSendsNothing() throws Exception {
        login("1000001");
        host.call("enterGame", "1,x,-,12,3,Hero");
        host.call("sdkShareInviteCode", "CODE");
        assertEquals(shareText("CODE"), sharedText());
        host.call("sdkCheckInviteCode", "NOPE0000");
        // An unknown code gets empty fields apart from 001 and 12.
        assertEquals(List.of("sdkCheckInviteCodeCall|,,,,001,12,,,"), host.messages());

        LocalServer.stop();
        // The recorded intents are cleared, so the empty check below shows that no share chooser
        // opened while the server was down.
        host.foreignIntents.clear();
        host.call("sdkGetInviteCode", "");
        host.call("sdkCheckInviteCode", "NOPE0000");
        assertEquals(List.of(), host.messages());
        assertEquals(List.of(), host.foreignIntents);
    }

    @Test
    public void rewardedAdShowsThenClosesAndTheNextOneIsReady() throws Exception {
        login("1000001");
        // Each call yields success and then close, so the second call giving the same list shows a
        // next ad was ready after the first closed.
        List<String> shown = List.of("showAdCall|AdSuccess|", "showAdCall|AdClose");
        host.call("rewardedAd", "");
        assertEquals(shown, host.messages());
        host.call("rewardedAd", "");
        assertEquals(shown, host.messages());
    }

    @Test
    public void rewardedAdWithNoUnitForItsEventShowsNothing() throws Exception {
        // Leaves a single ad unit entry, so the rewarded ad finds no unit for its event and
        // nothing is shown, even after retries.
        LocalServer.AD_UNITS.clear();
        LocalServer.AD_UNITS.add("100004defaultca-app-pub-3940256099942544/5224354917");
        login("1000001");
        host.call("rewardedAd", "");
        host.advance(3000); // the failed load retries each second
        assertEquals(List.of(), host.messages());
    }

    @Test
    public void adConfigThatCannotBeFetchedIsToldOnceAndSoIsItsLaterFetch() throws Exception {
        LocalServer.stop();
        host.call("SDKLogin", "");
        assertEquals(List.of("admobInitCall|0"), adInit()); // no ad list kept yet
        assertEquals(List.of("admobInitCall|1"), adInitWhenTheServerIsBack());

        // The helper left the server running, so it is stopped again for the second round.
        LocalServer.stop();
        host.call("SDKLogin", "");
        assertEquals(List.of("admobInitCall|1"), adInit()); // the kept ad list is used
        assertEquals(List.of("admobInitCall|1"), adInitWhenTheServerIsBack());
    }

    @Test
    public void notchHeightIsTheCutoutsTopInsetAndZeroWithoutOne() throws Exception {
        assertEquals(0, host.call("getIPhoneNotchScreenHeight", ""));
        // the window manager reports a display cutout (a notch 88 px high) to the game's window
        ViewRootImpl root = host.game().getWindow().getDecorView().getViewRootImpl();
        // A copy of the current insets state gets a cutout with a top inset of 88. Feeding it back
        // through onStateChanged delivers it to the window, and advance(50) lets the update land.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 88, 0, 0), null, new Rect(400, 0, 680, 88), null, null));
        root.getInsetsController().onStateChanged(state);
        host.advance(50);
        assertEquals(88, host.call("getIPhoneNotchScreenHeight", ""));
    }

    /** Nothing while the fetch fails again (it is tried every 2 s); then what the fetch with the server back gives. */
    private List<String> adInitWhenTheServerIsBack() throws InterruptedException {
        // Sleeping 2500 ms, past one 2 s interval, lets a retry run; settle() then delivers
        // anything it posted.
        Thread.sleep(2500);
        host.settle();
        assertEquals(List.of(), adInit());
        LocalServer.start();
        Thread.sleep(2500);
        host.settle();
        return adInit();
    }

    private List<String> adInit() {
        // Keeps only the ad-init answers from the messages drained so far.
        return host.messages().stream().filter(m -> m.startsWith("admobInitCall|")).toList();
    }

    private void login(String uid) throws Exception {
        String login = guestLogin();
        assertTrue(login, login.startsWith("loginEventCall|1," + uid + ","));
    }

    /**
     * ShareContent with UUGAMECODE replaced by the code, then a newline and SDKShareUrl.
     */
    private String shareText(String code) {
        return host.game().getString(R.string.ShareContent).replace("UUGAMECODE", code) + "\n"
                + host.game().getString(R.string.SDKShareUrl);
    }

    /** The text of the share chooser last opened. */
    private String sharedText() {
        Intent chooser = host.foreignIntents.get(host.foreignIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
