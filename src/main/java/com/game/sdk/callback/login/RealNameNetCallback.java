/*
 * Hides the loading dialog on either outcome. On success it forwards the preset action as the
 * event type; on failure it only shows a toast, so the listener hears only about success.
 */
package com.game.sdk.callback.login;

import android.app.Activity;

import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * 实名认证请求回调：成功时以 action 为事件名通知监听者
 */
public class RealNameNetCallback implements NetCallBack {

    private Activity activity;
    private LoginEventListener loginListener;
    private String action;

    public RealNameNetCallback(Activity activity) {
        this.activity = activity;
    }

    public void setLoginListener(LoginEventListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onNetSuccess(ServerResponse result) {
        LoadingDialog.hide();
        if (loginListener != null) {
            LoginMessage message = new LoginMessage();
            // action is not checked, so if setAction was never called the event's type is null.
            message.type = action;
            loginListener.onEvent(message);
        }
    }

    @Override
    public void onNetFail(ServerResponse result) {
        LoadingDialog.hide();
        NetResponseHandler.showToast(activity, "实名认证失败", result);
    }
}
