/*
 * Calls the SDK and the share SDK directly, as the game would, and checks their answers through
 * listeners built by listener(), which records every call into heard in order. The logout and exit
 * tests also compare host messages. The share tests read the intents the game activity started
 * from Robolectric's shadow. They then call onActivityResult with the request code used: 1001 for
 * Line, Twitter and the system chooser, and 1002 for Facebook. One test registers its own media
 * store provider to see how an image share ends when saving fails.
 */
package com.uu100.mfcq.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKExitListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.implement.SDKImplement;
import com.uu100.share.UUShareSDK;
import com.uu100.share.listener.SDKShareListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** SDK calls the game makes directly (logout, exit, share, binding, share SDK). */
public class SdkShareLogoutBindTest extends GameCase {
    /**
     * The share link used in every share call; it must come back inside intent text and query
     * parameters.
     */
    private static final String URL = "https://example.org/mfcq";
    /**
     * What a logout or exit listener records. The parentheses come from listener() wrapping the
     * single JSON argument.
     */
    private static final String OK = "({\"resultCode\":1,\"message\":\"success\"})";
    /**
     * Records of listener calls. JUnit makes a new instance for each test, so each test starts
     * with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void logoutAndExitAnswerTheListenersGiven() throws Exception {
        login();
        // Both listeners are passed directly, so their answers land in heard and nothing reaches
        // the game's messages.
        SDKImplement.getInstance().logout(host.game(), listener(SDKLogoutListener.class));
        SDKImplement.getInstance().sdkExit(host.game(), listener(SDKExitListener.class));
        host.settle();
        assertEquals(List.of("logoutSuccess" + OK, "exitSuccess" + OK), heard);
        assertEquals(List.of(), host.messages());
    }

    @Test
    public void logoutWithoutListenerAnswersTheOneSetAtLoginOnce() throws Exception {
        login();
        // With a null listener, the answer goes out as one game message, SDKLogout|1.
        SDKImplement.getInstance().logout(host.game(), null);
        host.settle();
        assertEquals(List.of("SDKLogout|1"), host.messages());
    }

    @Test
    public void shareOpensTheFacebookSharePageOfTheRole() throws Exception {
        login();
        // Server 7 and role Hero from enterGame, together with the guest uid, become the query of
        // the share page.
        host.call("enterGame", "7,x,-,12,3,Hero");
        SDKImplement.getInstance().SDKShare(host.game(), listener(SDKShareListener.class), "");
        host.settle();
        // The last intent sent outside the app must be a view of that page.
        Intent page = host.foreignIntents.get(host.foreignIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:18790/qg/payH5/fbActive?serverId=7&roleId=Hero&uid=1000001",
                page.getDataString());
    }

    @Test
    public void bindingInTheUserCenterAnswersTheBindListener() throws Exception {
        login();
        SDKImplement.getInstance().setBindListener(listener(SDKBindListener.class));
        SDKImplement.getInstance().SDKBindAccount(host.game());
        host.settle();
        // The user center loads with the uid first in its query. The JS call bindAccount with
        // "CH-1" and "2" must reach the bind listener as onSuccess with those two values.
        String page = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:18790/qg/userCenter?uid=1000001&"));
        host.js("uuUserCenter", "bindAccount", "CH-1", "2");
        assertEquals(List.of("onSuccess(CH-1, 2)"), heard);
    }

    @Test
    public void sharesStartTheirIntentsAndResultsAnswerTheListener() {
        UUShareSDK share = UUShareSDK.getInstance();
        Activity game = host.game();
        share.shareToLine(game, URL, "MFCQ", "Hi", listener(SDKShareListener.class));
        // Line's page carries the text and the link, joined by a newline, as its whole query.
        Uri line = started(1001, Intent.ACTION_VIEW).getData();
        assertEquals("line.me", line.getHost());
        assertEquals("Hi\n" + URL, line.getQuery());
        // A result for 1001 after Line answers shareSuccess.
        share.onActivityResult(1001, Activity.RESULT_OK, null);
        // The system share takes one JSON string with content and shareUrl instead of separate
        // text and link arguments.
        String system = "{\"content\":\"Hi\",\"shareUrl\":\"" + URL + "\"}";
        share.SDKShareBySystem(game, system, listener(SDKShareListener.class));
        started(1001, Intent.ACTION_CHOOSER);
        share.onActivityResult(1001, Activity.RESULT_OK, null); // no target was picked: cancelled
        share.shareToTwitter(game, URL, "MFCQ", "Hi", listener(SDKShareListener.class));
        Uri tweet = started(1001, Intent.ACTION_VIEW).getData();
        assertEquals("twitter.com", tweet.getHost());
        assertEquals(List.of("Hi", URL), Arrays.asList(tweet.getQueryParameter("text"), tweet.getQueryParameter("url")));
        share.onActivityResult(1001, Activity.RESULT_OK, null);
        share.SDKShareBySystem(game, system, listener(SDKShareListener.class));
        started(1001, Intent.ACTION_CHOOSER);
        new UUShareSDK.UUSystemShareReceiver().onReceive(game, new Intent()); // the chooser's target was picked
        // Once the receiver has run, the same OK result answers shareSuccess instead of
        // shareCancel.
        share.onActivityResult(1001, Activity.RESULT_OK, null);

        // Facebook shares are SEND intents to com.facebook.katana under 1002. URL and video shares
        // carry the text and link in EXTRA_TEXT; an image share carries a media store content URI
        // in EXTRA_STREAM.
        share.FBShareContentURL(game, "Hi", URL, listener(SDKShareListener.class));
        assertEquals("Hi\n" + URL, facebook("text/plain").getStringExtra(Intent.EXTRA_TEXT));
        share.FBShareContentVedio(game, "Hi", URL + ".mp4", listener(SDKShareListener.class));
        assertEquals("Hi\n" + URL + ".mp4", facebook("text/plain").getStringExtra(Intent.EXTRA_TEXT));
        share.FBShareContentImage(game, image(), "Hi", listener(SDKShareListener.class));
        Uri image = facebook("image/*").getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(image), image.toString().startsWith("content://media/"));
        // One result for 1002 after the three Facebook shares adds a single shareSuccess. That
        // makes five records in all: Line, system cancel, Twitter, system success, Facebook.
        share.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(List.of("shareSuccess()", "shareCancel()", "shareSuccess()", "shareSuccess()", "shareSuccess()"), heard);
    }

    @Test
    public void facebookCancelFailureAndAnImageThatCannotBeSaved() {
        UUShareSDK share = UUShareSDK.getInstance();
        share.FBShareContentURL(host.game(), "Hi", URL, listener(SDKShareListener.class));
        // For Facebook, RESULT_CANCELED answers shareCancel, and any other code that is not OK
        // fails with that code in the message, as 7 does here.
        share.onActivityResult(1002, Activity.RESULT_CANCELED, null);
        share.FBShareContentURL(host.game(), "Hi", URL, listener(SDKShareListener.class));
        share.onActivityResult(1002, 7, null);
        assertEquals(List.of("shareCancel()", "shareFail(resultCode:7)"), heard);

        // a media store that takes no files: the image cannot be saved, nothing is started
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            // insert hands back a row URI, but query and update do nothing, so the shared image
            // has no stored file behind it.
            @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // The records and the queue of started activities are cleared, so only this share's
        // outcome is checked.
        heard.clear();
        shadowOf(host.game()).clearNextStartedActivities();
        share.FBShareContentImage(host.game(), image(), "Hi", listener(SDKShareListener.class));
        assertNull(shadowOf(host.game()).getNextStartedActivityForResult());
        share.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("shareFail("));
    }

    private void login() throws Exception {
        String login = guestLogin();
        // The guest login must succeed with uid 1000001.
        assertTrue(login, login.startsWith("loginEventCall|1,1000001,"));
    }

    private static Bitmap image() {
        // An 8 by 8 bitmap is enough to run the image share.
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    private Intent started(int requestCode, String action) {
        // Takes the next activity the game started for a result, so each call uses up one start,
        // in order.
        ShadowActivity.IntentForResult started = shadowOf(host.game()).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
        return started.intent;
    }

    private Intent facebook(String type) {
        // Every Facebook share must use request code 1002 and be a SEND to the Facebook app's
        // package with the given MIME type.
        Intent send = started(1002, Intent.ACTION_SEND);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(type, send.getType());
        return send;
    }

    /** A listener that writes down each call it gets, e.g. "onSuccess(CH-1, 2)". */
    private <T> T listener(Class<T> type) {
        // Builds a dynamic proxy for the listener interface. Each interface call is recorded as
        // its name plus its arguments and returns null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            // Object's own methods are answered without recording, so comparing or printing a
            // listener adds nothing to heard. equals is identity, hashCode is 0 and toString is
            // "listener".
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
            }
            // Arrays.toString joins the arguments and its brackets are swapped for parentheses, so
            // [CH-1, 2] becomes (CH-1, 2); a call without arguments gives "()".
            heard.add(m.getName() + (args == null ? "()" : Arrays.toString(args).replaceAll("^\\[(.*)\\]$", "($1)")));
            return null;
        }));
    }
}
