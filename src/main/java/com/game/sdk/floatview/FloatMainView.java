/*
 * Singleton overlay for the main panel. It picks a portrait or landscape layout from the SDK
 * screen setting, then builds a TabBarController on it and fetches payment info. The first
 * non-BaseActivity passed in is kept in a static field, and later instances reuse it. Static
 * helpers close the panel and toggle its visibility on the UI thread.
 */
package com.game.sdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.FloatData;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.pay.PayApi;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.main.TabBarController;

/**
 * 悬浮窗口 主界面
 */


@SuppressLint("NewApi")
public class FloatMainView extends BaseFloatView {

    public static final String TAG = "FloatMainView";
    private static FloatMainView instance = null;
    /**
     * gameActivity is static and set only by a constructor given a non-BaseActivity. dismiss does not
     * clear it, so later instances reuse that first activity.
     */
    private static Activity gameActivity;

    public static synchronized FloatMainView getInstance(Activity activity) {
        // The instance is rebuilt while gameActivity is still null. A null or BaseActivity argument
        // therefore gives a fresh instance on every call.
        if (instance == null || gameActivity == null) {
            instance = new FloatMainView(activity);
        }
        return instance;
    }

    private FloatMainView(Activity activity) {
        Logger.msg(TAG + "当前的activity:" + gameActivity + "\t 传入的activity:" + activity);
        if (!(activity instanceof BaseActivity) && gameActivity == null) {
            gameActivity = activity;
        }
    }


    @Override
    protected String getLayoutName() {
        // A screen setting of 1 selects the portrait layout; any other value selects the landscape
        // one.
        if (1 == YTSDKManager.getInstance(gameActivity).getScreenView()) {
            return "sdk_main_view_portrait";
        }
        return "sdk_main_view_landscape";
    }

    @Override
    protected void bindContent() {
        if (floatView == null) {
            NetResponseHandler.showToast(gameActivity, "弹出浮窗页面失败", null);
        } else {
            // The controller gets the inflated view, the stored game activity and this overlay. It
            // is created before payment info is requested with the "public" argument and a null
            // third argument.
            new TabBarController(floatView,gameActivity,this);
            PayApi.fetchPayInfo(gameActivity, "public", null);
        }
    }

    @Override
    public void show(FloatData floatData) {
        super.show(floatData);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the singleton after removal lets the next getInstance build a new object;
        // gameActivity keeps its value.
        if (instance != null) {
            instance = null;
        }
    }


    /* 窗口管理 和按钮显示部分 */

    public boolean isShowing() {
        // This reads the static instance, not this object. A dismissed reference therefore reports
        // false once the singleton is cleared.
        return instance != null && instance.floatView != null;
    }

    /**
     * Does nothing when no instance exists, for example after a dismiss.
     */
    public static void closeMainView() {
        if (instance != null) {
            instance.dismiss();
        }
    }

    /**
     * Posts to the game activity's UI thread and only acts when the screen setting is 0; the view
     * is set to GONE while its window stays attached.
     */
    public static void hideButton() {

        if(gameActivity != null){
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (YTSDKManager.getInstance(gameActivity).getScreenView() == 0) {
                        if (instance != null && instance.floatView != null) {
                            instance.floatView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * The reverse of hideButton. It only changes a view that is currently GONE, and only when the
     * screen setting is 0.
     */
    public static void showButton() {
        if(gameActivity != null){
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (YTSDKManager.getInstance(gameActivity).getScreenView() == 0) {
                        if (instance != null && instance.floatView != null && instance.floatView.getVisibility() == View.GONE ) {
                            instance.floatView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }




}
