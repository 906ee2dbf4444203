/*
 * Drives the game's UnityPlayerActivity under Robolectric as Unity, Android and the player would.
 * start prepares the device and process state, then settles. call invokes a static Activity method
 * by reflection and then settles. Dialog buttons, back, JavaScript calls, lifecycle steps and
 * advance also end with settle. settle loops the main looper until 150 ms pass with no launched
 * Activities, Unity messages, HTTP calls or worker threads. Messages to Unity pile up until
 * messages() hands them over and clears them. Activities the app starts join a stack that top and
 * finish walk from newest to oldest.
 */
package com.uu100.mfcq.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.uu.server.LocalServer;
import com.zalvitec.android.sdk.view.common.FloatViewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Plays Unity's, Android's and the player's part around the game under Robolectric. */
public final class GameHost {
    /** Longest real time one settle waits for the network and background work. */
    public long waitMs = 15000;

    /** Intents meant for other apps, in the order they were started. */
    public final List<Intent> foreignIntents = new ArrayList<>();
    /**
     * Buffer of messages drained from UnityPlayer, kept until the next messages() call.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Controllers of live Activities, with the game first; launchStarted appends to it, and top
     * and finish walk it from the end.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final ActivityController<UnityPlayerActivity> game;
    /**
     * The toast text newToast last reported. The same text shown twice in a row counts as new only
     * once.
     */
    private String lastToast;

    private GameHost() {
        // Only built here; start calls setup once the device apps are registered.
        game = Robolectric.buildActivity(UnityPlayerActivity.class);
        stack.add(game);
    }

    /** Starts the game's Activity (TestGameApplication started the process) and settles. */
    public static GameHost start() {
        // Drains leftover messages and calls from earlier tests, so they do not show up in this
        // one.
        UnityPlayer.drainMessages();
        UnityPlayer.drainCalls();
        GameHost host = new GameHost();
        // Registered before setup, so view intents the game fires while starting already resolve
        // to an app.
        deviceApps();
        host.game.setup();
        // the pending-order store resolves its folder once, from the SDK's context
        clear(com.zalvitec.android.sdk.order.LocalOrderStore.InstanceHolder.class, "instance",
                new com.zalvitec.android.sdk.order.LocalOrderStore());
        host.settle();
        return host;
    }

    public UnityPlayerActivity game() {
        return game.get();
    }

    public ActivityController<UnityPlayerActivity> gameController() {
        return game;
    }

    public Activity top() {
        // Returns the newest Activity that is neither finishing nor destroyed, and falls back to
        // the game even if the game has finished.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return game.get();
    }

    /** Calls UnityPlayerActivity.METHOD(arg) as Unity's C# does, settles, and returns its result. */
    public Object call(String method, String arg) throws Exception {
        // getMethod finds only public methods taking one String. Instance methods are rejected,
        // because invoke with a null target needs a static one.
        Method m = UnityPlayerActivity.class.getMethod(method, String.class);
        if (!Modifier.isStatic(m.getModifiers())) {
            throw new NoSuchMethodException(method + " is not static");
        }
        // An exception thrown by the method reaches the caller wrapped in
        // InvocationTargetException, and no settle happens then.
        Object result = m.invoke(null, arg);
        settle();
        return result;
    }

    /** Messages sent to Unity since the last call, e.g. "loginEventCall|1,...". */
    public List<String> messages() {
        // Collects first, so messages sent since the last settle are not lost. Copying and
        // clearing hands each message out exactly once.
        collect();
        List<String> copy = new ArrayList<>(messages);
        messages.clear();
        return copy;
    }

    public String lastMessage(List<String> list, String call) {
        String found = null;
        for (String m : list) {
            // Matches on "call|", so "loginEventCall" does not pick up a "loginEventCallback|…"
            // message. The last match wins, and no match gives null.
            if (m.startsWith(call + "|")) {
                found = m;
            }
        }
        return found;
    }

