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

/**
 * Shows the SDK's floating icon (RoundWindowSmallView) over the game's Activity when the float
 * dialog is on, and the small edge tab that stands for the icon after it has slid out of sight.
 */
public class FloatViewManager {

    /**
     * The screen edge the icon is docked to; RoundWindowSmallView sets it when the icon slides.
     */
    public static boolean dockedLeft = true;

    private static FloatViewManager instance;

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

    /**
     * Shows the icon at the docked edge, at the height it had last (a little down the first time);
     * it starts its hide countdown at once.
     */
    public void showFloatView(Activity activity) {
        this.activity = activity;
        if (!showFloatDialog) {
            return;
        }
        closeFloatView(activity);
        RoundWindowSmallView view = new RoundWindowSmallView(activity);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = dockedLeft ? 0 : size.x - view.getMeasuredWidth();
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
        smallWindow.release();
        windowManager(context).removeView(smallWindow);
        smallWindow = null;
    }

    /**
     * A small tab on the docked edge; touching it brings the icon back.
     */
    public void showHiddenWindow(Context context) {
        View tab = new View(context);
        tab.setBackgroundColor(0xCCF28C28);
        tab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    removeHiddenWindow(v.getContext());
                    showFloatView(activity);
                }
                return true;
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | (dockedLeft ? Gravity.LEFT : Gravity.RIGHT);
        params.width = dp(context, 12);
        params.height = dp(context, 48);
        params.x = 0;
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

    /**
     * Removes the icon or the tab, whichever is shown.
     */
    public void closeFloatView(Activity activity) {
        removeSmallWindow(activity);
        removeHiddenWindow(activity);
    }

    private WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
