/*
 * Drives the phone-number-plus-SMS-code login screen. The constructor finds the five controls
 * under rootView, routes their clicks to onClick and ties a 90-second countdown to the send-code
 * button. onClick picks an action by view id. Back hands a null event to the listener. Send-code
 * checks the phone number and requests an SMS, and the countdown starts only when that request
 * succeeds. Login checks the phone number and a non-empty code, then shows a loading dialog and
 * submits both through LoginApi.loginMobile with a LoginCallback bound to loginView.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.login.CodeCountdownTimer;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

// 手机号验证码登录，控件在 tel_login_rel 内
public class TelLoginView implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private LoginView loginView;
    private LoginEventListener listener;
    private CodeCountdownTimer countdown;

    private LinearLayout backLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button loginButton;

    public TelLoginView(Activity activity, View rootView, LoginView loginView, LoginEventListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.loginView = loginView;
        this.listener = listener;
        initViews();
        // The timer runs 90000 ms in 1000 ms ticks, which is 90 steps. It has to be built after
        // initViews, because bindTarget takes sendCodeButton and that field is only assigned
        // there.
        countdown = new CodeCountdownTimer(90000L, 1000L);
        countdown.bindTarget(sendCodeButton, activity);
    }

    private void initViews() {
        // Ids are resolved by resource name through MResource and looked up under rootView, so all
        // five names must be present in that view's layout.
        backLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_back_user_tel_login"));
        phoneEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "tel_et_username"));
        codeEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "tel_et_code"));
        sendCodeButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_tel_send_code"));
        loginButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_tel_login"));

        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Only pre-fills the phone field. The text is checked later, when send-code or login is
     * clicked.
     */
    public void fillUsername(String username) {
        phoneEdit.setText(username);
    }

    // 发送短信验证码，成功后开始倒计时
    private void sendCode(String phone) {
        LoginApi.sendSmsCode(activity, phone, "1", new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                // Reached only on success, so a failed request leaves the button idle and only the
                // toast with the server's response appears.
                countdown.start();
                codeEdit.requestFocus();
            }

            @Override
            public void onNetFail(ServerResponse result) {
                NetResponseHandler.showToast(activity, "验证码发送失败", result);
            }
        });
    }

    private void loginWithCode(String phone, String code) {
        LoadingDialog.show(activity, "正在登录...");
        LoginCallback loginCallback = new LoginCallback(activity, loginView);
        loginCallback.setRequestType("sdkLogin");
        loginCallback.setCallbackType("telLogin");
        // This flow has no password, so the user info is built with an empty one.
        loginCallback.setUserInfo(LoginUtils.buildUserInfo(activity, phone, ""));
        // 参数依次为手机号、短信验证码、"1"（携带验证码）
        LoginApi.loginMobile(phone, code, "1", activity, loginCallback);
    }

    @Override
    public void onClick(View v) {
        // Back only forwards a null event to the listener, and does nothing when no listener was
        // given.
        if (v.getId() == backLayout.getId()) {
            if (listener != null) {
                listener.onEvent(null);
            }
        }
        if (v.getId() == sendCodeButton.getId()) {
            // The phone number is trimmed before checking. If the check fails, no SMS is requested
            // and the countdown stays stopped.
            String phone = phoneEdit.getText().toString().trim();
            if (LoginUtils.validatePhone(activity, phone)) {
                sendCode(phone);
            }
        }
        if (v.getId() == loginButton.getId()) {
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            // The phone is checked before the code, so a bad phone number with an empty code
            // returns here without the empty-code toast.
            if (!LoginUtils.validatePhone(activity, phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                // Passes null as the server response because this message is local and no request
                // was made.
                NetResponseHandler.showToast(activity, "验证码不能为空", null);
                return;
            }
            loginWithCode(phone, code);
        }
    }
}
