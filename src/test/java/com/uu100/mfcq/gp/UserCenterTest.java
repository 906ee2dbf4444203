package com.uu100.mfcq.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The user center and the float view, for a player logged in as a guest. */
public class UserCenterTest extends GameCase {
    private String uid;
    private String token;

    @Before
    public void start() throws Exception {
        String[] login = guestLogin().split(",");
        uid = login[1];
        token = login[2];
    }

    @Test
    public void userCenterShowsThePlayersPageAndItsLogoutReachesUnity() throws Exception {
        host.call("sdkUserCenter", "");
        Uri page = page();
        assertEquals("/qg/userCenter", page.getPath());
        assertEquals(uid, page.getQueryParameter("uid"));
        assertEquals(token, page.getQueryParameter("token"));

        host.js("uuUserCenter", "logout");
        assertEquals(List.of("SDKLogout|1"), host.messages());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void quickTapOnTheFloatViewOpensTheUserCenterOrTheGamesLink() throws Exception {
        View icon = host.windowView(RoundWindowSmallView.class);
        touch(icon, 0);
        host.settle();
        assertEquals(uid, page().getQueryParameter("uid"));
        host.back();

        host.call("enterGame", "1," + uid + ",-,12,3,Hero");
        Thread.sleep(500); // taps closer than this to the last one are ignored
        touch(icon, 200); // a long press opens nothing
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int shown = ShadowDialog.getShownDialogs().size();
        touch(icon, 0);
        touch(icon, 0); // at once again: ignored
        host.settle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Uri page = page();
        assertEquals("/uu/web/center", page.getPath());
        assertEquals("Hero", page.getQueryParameter("roleId"));
        assertEquals(uid, page.getQueryParameter("uid"));
    }

    @Test
    public void floatViewDocksAtTheNearerEdgeHidesAndItsTabBringsItBack() throws Exception {
        View icon = host.windowView(RoundWindowSmallView.class);
        int right = host.game().getResources().getDisplayMetrics().widthPixels - icon.getWidth();
        touch(icon, 0, 250); // right of the middle
        assertEquals(right, docked(icon));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // a drag is no tap

        host.advance(2500);
        assertEquals(icon, host.windowView(RoundWindowSmallView.class));
        host.advance(1000);
        assertNull(host.windowView(RoundWindowSmallView.class));
        View tab = host.windowViews().stream().filter(v -> v.getClass() == View.class).findFirst().get();
        assertEquals(Gravity.RIGHT, params(tab).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.settle();
        icon = host.windowView(RoundWindowSmallView.class);
        assertEquals(right, params(icon).x);
        assertFalse(host.windowViews().contains(tab));
        touch(icon, 0, -200); // left of the middle
        assertEquals(0, docked(icon));
        touch(icon, 0, 50, 5); // a drag that ends 5 px from the left edge
        assertEquals(0, docked(icon));
    }

    private Uri page() {
        return Uri.parse(shadowOf(host.webView()).getLastLoadedUrl());
    }

    /** A touch on the view, moved to each dx from where it began, held for holdMs of real time; not settled. */
    private void touch(View v, long holdMs, int... moves) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        int dx = 0;
        for (int move : moves) {
            dx = move;
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        }
        Thread.sleep(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the view's slide (a timer thread) ends: its x once it has not moved for 100 ms. */
    private int docked(View icon) throws InterruptedException {
        int x = -1;
        for (int i = 0; i < 30 && params(icon).x != x; i++) {
            x = params(icon).x;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return x;
    }

    private static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }
}
