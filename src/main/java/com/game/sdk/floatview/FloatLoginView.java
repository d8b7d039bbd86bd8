/*
 * Singleton overlay that inflates the login layout and passes it to LoginView, together with the
 * quick-login flag and the login listener from FloatData. getInstance rebuilds the object when
 * none exists or when given a null activity. dismiss removes the window and drops the singleton,
 * so every show after a dismiss starts from a new object.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.FloatData;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.login.LoginView;

/**
 * 悬浮窗口 登录界面
 */
public class FloatLoginView extends BaseFloatView {

    public static final String TAG = "FloatLoginView";
    private static FloatLoginView instance;

    public static synchronized FloatLoginView getInstance(Activity activity) {
        // Passing null forces a new instance, and its activity field will be null.
        if (instance == null || activity == null) {
            instance = new FloatLoginView(activity);
        }
        return instance;
    }

    private FloatLoginView(Activity activity) {
        Logger.msg(TAG + "当前的activity:" + this.activity + "\t 传入的activity:" + activity);
        // this.activity is always null here, so only BaseActivity arguments are rejected; they
        // leave activity null for the toasts below.
        if (!(activity instanceof BaseActivity) && this.activity == null) {
            this.activity = activity;
        }
    }


    @Override
    protected String getLayoutName() {
        return "sdk_user_login";
    }

    @Override
    protected void bindContent() {
        if (floatView == null) {
            NetResponseHandler.showToast(activity, "弹出登陆页面失败", null);
            return;
        }
        // A missing listener only triggers a warning toast. The login view is still shown when
        // floatData exists and only its listener is null.
        if(floatData == null || floatData.getLoginListener() == null){
            NetResponseHandler.showToast(activity, "登录回调为NULL", null);
        }
        if (floatData == null) {
            return;
        }
        // LoginView receives the inflated floatView and fills it, given the quick-login flag and
        // the game's login listener.
        LoginView
                .getInstance().show(activity, floatData.isShowQuickLogin(), floatData.getLoginListener(), floatView);
    }

    @Override
    public void show(FloatData floatData) {
        super.show(floatData);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the singleton means a later getInstance builds a new object instead of reusing
        // this removed one.
        if (instance != null) {
            instance = null;
        }
    }


}
