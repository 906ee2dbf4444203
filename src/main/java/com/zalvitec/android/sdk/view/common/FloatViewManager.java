/*
 * Keeps one floating icon window and one small edge tab window over an Activity and swaps between
 * them. showFloatView builds the icon at the docked edge and remembers its layout.
 * showHiddenWindow adds a coloured tab at the same height, and touching the tab brings the icon
 * back on the last Activity given to showFloatView. dockedLeft and the saved vertical position
 * carry over from one show to the next.
 */
package com.zalvitec.android.sdk.view.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalvitec.android.sdk.view.floatview.RoundWindowSmallView;

/** Shows the SDK's floating icon and its edge tab. */
public class FloatViewManager {

    // Set by RoundWindowSmallView.
    public static boolean dockedLeft = true;

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static FloatViewManager instance;

    /**
     * Set through setShowFloatDialog; while it is false, showFloatView only records the Activity.
     */
    private boolean showFloatDialog;
    private Activity activity;
    private RoundWindowSmallView smallWindow;
    private WindowManager.LayoutParams smallParams;
    private View hiddenWindow;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void setShowFloatDialog(boolean show) {
        showFloatDialog = show;
    }

    public void showFloatView(Activity activity) {
        // Stored before the gate check, so the tab's touch handler can later reopen the icon on
        // this Activity.
        this.activity = activity;
        if (!showFloatDialog) {
            return;
        }
        // Removes any old icon and tab first, so at most one of each is attached.
        closeFloatView(activity);
        RoundWindowSmallView view = new RoundWindowSmallView(activity);
        // Measured before it is added, so the right-edge position can use its width. For example,
        // a 1080 px wide screen and a 150 px icon give x = 930.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);

        WindowManager.LayoutParams params = layoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = dockedLeft ? 0 : size.x - view.getMeasuredWidth();
        // Reuses the previous icon's y, or 100 dp (300 px at density 3) on the first show.
        params.y = smallParams != null ? smallParams.y : dp(activity, 100);
        view.setParams(params);
        activity.getWindowManager().addView(view, params);
        smallWindow = view;
        smallParams = params;
        view.setVisibilityState(View.VISIBLE);
    }

    public void removeSmallWindow(Context context) {
        if (smallWindow == null) {
            return;
        }
        // Released before its window is removed.
        smallWindow.release();
        windowManager(context).removeView(smallWindow);
        smallWindow = null;
    }

    public void showHiddenWindow(Context context) {
        View tab = new View(context);
        tab.setBackgroundColor(0xCCF28C28);
        tab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN swaps back to the icon; returning true consumes every touch on
                // the tab.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    removeHiddenWindow(v.getContext());
                    showFloatView(activity);
                }
                return true;
            }
        });

        // A 12 by 48 dp tab, placed on the edge the icon was docked to.
        WindowManager.LayoutParams params = layoutParams(dp(context, 12), dp(context, 48));
        params.gravity = Gravity.TOP | (dockedLeft ? Gravity.LEFT : Gravity.RIGHT);
        // Copies the icon's height, so showFloatView must have run at least once to set
        // smallParams.
        params.y = smallParams.y;
        windowManager(context).addView(tab, params);
        hiddenWindow = tab;
    }

    private void removeHiddenWindow(Context context) {
        if (hiddenWindow == null) {
            return;
        }
        windowManager(context).removeView(hiddenWindow);
        hiddenWindow = null;
    }

    public void closeFloatView(Activity activity) {
        removeSmallWindow(activity);
        removeHiddenWindow(activity);
    }

    private WindowManager.LayoutParams layoutParams(int width, int height) {
        return new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
    }

    private WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private int dp(Context context, int value) {
        // Converts dp by display density and truncates; for example, 12 dp at density 2.75 gives
        // 33 px.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
