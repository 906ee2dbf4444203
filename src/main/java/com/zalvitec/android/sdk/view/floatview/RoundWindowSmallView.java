/*
 * A draggable floating icon in its own window: a drag moves it, releasing a drag slides it to the
 * nearer side edge, a quick tap opens the user center, and after three idle seconds it animates
 * off and asks FloatViewManager to swap it for the hidden window. Touch events change the shared
 * params and push them to the WindowManager directly. The slide runs on a Timer thread and hands
 * each step to hideHandler on the main looper, which also runs the idle hide. setParams must be
 * called before any touch or slide, since params is used without a null check.
 */
package com.zalvitec.android.sdk.view.floatview;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zalvitec.android.sdk.AgreementHtml;
import com.zalvitec.android.sdk.view.common.FloatViewManager;
import com.zalvitec.android.sdk.view.common.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RoundWindowSmallView extends LinearLayout {
    private View iconView;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    /**
     * Smallest movement from the down point, in pixels, that turns a touch into a drag.
     */
    private int touchSlop;
    /**
     * touchRawX/touchRawY hold the previous move point, so each ACTION_MOVE applies only the
     * movement since the last event.
     */
    private float touchRawX, touchRawY, downRawX, downRawY;
    private int screenWidth,screenHeight;
    /**
     * True from ACTION_DOWN until the movement since down passes touchSlop.
     */
    private boolean tapping;
    private Context context;
    private Timer slideTimer;
    private SlideTask slideTask;
    /**
     * Milliseconds between slide steps.
     */
    private int slidePeriod = 16;
    /**
     * Time of the last ACTION_DOWN, used by isQuickTap.
     */
    private long lastDownTime;
    /**
     * Time of the last accepted tap, used by checkAndMarkDebounce.
     */
    private long lastClickTime;

    /**
     * VISIBLE restarts the three-second hide countdown and GONE cancels it and any running
     * animation; other values only set the icon's visibility.
     */
    public void setVisibilityState(int visibility) {
        iconView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            scheduleHide();
        } else if (visibility == View.GONE) {
            iconView.clearAnimation();
            hideHandler.removeMessages(1);
        }
    }

    /**
     * what 1 runs the slide-out hide and what 2 pushes params to the window; it is bound to the
     * main looper so SlideTask can post from its Timer thread.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    slideOutAndHide();
                    break;
                case 2:
                    updateLayout();
                    break;
            }
        }
    };

    public RoundWindowSmallView(Context context) {
        super(context);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        Point size = new Point();
        // On API 23 and up the width is replaced by the display's real size; the height stays the
        // display-metrics value.
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowManager.getDefaultDisplay().getRealSize(size);
            screenWidth = size.x;
        }

        // The layout is inflated into this view, and iconView is the child that is shown, hidden
        // and animated.
        LayoutInflater.from(context).inflate(ResourceHelper.getResId(context, "layout", "hw_floating_view"), this);
        iconView = findViewById(ResourceHelper.getResId(context, "id","icon"));


        // The listener returns false for every event.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastDownTime = System.currentTimeMillis();
                        // Cancels a pending hide so the icon does not slide away during a touch.
                        hideHandler.removeMessages(1);
                        touchRawX = event.getRawX();
                        touchRawY = event.getRawY();
                        // downRawX/downRawY keep the down point, so the slop test measures total
                        // movement since down, not per-move movement.
                        downRawX = touchRawX;
                        downRawY = touchRawY;

                        tapping = true;

                        break;
                    // A cancel is handled the same way as a lift.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (tapping) {
                            // A tap counts only if it is released under 150 ms after down and not
                            // within 500 ms of the last accepted tap; for example down at 1000, up
                            // at 1100 is quick, but with a last tap at 700 the gap is 400 ms, so
                            // it is ignored.
                            if (isQuickTap() && !checkAndMarkDebounce()) {
                                new Handler(Looper.getMainLooper())
                                        .post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AgreementHtml.getInstance().showUserCenter(AgreementHtml.getInstance().getCurrentActivity());
                                            }
                                        });
                            }
                            // Each tap, accepted or not, restarts the hide countdown.
                            scheduleHide();
                        } else {
                            // Stops any earlier slide so two tasks never step params.x at once.
                            if (slideTimer != null)
                                slideTimer.cancel();
                            if (slideTask != null)
                                slideTask.cancel();

                            slideTimer = new Timer();
                            slideTask = new SlideTask();

                            // The first step runs at once, then one every 16 ms, on the Timer's
                            // own thread.
                            slideTimer.schedule(slideTask, 0, slidePeriod);
                            scheduleHide();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // params moves even while the touch is still a tap; the window is only
                        // updated once it becomes a drag, so the offset gathered so far is applied
                        // in one jump.
                        float deltaX = event.getRawX() - touchRawX;
                        float deltaY = event.getRawY() - touchRawY;
                        params.x += deltaX;
                        params.y += deltaY;
                        touchRawX = event.getRawX();// 这里和ACTION_DOWN不一样，刷新现有点偏移坐标值
                        touchRawY = event.getRawY();
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        // Measured from the down point, so slow moves still add up past the slop.
                        float diffX = currentX - downRawX;
                        float diffY = currentY - downRawY;
                        if (Math.abs(diffX) > touchSlop
                                || Math.abs(diffY) > touchSlop) {
                            tapping = false;
                        }


                        if (!tapping) {
                            // Keeps the view inside the screen: x in 0 to screenWidth minus its
                            // width, y in 0 to screenHeight minus its height.
                            if (params.x < 0) {
                                params.x = 0;
                            }
                            if (params.x > screenWidth - v.getWidth()) {
                                params.x = screenWidth - v.getWidth();
                            }

                            if (params.y < 0) {
                                params.y = 0;
                            }
                            if (params.y > screenHeight - v.getHeight()) {
                                params.y = screenHeight - v.getHeight();
                            }
                            // A failed update, for example when the view is not attached, is
                            // logged and the drag goes on.
                            try {
                                if (null != windowManager) {
                                    windowManager.updateViewLayout(v, params);
                                }
                            } catch (Exception e) {

                                Log.d("QGRoundView", e.toString());
                            }
                        }
                        break;
                }
                return false;
            }
        });

    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * Each call queues one more hide message 3000 ms ahead; earlier ones stay queued unless
     * removed.
     */
    public void scheduleHide() {
        Message message = new Message();
        message.what = 1;
        hideHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Does nothing after release has cleared windowManager, so late slide steps leave the window
     * alone.
     */
    private void updateLayout() {
        if (iconView == null
                || windowManager == null)
            return;
        windowManager
                .updateViewLayout(this, params);

    }

    /**
     * Returns true within 500 ms of the last accepted tap; the time is stored only when a tap is
     * accepted, so the gap is always counted from that one.
     */
    private boolean checkAndMarkDebounce() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when less than 150 ms have passed since the last ACTION_DOWN.
     */
    public boolean isQuickTap() {
        long now = System.currentTimeMillis();
        if ((now - lastDownTime) < 150) {
            return true;
        }
        return false;
    }

    /**
     * Stops queued messages, the animation and the slide; clearing windowManager makes later
     * updateLayout calls and drag updates do nothing.
     */
    public void release() {
        if (hideHandler != null) {
            hideHandler.removeMessages(1);
            hideHandler.removeMessages(2);
        }
        if (iconView != null)
            iconView.clearAnimation();
        if (slideTimer != null)
            slideTimer.cancel();
        if (slideTask != null)
            slideTask.cancel();
        windowManager = null;
    }

    /** Moves the view step by step to the nearest screen edge. */
    private class SlideTask extends TimerTask {
        int targetX;
        int stepX;

        /**
         * Picks the nearer edge by comparing against half the width. Each step is a tenth of the
         * distance, e.g. x=300 gives -30 per 16 ms tick and reaches 0 in 10 ticks; on the left it
         * is rounded up, so an x below 10 still moves.
         */
        public SlideTask() {
            if (params.x > screenWidth / 2) {
                FloatViewManager.dockedLeft = false;
                targetX = screenWidth - iconView.getWidth();
                // The step comes from the distance to screenWidth, not to targetX: with width
                // 1080, icon 100 and x 800 the step is 28 toward 980, and the seventh step snaps
                // from 968.
                stepX = (screenWidth - params.x) / 10;
            } else {
                FloatViewManager.dockedLeft = true;
                targetX = 0;
                stepX = -(params.x + 9) / 10;
            }
        }

        @Override
        public void run() {
            // Snaps to the target when it is within one step, so x lands exactly on it and the
            // stop test below matches.
            if (Math.abs(targetX - params.x) <= Math.abs(stepX)) {
                params.x = targetX;
            } else {
                params.x += stepX;
            }
            try {
                // The window change is posted to the main thread because run executes on the Timer
                // thread.
                hideHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                Log.d(
                        "QGRoundView",
                        e.toString());
            }
            // Cancels through the outer fields, which point at this task and timer unless a newer
            // drag has replaced them.
            if (params.x == targetX) {
                slideTask.cancel();
                slideTimer.cancel();
            }
        }

    }

    /**
     * The direction follows dockedLeft as set by the last SlideTask, so the icon leaves by the
     * edge it is docked to.
     */
    public void slideOutAndHide() {
        Animation animation;
        if (FloatViewManager.dockedLeft) {
            animation = AnimationUtils.loadAnimation(context,
                    ResourceHelper.getResId(context, "anim", "slide_out_left"));
        } else {
            animation = AnimationUtils.loadAnimation(context,
                    ResourceHelper.getResId(context, "anim", "slide_out_right"));
        }
        iconView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window swap is posted as its own main-thread message, running after the
                // animation callback returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        FloatViewManager.getInstance().removeSmallWindow(context);
                        FloatViewManager.getInstance().showHiddenWindow(context);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
