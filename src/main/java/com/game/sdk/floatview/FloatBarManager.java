/*
 * Shows a temporary bar as its own window at the top of the screen, slides its inner content down,
 * and takes the window away again a few seconds later. refresh() is the entry point: when
 * YTAppService.isLogin is true it adds the bar if there is none, makes it visible, starts the
 * slide and re-arms a 3-second hide message; otherwise it only hides an existing bar. The
 * HideHandler runs that message by calling removeBarView, which detaches the window and clears
 * barView, windowManager, activity and the singleton. The next getInstance then builds a fresh
 * manager. getInstance must be called with an Activity before refresh.
 */
package com.game.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

@SuppressLint("NewApi")
public class FloatBarManager {
    /**
     * Shared singleton; removeBarView sets it back to null, so an old reference stops doing
     * anything once the bar has been removed.
     */
    private static FloatBarManager sInstance = null;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    public static final String LOG_TAG = "FloatActivity";

    private Activity activity;
    private AnimatorSet animatorSet;

    private RelativeLayout barView;
    private RelativeLayout contentView;

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the manager, so
     * hide messages run on that thread.
     */
    private HideHandler handler = new HideHandler();

    private static final int MSG_HIDE = 1;

    /**
     * A fresh instance always has a null activity, so the argument is stored unless it is a
     * BaseActivity; in that case the field stays null.
     */
    private FloatBarManager(Activity activity) {
        Logger.msg("当前的activity:" + this.activity + "\t 传入的activity:" + activity);
        if (!(activity instanceof BaseActivity))
            if (this.activity == null) {
                this.activity = activity;
            }
    }

    /**
     * The activity argument only matters when no instance exists; later calls return the existing
     * manager and ignore it.
     */
    public static synchronized FloatBarManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatBarManager(activity);
        }
        return sInstance;
    }

    /**
     * 添加通知条
     */
    private void addBarView() {
        try {
            // The guard means the window is added at most once for each barView lifetime;
            // removeBarView sets barView to null so a later refresh adds it again.
            if (barView == null) {
                layoutParams = new WindowManager.LayoutParams();
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    }
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                    // Removal also resets the singleton, so a failed lookup leaves no half-built
                    // manager behind.
                    removeBarView();
                    return;
                }
                layoutParams.type = 1028;
                layoutParams.format = PixelFormat.RGBA_8888;
                // A non-focusable window lets key input keep going to the activity's own window.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.alpha = 1.0f;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // Width wraps the content while height is fixed at 50dp converted to pixels for
                // this activity's density.
                layoutParams.height = DimensionUtil.dip2px(activity, 50);
                try {
                    barView = (RelativeLayout) LayoutInflater.from(activity).inflate(
                            MResource.getIdByName(activity, "layout", "float_qifeng_notificationbar"), null);
                    // If any part is null the thrown exception is only logged below, and initViews
                    // still runs.
                    if (windowManager != null && barView != null && layoutParams != null) {
                        windowManager.addView(barView, layoutParams);
                    } else {
                        throw new Exception("空指指针了");
                    }
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                }
                // This runs even when addView failed; if barView is null, findViewById throws and
                // the outer catch logs it.
                initViews();
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "初始化通知栏IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "初始化通知栏 Exception");
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        contentView = barView.findViewById(MResource.getIdByName(activity, "id", "notificationbar_relative"));
        TextView tv = barView.findViewById(MResource.getIdByName(activity, "id", "notificationbar_content"));
        tv.setText("游戏即将上线,敬请期待!!!!哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈");

        // Measuring with UNSPECIFIED gives measured heights before layout, which animateBar needs
        // to compute how far to slide.
        barView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "你想让我干什么???", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 定时隐藏
     */
    private void resetHideTimer() {
        try {
            // removeMessages comes first, so each refresh moves the hide point to 3000 ms after
            // the latest call; a bar that is not visible gets no timer.
            if (barView.getVisibility() == View.VISIBLE) {
                if (handler == null) {
                    handler = new HideHandler();
                }
                handler.removeMessages(MSG_HIDE);
                Message msg = handler.obtainMessage(MSG_HIDE);
                handler.sendMessageDelayed(msg, 3000);
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "浮标移动 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "浮标移动Exception");
        }
    }

    /**
     * Detaches the bar window, and the finally block drops every held reference, including the
     * singleton, even when removeView throws.
     */
    private void removeBarView() {
        Logger.msg("移除通知栏");
        try {
            if (barView != null) {
                barView.removeAllViews();
                if (windowManager == null) {
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                }
                if (windowManager != null) {
                    windowManager.removeView(barView);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (barView != null) {
                barView = null;
            }
            if (windowManager != null) {
                windowManager = null;
            }
            if (activity != null) {
                activity = null;
            }
            sInstance = null;

        }
    }

    /**
     * Inner class, so each handler keeps its manager alive while a MSG_HIDE message is pending.
     */
    private class HideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    removeBarView();
                    break;
            }
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // When sInstance is null, the manager has already been removed and this call does nothing.
        if (YTAppService.isLogin) {
            if (sInstance != null) {
                if (barView == null) {
                    addBarView();
                }
                if (barView != null) {
                    barView.setVisibility(View.VISIBLE);
                    animateBar(contentView);
                    resetHideTimer();
                }
            }
        } else {
            // Without network the bar is only set to GONE and stays attached. It is not removed; the
            // next refresh with network shows it again.
            hideBar();
        }

    }

    private void hideBar() {
        if (barView != null) {
            if (barView.getVisibility() == View.VISIBLE) {
                barView.setVisibility(View.GONE);
            }
        }
    }

    private void animateBar(View view) {
        // Slides the content from 0 to the height difference. For example, with a 150 px bar and
        // 100 px content it moves 50 px down. The X animator runs from 0 to 0, so the horizontal
        // position stays put.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0, barView.getMeasuredHeight() - view.getMeasuredHeight());
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, 0);
        // The set is reused between refreshes and given the new pair of animators each time.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        animatorSet.playTogether(translationY, translationX);
        animatorSet.setDuration(500);
        animatorSet.start();
    }
}
