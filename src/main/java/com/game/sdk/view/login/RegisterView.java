/*
 * Runs phone-number registration in one of two modes, chosen at construction by the same
 * openPicCaptcha and vendor test that LoginView uses. One mode loads a web page in a WebView that
 * calls back through a JavaScript bridge named qfsdk. The other binds native fields with a
 * 90-second countdown. Both modes use the same two requests, one that sends an SMS code and one
 * that registers. The requests share one FastRegisterCallback and UserInfo, with this object as
 * event listener, so results arrive in onEvent. Image captcha results also arrive there, and back
 * actions pass a null event to the listener.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.FastRegisterCallback;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.login.CodeCountdownTimer;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.login.RegisterWindowJavaScriptInterface;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.LoadingDialog;

// 手机号码注册界面
public class RegisterView implements View.OnClickListener, RegisterCallBack, LoginEventListener {
    private Activity activity;
    private View rootView;
    private WebView registerWebView;
    private LinearLayout backUserLayout; // 返回上一页
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit; // 验证码输入框
    private Button sendCodeButton; // 发送验证码
    private Button registerButton; // 确定注册
    private LoginView loginView;
    private CodeCountdownTimer countDownTimer; // 注册倒计时
    // 图形验证码自定义dialog
    private CaptchaView captchaView;
    private LinearLayout verCodeLayout;
    private UserInfo userInfo;
    private FastRegisterCallback registerCallback;
    private String username, password;
    private LoginEventListener listener;
    /**
     * Code typed in the native form or supplied by the page.
     */
    private String sendCode;

    /**
     * Name of a page function, taken from the err argument of jsCallBack, that is called on the
     * web path once an SMS code has been sent.
     */
    private String callbackName;

    /**
     * LoginView passes its single instance both as loginView and as listener.
     */
    public RegisterView(Activity activity, View rootView, LoginView loginView, LoginEventListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.loginView = loginView;
        this.listener = listener;

        // openPicCaptcha 1 with captcha_vendor 2 sets up only the web page; otherwise only the native
        // fields and countdown are bound. This is the same test LoginView uses to pick which
        // layout to show.
        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
        if (YTAppService.openPicCaptcha == 1 && captcha_vendor == 2 ) {
            Logger.msg("阿里验证码，加载网页");
            initWebView();
        } else {
            Logger.msg("其他验证码，加载原声页面");
            initViews();
            initCountDown();
        }
    }

    /**
     * One listener serves all three controls; onClick tells them apart by view id.
     */
    private void initViews() {
        backUserLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_back_user_tel_register"));
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "register_et_username"));
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "register_et_pwd"));
        codeEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "register_et_code"));
        sendCodeButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_register_send_code"));
        registerButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_tel_register"));
        verCodeLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));

        backUserLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    // 开启注册倒计时
    private void initCountDown() {
        // 90s，1s
        countDownTimer = new CodeCountdownTimer(90000, 1000);
        // The countdown is tied to the send button but is started only when onEvent receives a
        // telRegisterMsg success.
        countDownTimer.bindTarget(sendCodeButton, activity);
    }

    // webView
    private void initWebView() {
        registerWebView = (WebView) rootView.findViewById(MResource.getIdByName(activity, "id", "register_webview"));
        // verCodeLayout is looked up on this path too, because the page can ask for the image
        // captcha through imgCodeVendor.
        verCodeLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));
        registerWebView.setVisibility(View.VISIBLE);
        // The page needs JavaScript for the qfsdk bridge and DOM storage; app cache is turned off.
        registerWebView.getSettings().setJavaScriptEnabled(true);
        registerWebView.getSettings().setLoadsImagesAutomatically(true);
        registerWebView.getSettings().setAppCacheEnabled(false);
        registerWebView.getSettings().setDomStorageEnabled(true);
        registerWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        registerWebView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));
        // The bridge holds this object, so the page's calls arrive in jsCallBack.
        registerWebView.addJavascriptInterface(new RegisterWindowJavaScriptInterface(activity, this),
                "qfsdk");

        // 加载url
        loadRegisterPage();
    }

    private void loadRegisterPage() {
        // Skipped when there is no activity, since the load has to be posted to its UI thread.
        if (activity != null) {
            // WebView calls must run on the UI thread. The query passes the same vendor and
            // openPicCaptcha values used to choose this path.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (registerWebView != null) {
                        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
                        registerWebView.loadUrl(
                                "https://sdk.example/public/dist/sdk_register/phone_register.html?pic_captcha_vendor="
                                        + captcha_vendor + "&open_pic_captcha=" + YTAppService.openPicCaptcha);

                    }
                }
            });
        }
    }


    /**
     * 图形验证码，获取验证码
     *
     * @param username
     */
    private void sendVerifyCode(String username, String verifyCode) {
        // The callback and userInfo are shared by send-code and register requests; the callback and
        // request types are rewritten on each call so the response is routed to the right step.
        if (registerCallback == null)
            registerCallback = new FastRegisterCallback(activity, loginView);
        // Both types are set to telRegisterMsg, the same type onEvent checks to start the
        // countdown.
        registerCallback.setCallbackType("telRegisterMsg");
        registerCallback.setRequestType("telRegisterMsg");
        if (userInfo == null)
            userInfo = LoginUtils.buildUserInfo(activity, username, "");
        userInfo.setUsername(username);
        // issend 0 matches the 0 flag sent below. verifyCode is empty unless an image captcha has
        // just passed.
        userInfo.setIssend(0);
        registerCallback.setUserInfo(userInfo);
        registerCallback.setEventListener(this);
        // Arguments: phone, empty password and code, action flag "0" (send code), and the image
        // captcha result.
        LoginApi.registerMobile(username, "", "", "0", verifyCode, activity, registerCallback);
    }

    // actionFlag,参数传1是注册，0是发送验证码
    // 手机号注册
    private void registerWithPhone(String username, String password, String code) {
        // The loading dialog is shown before any request is built.
        LoadingDialog.show(activity, "正在注册，请稍后...");
        if (registerCallback == null)
            registerCallback = new FastRegisterCallback(activity, loginView);
        registerCallback.setCallbackType("telRegister");
        registerCallback.setRequestType("telRegister");

        if (userInfo == null)
            userInfo = LoginUtils.buildUserInfo(activity, username, "");
        userInfo.setUsername(username);
        userInfo.setPassword(password);
        // 设置发送验证码
        userInfo.setSendcode(code);
        // issend 1 matches the "1" register flag passed below.
        userInfo.setIssend(1);

        registerCallback.setUserInfo(userInfo);
        registerCallback.setEventListener(this);

        // Registers with the typed password and SMS code; the image captcha argument is empty for
        // this step.
        LoginApi.registerMobile(username, password, code, "1", "", activity, registerCallback);
    }

    // 显示图形验证码
    private void showCaptcha() {
        // The captcha view is created once and rebuilt only after hideCaptcha clears it.
        verCodeLayout.setVisibility(View.VISIBLE);
        if (captchaView == null)
            captchaView = new CaptchaView(activity, rootView, this, loginView);
    }

    // 隐藏图形验证码
    private void hideCaptcha() {
        // Clearing the reference makes the next showCaptcha build a fresh CaptchaView.
        verCodeLayout.setVisibility(View.GONE);
        captchaView = null;
    }

    @Override
    public void onClick(View v) {
        // 点击注册界面的x,返回登录页面，重新显示页面
        if (v.getId() == backUserLayout.getId()) {
            // A null event sent to LoginView returns to manual login and drops this helper.
            if (listener != null) {
                listener.onEvent(null);
            }
        }
        // 发送验证码
        if (v.getId() == sendCodeButton.getId()) {
            // 账号密码其他验证
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            // Any failed check returns without a request; the password is only tested for being
            // empty here.
            if (!LoginUtils.validatePhone(activity, username)) {
                return;
            }
            if (TextUtils.isEmpty(password)) {
                NetResponseHandler.showToast(activity, "请输入密码", null);
                return;
            }
            int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
            // With openPicCaptcha 1, vendor 3 sends the code at once and any other vendor shows the
            // image captcha first. Any other openPicCaptcha sends at once.
            if (YTAppService.openPicCaptcha == 1) {
                // Vendor 2 with openPicCaptcha 1 takes the web path, so it never reaches this
                // branch. For example, vendor 1 shows the image captcha, while vendor 3 sends at
                // once.
                if (captcha_vendor == 3) {
                    sendVerifyCode(username, "");
                } else {
                    showCaptcha();
                }
            } else {
                sendVerifyCode(username, "");
            }
        }
        // 确定注册
        if (v.getId() == registerButton.getId()) {
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            // All three fields must be non-empty before the register request is sent.
            sendCode = codeEdit.getText().toString().trim();

            if (!LoginUtils.validatePhone(activity, username)) {
                return;
            }
            if (TextUtils.isEmpty(password)) {
                NetResponseHandler.showToast(activity, "请输入密码", null);
                return;
            }
            if (TextUtils.isEmpty(sendCode)) {
                NetResponseHandler.showToast(activity, "请输入验证码", null);
                return;
            }
            registerWithPhone(username, password, sendCode);
        }
    }

    @Override
    public void onEvent(LoginMessage message) {
        // The null events that this view sends to LoginView carry nothing, so a null message here
        // is ignored.
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.type) && "verCodeSuecss".equals(message.type)) {
            // 图形验证通过，隐藏验证窗口
            hideCaptcha();
            //发送图形验证码给服务器
            if (LoginUtils.validatePhone(activity, username) && LoginUtils.checkPasswordWithToast(activity, password)) {
                sendVerifyCode(username, message.captchaCode);
            }
        } else if (!TextUtils.isEmpty(message.type) && "verCodeCacel".equals(message.type)) {
            hideCaptcha();
        } else if (!TextUtils.isEmpty(message.type) && "telRegisterMsg".equals(message.type)) {
            // 验证码发送成功，开始计时
            int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
            // The web path calls the page function saved in callbackName; the native path starts
            // the countdown and moves focus to the code field.
            if (YTAppService.openPicCaptcha == 1 && captcha_vendor == 2) {
                if (registerWebView != null) {
                    registerWebView.loadUrl("javascript:" + callbackName + "()");
                }
            } else {
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
                if (codeEdit != null) {
                    //将焦点放到验证码输入框上
                    codeEdit.requestFocus();
                }
            }
        } else if (!TextUtils.isEmpty(message.type) && "telRegisterMsgErr".equals(message.type)) {
            //图形验证码错误后要重新获取验证码
            showCaptcha();
        }
    }

    /**
     * Empty messages are dropped, so the page can send codeError without text.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            NetResponseHandler.showToast(activity, msg, null);
        }
    }

    /**
     * 注册界面js回调
     *
     * @param methodName
     */
    @Override
    public void jsCallBack(final String methodName, final String uName, final String uPassWord, final String code, String err) {

        // Nothing is recorded when there is no activity to post the work to.
        if (activity == null) {
            Logger.msg("js回调 Activity为null");
            return;
        }
        // Fields are kept for the captcha step; the runnable uses this call's own values, so a second
        // callback arriving first can't replace them.
        this.username = uName;
        this.password = uPassWord;
        this.sendCode = code;
        this.callbackName = err;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Method names not listed here are ignored. The err value is stored as
                // callbackName on every call and is also the toast text for codeError.
                if ("imgCodeVendor".equals(methodName)) {
                    // 显示图形验证码
                    showCaptcha();
                } else if ("goBack".equals(methodName)) {
                    // 前端返回上一页
                    if (listener != null) {
                        listener.onEvent(null);
                    }
                } else if ("getMsgCode".equals(methodName)) {
                    // 发送短信验证码
                    sendVerifyCode(uName, "");
                } else if ("codeError".equals(methodName)) {
                    //验证码错误
                    showToast(err);
                } else if ("phoneRegister".equals(methodName)) {
                    // The values passed to this call are used, so registration does not depend on
                    // the form fields.
                    registerWithPhone(uName, uPassWord, code);
                }

            }
        });
    }
}