    /** The text of a toast shown since the last time this was asked, or null. */
    public String newToast() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast == null || toast.equals(lastToast)) {
            return null;
        }
        return lastToast = toast;
    }

    /** Runs the main looper until it, the network and the app's threads are quiet. */
    public void settle() {
        // Gives up silently after waitMs (15 s by default) of real time, even if work is still
        // running.
        long deadline = System.currentTimeMillis() + waitMs;
        long quietSince = -1;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any activity resets the quiet timer. The checks short-circuit, so a round that
            // launched an Activity skips the rest, and collect drains messages as a side effect.
            if (launchStarted() || collect() || networkBusy() || appThreadsBusy()) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 150) {
                return;
            }
            sleep(10);
        }
    }

    /** Lets {@code ms} of Android time pass, then settles. */
    public void advance(long ms) {
        // idleFor moves the Robolectric clock forward and runs the tasks that fall due, then
        // settle waits in real time for what they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    public void pressDialogButton(int which) {
        // Only the latest dialog is considered; it must be an AlertDialog that is showing. which
        // is a DialogInterface button constant such as BUTTON_POSITIVE.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new IllegalStateException("no alert dialog on screen");
        }
        ((AlertDialog) dialog).getButton(which).performClick();
        settle();
    }

    /** The back key: to the dialog on screen, else to the Activity on top. */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            Activity a = top();
            // Down and up use the same time stamp, which makes a plain short press.
            long now = SystemClock.uptimeMillis();
            a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        settle();
    }

    public WebView webView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the decor view of the showing dialog, or else of the top Activity, and returns
        // the first WebView found depth-first.
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        return find(root, WebView.class);
    }

    /** A page's script calling {@code iface.method(args)} (Robolectric runs no JavaScript). */
    public Object js(String iface, String method, String... args) throws Exception {
        WebView webView = webView();
        if (webView == null) {
            throw new IllegalStateException("no WebView on screen");
        }
        // The shadow returns the object the page code registered under this name with
        // addJavascriptInterface.
        Object target = shadowOf(webView).getJavascriptInterface(iface);
        if (target == null) {
            throw new IllegalStateException("no JavaScript interface " + iface);
        }
        // Picks the first public method with this name and argument count. int parameters are
        // parsed with Integer.valueOf; every other parameter gets the raw string.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = m.getParameterTypes()[i] == int.class ? Integer.valueOf(args[i]) : args[i];
                }
                // Needed when the interface class is not public, since calling its public methods
                // by reflection would otherwise fail with IllegalAccessException.
                m.setAccessible(true);
                Object result = m.invoke(target, values);
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(iface + "." + method + " with " + args.length + " arguments");
    }

    /** Views shown in windows of their own (the float view and its edge tab). */
    public List<View> windowViews() {
        // The views held by the shadow of the game Activity's WindowManager, copied so later
        // window changes do not alter the returned list.
        ShadowWindowManagerImpl wm = Shadow.extract(game.get().getWindowManager());
        return new ArrayList<>(wm.getViews());
    }

    public <T extends View> T windowView(Class<T> type) {
        // Searches the windows in list order and returns the first view of the type, or null.
        return windowViews().stream().map(v -> find(v, type)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    /**
     * Depth-first, pre-order search in which the root itself counts.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void lifecycle(String step) {
        switch (step) {
            // Drives only the game Activity, never the Activities stacked above it.
            case "pause": game.pause(); break;
            case "resume": game.resume(); break;
            case "stop": game.stop(); break;
            case "restart": game.restart(); break;
            case "destroy": game.destroy(); break;
            default: throw new IllegalArgumentException("unknown lifecycle step " + step);
        }
        settle();
    }

    public void finish() {
        // Tears down from newest to oldest and skips Activities that are already destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            var c = stack.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Runs the tasks that the teardown posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean collect() {
        // Returns whether anything arrived, so settle treats new messages as activity.
        List<String> drained = UnityPlayer.drainMessages();
        messages.addAll(drained);
        return !drained.isEmpty();
    }

    /** Launches this app's started Activities, as Android would; keeps the intents for other apps. */
    private boolean launchStarted() {
        boolean any = false;
        ShadowActivity shadow = shadowOf(game.get());
        // Pulls the intents started from the game Activity off its shadow, one at a time, until
        // none remain.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            any = true;
            Intent intent = started.intent;
            ComponentName target = intent.getComponent();
            // An explicit component in the app's own package is built and set up with its intent,
            // then pushed onto the stack. Implicit intents and other packages, such as a market
            // link, go to foreignIntents.
            if (target != null && game.get().getPackageName().equals(target.getPackageName())) {
                try {
                    stack.add(Robolectric.buildActivity(
                            Class.forName(target.getClassName()).asSubclass(Activity.class), intent).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                foreignIntents.add(intent);
            }
        }
        return any;
    }

    private static boolean networkBusy() {
        try {
            // Reads the static mOkHttpClient of CommonOkHttpClient by reflection. The network
            // counts as busy while any call is running or queued, and a missing field throws
            // IllegalStateException.
            Field f = Class.forName("com.uu.okhttp.CommonOkHttpClient").getDeclaredField("mOkHttpClient");
            f.setAccessible(true);
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
            return d.runningCallsCount() + d.queuedCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's own short-lived worker threads (net check's ping, the order store's writes). */
    private static boolean appThreadsBusy() {
        // Java names unnamed threads "Thread-" plus a number, so only those count. Named threads,
        // such as a client's own pool threads, are ignored.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+"));
    }

    /** A new process, as far as static state goes: Robolectric keeps it across tests. */
    static void freshProcess() {
        // The local server must be running and emptied before the game starts talking to it.
        LocalServer.start();
        LocalServer.reset();
        // Puts the static flags of UnityPlayerActivity back to false and drops its rewarded-ad
        // object.
        clear(UnityPlayerActivity.class, "isSdkInited", false);
        clear(UnityPlayerActivity.class, "isNeedLogin", false);
        clear(UnityPlayerActivity.class, "mUURewardedAd", null);
        clear(com.ft.android.sdk.implement.SDKImplement.class, "mImplement", null);
        for (Class<?> cls : new Class<?>[] {com.zalvitec.android.sdk.QuickGameManager.class,
                com.zalvitec.android.sdk.SdkCore.class, com.zalvitec.android.sdk.AgreementHtml.class,
                FloatViewManager.class, com.uu.admob.UUAdPlatform.class,
                com.google.firebase.FirebaseApp.class, com.google.firebase.messaging.FirebaseMessaging.class,
                com.google.firebase.analytics.FirebaseAnalytics.class}) {
            // Nulls each listed singleton, so its next getInstance builds a new one. Each class
            // must declare a static field named exactly "instance", or clear throws.
            clear(cls, "instance", null);
        }
        clear(com.uu100.share.UUShareSDK.class, "mInstance", null);
        // Back to its initial value, so the icon starts docked left.
        clear(FloatViewManager.class, "dockedLeft", true);
        // Clears the recorded event lists, so earlier tests' events do not remain.
        com.appsflyer.AppsFlyerLib.events().clear();
        com.umeng.analytics.MobclickAgent.events().clear();
        com.umeng.analytics.game.UMGameAgent.events().clear();
        com.facebook.appevents.AppEventsLogger.events().clear();
        com.google.firebase.analytics.FirebaseAnalytics.events().clear();
        com.google.firebase.messaging.FirebaseMessaging.topics().clear();
    }

    /** The device's own apps: a browser for web links and the Play Store for market links. */
    private static void deviceApps() {
        // Registers three ACTION_VIEW filters with the DEFAULT category: https and http go to one
        // browser component, and market goes to another.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : new String[][] {{"https", "com.android.chrome"}, {"http", "com.android.chrome"},
                {"market", "com.android.vending"}}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(app[0]);
            // Each component's class name is its package name plus ".Viewer".
            ComponentName viewer = new ComponentName(app[1], app[1] + ".Viewer");
            // addActivityIfNotPresent keeps repeated starts in one process from adding the same
            // Activity twice.
            pm.addActivityIfNotPresent(viewer);
            pm.addIntentFilterForActivity(viewer, filter);
        }
    }

    private static void clear(Class<?> cls, String field, Object value) {
        try {
            // getDeclaredField finds only fields declared on that class, not inherited ones, and
            // set with a null target needs a static field.
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so callers can still see it; settle itself keeps
            // looping.
            Thread.currentThread().interrupt();
        }
    }
}
