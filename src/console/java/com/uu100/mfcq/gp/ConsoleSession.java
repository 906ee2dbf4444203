/*
 * Runs an interactive console over a game hosted under Robolectric. session() starts a GameHost,
 * then reads lines from standard input until end of input or "quit". Lines starting with "!" go to
 * hostAction; any other line is a method name plus one argument for host.call. report() runs once
 * before the first line and again after every line, printing what the line caused: intents aimed
 * at other apps, a new toast, a newly shown dialog, a newly loaded page, the top activity and
 * where the float view sits. lastDialog and lastUrl carry state between reports so that each
 * dialog and page is announced once.
 */
package com.uu100.mfcq.gp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ft.android.sdk.Listener.GetLocalOrdersListener;
import com.ft.android.sdk.Listener.QuerySkuListener;
import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKExitListener;
import com.ft.android.sdk.Listener.SDKLikeListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.implement.SDKImplement;
import com.uu.server.LocalServer;
import com.uu100.share.UUShareSDK;
import com.uu100.share.listener.SDKShareListener;
import com.zalvitec.android.sdk.QuickGameManager;
import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The console's session, run by {@link GameConsole}; not named *Test, so Surefire leaves it out. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleSession {
    /**
     * System property that must be true for session() to run; it is read with Boolean.getBoolean,
     * so any value other than "true" (ignoring case) skips the session.
     */
    static final String ENABLED = "game.console";
    /**
     * Page link passed to the share commands; the video share appends ".mp4" to it.
     */
    private static final String SITE = "https://example.org/mfcq";

    /**
     * Replaced on !relaunch, so every use reads the field afresh instead of keeping an earlier
     * host.
     */
    private GameHost host;
    /**
     * Dialog seen by the previous report, compared by identity so that a dialog is printed only
     * when it first shows.
     */
    private Dialog lastDialog;
    /**
     * URL of the last page loaded into the web view at the previous report; null when there is no
     * WebView.
     */
    private String lastUrl;
    /**
     * Remembers the last !server choice, because !relaunch re-runs the application's onCreate and
     * must stop the server again afterwards.
     */
    private boolean serverStopped;

    @Test
    public void session() throws Exception {
        // An assumption rather than an assertion: without the property the test counts as ignored,
        // not failed, and GameConsole turns any ignored run into exit status 1.
        Assume.assumeTrue("only run through GameConsole", Boolean.getBoolean(ENABLED));
        host = GameHost.start();
        System.out.println("ready: UnityPlayerActivity started; type METHOD ARG, or !help");
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        // Reads until end of input; blank lines and lines starting with "#" are skipped with no
        // report, so scripts piped in can carry their own comments.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("!")) {
                    // Splits on runs of spaces, so w[0] is the action. An action that reads w[1]
                    // or w[2] when those words are missing throws ArrayIndexOutOfBoundsException,
                    // and the catch below prints it.
                    hostAction(line.substring(1).split(" +"));
                } else {
                    // Only the first space separates the name from the argument, so the argument
                    // may hold spaces; e.g. 'Foo "a b"' gives name Foo and argument a b once the
                    // quotes are dropped.
                    int space = line.indexOf(' ');
                    String name = space < 0 ? line : line.substring(0, space);
                    String arg = space < 0 ? "" : line.substring(space + 1).trim();
                    // The length check keeps a lone quote character from being stripped; a bare
                    // pair of quotes becomes the empty string.
                    if (arg.length() > 1 && arg.startsWith("\"") && arg.endsWith("\"")) {
                        arg = arg.substring(1, arg.length() - 1);
                    }
                    returned(host.call(name, arg));
                }
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("  " + e);
            }
            // Also runs after an exception, so the side effects of a half-finished call are still
            // shown.
            report();
        }
        host.finish();
        System.out.println("bye");
    }

    /**
     * Prints nothing for null, so void methods leave no "returned" line.
     */
    private static void returned(Object result) {
        if (result != null) {
            System.out.println("  returned: " + result);
        }
    }

    /**
     * Runs one console action against the top activity, which is read once before the switch.
     * Actions that drive the UI call host.settle() afterwards so that posted work runs before the
     * next report.
     */
    private void hostAction(String[] w) throws Exception {
        Activity top = host.top();
        switch (w[0]) {
            case "help" -> System.out.println("  !guest  !cancel  !button positive|negative  !back  !js IFACE.METHOD [ARGS]"
                    + "  !click TAG  !tap  !drag DX  !tab  !wait MS  !pause !resume !stop !restart !destroy"
                    + "  !relaunch  !server stop|start  !prereg  !newinstall  !result REQUEST RESULT  !sdk NAME [ARGS]");
            case "guest" -> host.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            case "cancel" -> host.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
            // Any word other than positive or negative presses the neutral button.
            case "button" -> host.pressDialogButton(w[1].equals("positive") ? DialogInterface.BUTTON_POSITIVE
                    : w[1].equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL);
            case "back" -> host.back();
            case "js" -> {
                // The first dot splits interface from method; e.g. "!js Bridge.send x y" calls
                // send on Bridge with x and y. Without a dot, indexOf gives -1 and substring
                // throws.
                int dot = w[1].indexOf('.');
                returned(host.js(w[1].substring(0, dot), w[1].substring(dot + 1), Arrays.copyOfRange(w, 2, w.length)));
            }
            case "tap" -> touch(0);
            case "drag" -> touch(Integer.parseInt(w[1]));
            case "tab" -> {
                View tab = null;
                // Keeps the last window view that is not the float view; floatView() reads a plain
                // View in a window as the edge tab.
                for (View v : host.windowViews()) {
                    if (!(v instanceof RoundWindowSmallView)) {
                        tab = v;
                    }
                }
                if (tab == null) {
                    System.out.println("  no edge tab on screen");
                    return;
                }
                long now = SystemClock.uptimeMillis();
                // A single ACTION_DOWN at (1, 1) is dispatched, with no matching up event.
                tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                host.settle();
            }
            case "click" -> {
                // Searches only the top activity's own window by tag, so views in a dialog's
                // separate window are not found.
                View v = top.getWindow().getDecorView().findViewWithTag(w[1]);
                if (v == null) {
                    System.out.println("  no view tagged " + w[1] + " on screen");
                    return;
                }
                v.performClick();
                host.settle();
            }
            // A non-numeric value throws NumberFormatException, which the session prints.
            case "wait" -> host.advance(Long.parseLong(w[1]));
            case "pause", "resume", "stop", "restart", "destroy" -> host.lifecycle(w[0]);
            case "server" -> {
                // Any word other than stop starts the server.
                serverStopped = w[1].equals("stop");
                if (serverStopped) {
                    LocalServer.stop();
                } else {
                    LocalServer.start();
                }
            }
            case "relaunch" -> {
                // a new process: TestGameApplication restarts the server stand-in; keep a stopped one stopped
                host.finish();
                RuntimeEnvironment.getApplication().onCreate();
                if (serverStopped) {
                    LocalServer.stop();
                }
                // The new host is stored in the field so that later lines and report() use it.
                host = GameHost.start();
            }
            case "prereg" -> {
                // Posts this device's id as a form body to the local server's pre-register
                // endpoint; only the response code is printed, and the body is not read.
                String deviceId = QuickGameManager.getInstance().getDeviceId(top);
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18790/qg/v1/preRegister").openConnection();
                c.setDoOutput(true);
                c.getOutputStream().write(("deviceId=" + deviceId).getBytes(UTF_8));
                System.out.println("  pre-registered device " + deviceId + ": HTTP " + c.getResponseCode());
            }
            case "newinstall" -> {
                // a new device id, so the next login is another player
                top.getSharedPreferences("qk_sdk", Activity.MODE_PRIVATE).edit().clear().commit();
                System.out.println("  qk_sdk cleared: the next login is a new player");
            }
            case "result" -> {
                // Passes null as the result data, so only the request and result codes reach the
                // share SDK.
                UUShareSDK.getInstance().onActivityResult(Integer.parseInt(w[1]), Integer.parseInt(w[2]), null);
                host.settle();
            }
            case "sdk" -> {
                sdk(w, top);
                host.settle();
            }
            default -> System.out.println("  unknown host action; !help lists them");
        }
    }

    /** Calls the game makes on the SDK directly. */
    private void sdk(String[] w, Activity top) {
        SDKImplement sdk = SDKImplement.getInstance();
        // The words after the call name are rejoined with single spaces into one argument; e.g.
        // "!sdk share hello   world" gives "hello world", because the split already collapsed the
        // extra spaces.
        String arg = w.length > 2 ? String.join(" ", Arrays.copyOfRange(w, 2, w.length)) : "";
        // One printing listener serves every share call below.
        SDKShareListener shared = printer(SDKShareListener.class);
        switch (w[1]) {
            case "logout" -> sdk.logout(top, printer(SDKLogoutListener.class));
            case "exit" -> sdk.sdkExit(top, printer(SDKExitListener.class));
            case "share" -> sdk.SDKShare(top, shared, arg);
            case "bind" -> {
                // The bind listener is set before the bind call so that its result has a receiver.
                sdk.setBindListener(printer(SDKBindListener.class));
                sdk.SDKBindAccount(top);
            }
            case "orders" -> sdk.findHistoryOrders(top, printer(GetLocalOrdersListener.class));
            case "deleteOrder" -> sdk.deleteOrder(top, arg);
            case "deleteOrders" -> sdk.deleteOrders(top);
            case "products" -> sdk.queryProductInfo(printer(QuerySkuListener.class));
            case "payListener" -> sdk.SetSDKPayListener(printer(SDKPayListener.class));
            case "preRegisterListener" -> sdk.setmPreRegisterListener(printer(SDKPreRegisterListener.class));
            case "like" -> sdk.facebookFanPageLike(top, printer(SDKLikeListener.class));
            case "update" -> sdk.SDKAppUpdate(top);
            case "community" -> sdk.UUSDKCommunity(top);
            // The one call here whose return value is printed directly.
            case "ipinfo" -> System.out.println("  returned: " + sdk.UUSDKGetIPInfo(top));
            case "line" -> UUShareSDK.getInstance().shareToLine(top, SITE, "MFCQ", arg, shared);
            case "twitter" -> UUShareSDK.getInstance().shareToTwitter(top, SITE, "MFCQ", arg, shared);
            case "fburl" -> UUShareSDK.getInstance().FBShareContentURL(top, arg, SITE, shared);
            case "fbvideo" -> UUShareSDK.getInstance().FBShareContentVedio(top, arg, SITE + ".mp4", shared);
            case "fbimage" -> UUShareSDK.getInstance().FBShareContentImage(top,
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), arg, shared);
            default -> System.out.println("  unknown SDK call " + w[1]);
        }
    }

    /** A listener that prints each call it gets. */
    static <T> T printer(Class<T> type) {
        // Builds a dynamic proxy for the interface; newProxyInstance throws
        // IllegalArgumentException if type is not an interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object methods are answered here, so the proxy can be printed, hashed and compared
            // without printing a call line.
            switch (method.getName()) {
                case "toString": return type.getSimpleName();
                case "hashCode": return System.identityHashCode(proxy);
                // Equality is identity.
                case "equals": return proxy == args[0];
                default: break;
            }
            System.out.println("  " + type.getSimpleName() + "." + method.getName()
                    + "(" + (args == null ? "" : Arrays.toString(args).replaceAll("^\\[|\\]$", "")) + ")");
            // Every listener method in this document returns void, so null answers each call.
            return null;
        }));
    }

    /** A quick tap on the float view when dx is 0, else a drag of it by dx pixels. */
    private void touch(int dx) {
        View v = host.windowView(RoundWindowSmallView.class);
        if (v == null) {
            System.out.println("  no RoundWindowSmallView on screen");
            return;
        }
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp and start at (100, 100); the up event lands at 100 + dx,
        // so a dx of 0 is a tap in place.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (dx != 0) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        host.settle();
        if (dx != 0) {
            // the slide to the edge runs on a timer thread, one step each 16 ms
            try {
                // 400 ms leaves room for about 25 of the 16 ms steps before the view is settled
                // again.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            host.settle();
        }
    }

    /** Prints what the last line caused besides Unity's messages (the Unity stand-in prints those). */
    private void report() {
        host.messages();
        for (Intent i : host.foreignIntents) {
            System.out.println("  intent for another app: " + i.getAction()
                    + (i.getData() != null ? " " + i.getData() : "")
                    + (i.getPackage() != null ? " package=" + i.getPackage() : "")
                    + (i.getExtras() != null ? " extras=" + i.getExtras() : ""));
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                System.out.println("    chooser for: " + inner.getAction() + " extras=" + inner.getExtras());
            }
        }
        // Cleared after printing so that each intent is reported once.
        host.foreignIntents.clear();
        String toast = host.newToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so the same dialog is announced again if it shows
        // again later.
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }
        if (dialog != null && dialog != lastDialog) {
            System.out.println("  dialog on screen: " + shadowOf(dialog).getTitle());
        }
        lastDialog = dialog;
        WebView web = host.webView();
        // Robolectric's shadow records the last URL loaded, and a page is printed only when that
        // URL changes.
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.equals(lastUrl)) {
            System.out.println("  page on screen: " + url);
        }
        lastUrl = url;
        // The top activity is read again here because the action may have changed it.
        System.out.println("  on top: " + host.top().getClass().getSimpleName() + floatView());
    }

    /** Where the float view is: its icon at an edge (or x), or hidden behind its edge tab. */
    private String floatView() {
        for (View v : host.windowViews()) {
            // The cast assumes that every window view carries WindowManager.LayoutParams.
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
            // The first match in window order decides: a RoundWindowSmallView reports its
            // position, and a plain View is read as the edge tab.
            if (v instanceof RoundWindowSmallView) {
                int width = v.getResources().getDisplayMetrics().widthPixels;
                // An x of 0 is the left edge, and x plus width equal to the screen width is the
                // right edge; e.g. on a 1080-pixel screen, a 120-pixel view at x=960 reports the
                // right edge.
                return ", float view shown " + (p.x == 0 ? "at the left edge"
                        : p.x + v.getWidth() == width ? "at the right edge" : "at x=" + p.x);
            }
            if (v.getClass() == View.class) {
                return ", float view hidden: its tab on the "
                        + ((p.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? "right" : "left") + " edge";
            }
        }
        // Empty when neither kind of view is in a window, which leaves the on-top line plain.
        return "";
    }
}
