/*
 * Drives one login flow through a single instance. Setters choose the current request and the page
 * that started it. A successful login chains into a user-info fetch and then a notice fetch, and
 * each follow-up call is handed this same object. Because requestType is read only when a reply
 * arrives, it must hold the value that matches each reply by the time that reply arrives.
 */
package com.game.sdk.callback.login;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.FloatData;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.login.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录流程的请求回调，按 requestType 分发：
 * sdkUserInfo 用户信息（保存后通知登录成功，再取公告），sdkNotice 公告，
 * forgetPasswordMsg 找回密码验证码，forgetPassword 找回密码；其它请求都是登录（如 sdkLogin）。
 * callbackType 为发起的页面，quickLogin 失败时回到普通登录。
 */
public class LoginCallback implements NetCallBack {

    protected Activity activity;
    protected LoginView host;
    /**
     * Selects the branch in both callbacks. Any value that is not listed, including an unset null,
     * falls through to the login branch.
     */
    protected String requestType;
    /**
     * Compared only with quickLogin, to send the user back to manual login after a failure.
     */
    protected String callbackType;
    protected LoginEventListener eventListener;
    /**
     * The credentials for this login; applyLogin creates it when it is null and fills it from the
     * response.
     */
    protected UserInfo userInfo;
    /**
     * Used only in the user-info log line.
     */
    private String memId;

    public LoginCallback(Activity activity, LoginView host) {
        this.activity = activity;
        this.host = host;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setCallbackType(String callbackType) {
        this.callbackType = callbackType;
    }

    public void setEventListener(LoginEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    @Override
    public void onNetSuccess(ServerResponse result) {
        // The loading dialog is hidden before dispatch, whatever the requestType.
        LoadingDialog.hide();
        if ("sdkUserInfo".equals(requestType)) {
            onUserInfo(result);
        } else if ("sdkNotice".equals(requestType)) {
            // An empty notice body shows nothing and is not treated as a failure.
            if (!TextUtils.isEmpty(result.data)) {
                FloatData data = new FloatData();
                data.setNoticeJson(result.data);
                data.setActivity(activity);
                FloatNoticeView.getInstance(activity).show(data);
            }
        } else if ("forgetPasswordMsg".equals(requestType)) {
            NetResponseHandler.showToast(activity, "验证码已发送", result);
            sendEvent("forgetPasswordMsg");
        } else if ("forgetPassword".equals(requestType)) {
            NetResponseHandler.showToast(activity, "密码已重置，请重新登录", result);
            // 返回普通登录
            host.onEvent(null);
        } else if (applyLogin(result)) {
            AdvertUtil.reportLogin(userInfo.mem_id);
            // The fetch is given this object, so its reply comes back through onUserInfo, provided
            // requestType reads sdkUserInfo by then.
            LoginUtils.fetchUserInfo(activity, this, userInfo.mem_id);
        } else {
            onNetFail(result);
        }
    }

    @Override
    public void onNetFail(ServerResponse result) {
        LoadingDialog.hide();
        // A failed notice is only logged, because the notice is fetched after onLoginSuccess has
        // already run.
        if ("sdkNotice".equals(requestType)) {
            Logger.msg("获取公告失败");
        } else if ("forgetPasswordMsg".equals(requestType) || "forgetPassword".equals(requestType)) {
            NetResponseHandler.showToast(activity, "请求失败，请重试", result);
        } else {
            NetResponseHandler.showToast(activity, "登录失败", result);
            LoginErrorMsg errorMsg = new LoginErrorMsg();
            // The server message is preferred. If result is null (for example when offline) or its
            // message is empty, the default text is used.
            errorMsg.msg = result != null && !TextUtils.isEmpty(result.message) ? result.message : "登录失败";
            host.onLoginError(activity, errorMsg);
            // After a failed quick login, the manual login page is shown in addition to the error.
            if ("quickLogin".equals(callbackType)) {
                host.showHandLogin(activity);
            }
        }
    }

    /**
     * 处理登录或注册的返回，成功时 userInfo 带上 mem_id 和 user_token
     */
    protected boolean applyLogin(ServerResponse result) {
        // Created lazily, so a login started without setUserInfo still has a holder; its username
        // and password are then empty strings.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        // Cleared first, so a mem_id left over from an earlier call cannot make this reply look
        // successful.
        userInfo.mem_id = null;
        LoginUtils.handleLoginResponse(activity, result, userInfo.getUsername(), userInfo.getPassword(), userInfo);
        // Success is judged only by whether mem_id is non-empty after handleLoginResponse returns.
        if (TextUtils.isEmpty(userInfo.mem_id)) {
            return false;
        }
        AdvertUtil.reportToutiaoEvent(userInfo.mem_id);
        return true;
    }

    private void onUserInfo(ServerResponse result) {
        try {
            // A malformed data body is logged and passed to onNetFail. Since requestType is
            // sdkUserInfo at that point, this shows the login-failed toast and calls onLoginError.
            UserInfoBean bean = new UserInfoBean(new JSONObject(result.data));
            // Saved before the host is told of success, so the stored copy is already current when
            // onLoginSuccess runs.
            PreferencesUtil.saveSharedPreferencesBean(activity, bean, "userInfobean");
            Logger.msg("用户信息获取成功 " + memId);
            host.onLoginSuccess(activity, bean);
            // The notice fetch reuses this callback, so its reply is handled by the sdkNotice
            // branches.
            LoginUtils.fetchNotice(activity, this);
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
            Logger.msg("用户信息解析失败");
            onNetFail(result);
        }
    }

    /**
     * Sends a message carrying only the type; without a listener the event is dropped.
     */
    protected void sendEvent(String type) {
        if (eventListener != null) {
            LoginMessage message = new LoginMessage();
            message.type = type;
            eventListener.onEvent(message);
        }
    }
}
