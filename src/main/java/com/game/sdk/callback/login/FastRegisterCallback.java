/*
 * Adds the registration requests to the login callback. It dispatches on the inherited requestType
 * and falls back to LoginCallback for any other value. A successful registration reuses applyLogin
 * to fill userInfo, reports the registration and shows the success page; it does not start a
 * user-info fetch as the login path does. Failures can raise LoginMessage events so that the page
 * reacts.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.login.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册流程的请求回调：fastRegisterDefaut 预分配账号，fastRegister/telRegister 注册（成功即登录并显示注册成功页），
 * telRegisterMsg 手机注册验证码。其它请求交给 LoginCallback。
 * 使用图形验证码时（openPicCaptcha 1），注册或发送验证码失败会要求重新验证。
 */
public class FastRegisterCallback extends LoginCallback {

    public FastRegisterCallback(Activity activity, LoginView host) {
        super(activity, host);
    }

    @Override
    public void onNetSuccess(ServerResponse result) {
        // The pre-assigned account arrives as a JSON object whose username and password go to the
        // page in an initAccount event. A malformed body is only logged, and no event is sent.
        if ("fastRegisterDefaut".equals(requestType)) {
            LoadingDialog.hide();
            try {
                JSONObject account = new JSONObject(result.data);
                LoginMessage message = new LoginMessage();
                message.type = "initAccount";
                message.username = account.optString("username");
                message.password = account.optString("password");
                if (eventListener != null) {
                    eventListener.onEvent(message);
                }
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        } else if ("telRegisterMsg".equals(requestType)) {
            // A sent code is confirmed by a toast and also by a telRegisterMsg event to the page.
            NetResponseHandler.showToast(activity, "验证码已发送", result);
            sendEvent("telRegisterMsg");
        } else if ("fastRegister".equals(requestType) || "telRegister".equals(requestType)) {
            LoadingDialog.hide();
            // A 200 reply that yields no mem_id is treated as a failure. The user gets the
            // register-failed toast, plus a fastRegisterErr event when the request was
            // fastRegister and the picture captcha is on.
            if (applyLogin(result)) {
                // The registration is reported with the mem_id that applyLogin has just set,
                // before the success page appears.
                AdvertUtil.reportRegister(activity, userInfo.mem_id);
                host.showRegisterSuccess(userInfo);
            } else {
                onNetFail(result);
            }
        } else {
            super.onNetSuccess(result);
        }
    }

    @Override
    public void onNetFail(ServerResponse result) {
        if ("fastRegisterDefaut".equals(requestType)) {
            LoadingDialog.hide();
            NetResponseHandler.showToast(activity, "获取账号失败", result);
        } else if ("telRegisterMsg".equals(requestType)) {
            NetResponseHandler.showToast(activity, "验证码发送失败", result);
            // A telRegisterMsgErr event is raised only when openPicCaptcha is 1; otherwise the
            // toast is the only feedback.
            if (YTAppService.openPicCaptcha == 1) {
                sendEvent("telRegisterMsgErr");
            }
        } else if ("fastRegister".equals(requestType) || "telRegister".equals(requestType)) {
            LoadingDialog.hide();
            NetResponseHandler.showToast(activity, "注册失败", result);
            // A failed telRegister never raises an event; only fastRegister with the picture
            // captcha on does.
            if ("fastRegister".equals(requestType) && YTAppService.openPicCaptcha == 1) {
                sendEvent("fastRegisterErr");
            }
        } else {
            // Any other requestType, such as sdkUserInfo or a login request, gets the base-class
            // failure handling.
            super.onNetFail(result);
        }
    }
}
