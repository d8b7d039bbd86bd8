/*
 * Runs the reset-password-by-phone screen, where the user enters a phone number, a new password
 * and an SMS code. Both the code request and the reset request share one lazily created
 * LoginCallback. Its request and callback types are switched before each call, and it reports back
 * to this view's onEvent. Every event that arrives starts the resend countdown on the send button
 * and moves focus to the code field. The back control sends a null event to the listener.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.bean.LoginMessage;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.login.CodeCountdownTimer;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

public class ForgetPasswordView implements View.OnClickListener, LoginEventListener {

    private Activity activity;
    private View rootView;
    private LoginView host;
    private LoginEventListener listener;

    private LinearLayout backLayout;
    private LoginCallback forgetCallback;
    private CodeCountdownTimer countdown;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button submitButton;

    public ForgetPasswordView(Activity activity, View rootView, LoginView host, LoginEventListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.host = host;
        this.listener = listener;
        initViews();
        startCountdown();
    }

    private void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_back_user_forget_password"));
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "et_username_forget"));
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "et_pwd_forget"));
        codeEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "et_code_forget"));
        sendCodeButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_send_code_forget"));
        submitButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_forgetPassword_forget"));

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * 创建计时器
     */
    private void startCountdown() {
        // The countdown is 90000 ms in 1000 ms ticks, which is 90 one-second steps. It is created
        // and bound here but only started in onEvent, once a callback reports back.
        countdown = new CodeCountdownTimer(90000L, 1000L);
        countdown.bindTarget(sendCodeButton, activity);
    }

    private void sendCode(String phone) {
        // 获取验证码
        if (forgetCallback == null) {
            forgetCallback = new LoginCallback(activity, host);
        }
        // Switching the types on the shared callback means a reply is handled according to the
        // request made most recently.
        forgetCallback.setRequestType("forgetPasswordMsg");
        forgetCallback.setCallbackType("forgetPasswordMsg");
        forgetCallback.setEventListener(this);

        // Unlike submitReset, no loading dialog is shown for the code request.
        LoginApi.sendSmsCode(activity, phone, "2", forgetCallback);
    }

    private void submitReset(String phone, String password, String code) {
        if (forgetCallback == null) {
            forgetCallback = new LoginCallback(activity, host);
        }
        forgetCallback.setRequestType("forgetPassword");
        forgetCallback.setCallbackType("forgetPassword");
        forgetCallback.setEventListener(this);

        LoadingDialog.show(activity, "正在找回密码...");
        LoginApi.resetPwdByMobile(activity, phone, password, code, forgetCallback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendCodeButton.getId()) {
            // Sending a code already requires a valid new password, so the user must fill in both
            // fields before the SMS request goes out. Values are not trimmed, so surrounding
            // spaces reach the validators and the request.
            String phone = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (!LoginUtils.validatePhone(activity, phone)) {
                return;
            }
            if (!LoginUtils.validatePassword(activity, password)) {
                return;
            }

            sendCode(phone);
        }

        if (v.getId() == submitButton.getId()) {
            String phone = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (!LoginUtils.validatePhone(activity, phone)) {
                return;
            }
            if (!LoginUtils.validatePassword(activity, password)) {
                return;
            }
            // The code is only checked for emptiness here; any other format check is left to what
            // the request returns.
            if ( TextUtils.isEmpty(code) ) {
                NetResponseHandler.showToast(activity, "验证码不能为空", null);
                return;
            }

            submitReset(phone, password, code);
        }

        if (v.getId() == backLayout.getId()) {
            if (listener != null){
                listener.onEvent(null);
            }
        }
    }

    @Override
    public void onEvent(LoginMessage msg) {
        if (countdown != null) {
            countdown.start();
        }
        if (codeEdit != null) {
            codeEdit.requestFocus();
        }
    }
}
