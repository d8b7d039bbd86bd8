/*
 * Runs the quick-registration screen in one of two modes, chosen once in the constructor. If
 * picture captcha is on and the stored vendor is 2, it uses a WebView page with a JavaScript
 * bridge; otherwise it uses native edit fields and a button. Construction immediately requests a
 * preassigned account, and the reply comes back to onEvent as "initAccount", which either loads
 * the page with those credentials or fills the fields. Registration goes through doRegister,
 * reached from the button, from jsCallBack, or from onEvent once a captcha succeeds. One
 * FastRegisterCallback serves every request, and its request and callback types are reset before
 * each call.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.callback.login.FastRegisterCallback;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.login.RegisterWindowJavaScriptInterface;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.LoadingDialog;

public class FastRegisterView implements View.OnClickListener, RegisterCallBack, LoginEventListener {

    /**
     * The native-mode widgets are looked up only in initNativeViews, so they stay null in WebView
     * mode; onClick is only attached to them in native mode.
     */
    private LinearLayout backLayout;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button registerButton;
    private TextView tipText;
    private LinearLayout captchaLayout;
    /**
     * Set only in WebView mode. captchaLayout is looked up in both modes, so showCaptcha and
     * hideCaptcha work in either.
     */
    private WebView webView;

    private String lastUsername;
    private String lastPassword;

    /**
     * Created lazily by whichever of registerDefault or doRegister runs first and then reused. Its
     * types are overwritten on each call, so the latest request decides how the reply is routed.
     */
    private FastRegisterCallback registerCallback;

    private View rootView;
    private Activity activity;
    private LoginView host;
    private LoginEventListener listener;
    /**
     * Non-null only while a captcha is shown; hideCaptcha drops it so the next showCaptcha builds
     * a new one.
     */
    private CaptchaView captchaView;

    FastRegisterView(final Activity activity, View rootView, LoginView host, LoginEventListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.host = host;
        this.listener = listener;
        // For example, openPicCaptcha 1 with vendor 2 gives the WebView, while openPicCaptcha 1
        // with vendor 3, or openPicCaptcha 0 with any vendor, gives the native fields.
        int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
        if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
            Logger.msg("阿里验证码，加载网页");
            initWebView();
        } else {
            Logger.msg("其他验证码，加载原声页面");
            initNativeViews();
        }
        // Runs after the views of either mode exist, because its result ("initAccount" in onEvent)
        // writes into them.
        registerDefault();
    }

    /**
     * An existing CaptchaView is reused, so repeated calls (for example after "fastRegisterErr")
     * don't build several. This view is passed as its listener, so captcha success or cancel comes
     * back to onEvent.
     */
    private void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        if (captchaView == null) {
            captchaView = new CaptchaView(activity, rootView, this, host);
        }
    }

    private void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaView = null;
    }

    /**
     * Asks the server for a preassigned username and password. The callback reports to onEvent,
     * where the "initAccount" branch consumes the result.
     */
    private void registerDefault() {
        LoadingDialog.show(activity, "加载中...");
        if (registerCallback == null) {
            registerCallback = new FastRegisterCallback(activity, host);
        }
        registerCallback.setRequestType("fastRegisterDefaut");
        registerCallback.setCallbackType("fastRegisterDefaut");
        registerCallback.setEventListener(this);
        LoginApi.registerOne(activity, registerCallback);
    }

    /**
     * The captcha is an empty string on paths that need none. The UserInfo built from the same
     * credentials is attached before the request, so the reply handler has the account that was
     * submitted.
     */
    private void doRegister(String username, String password, String captcha) {
        // 实际注册
        LoadingDialog.show(activity, "正在注册，请稍后...");
        if (registerCallback == null) {
            registerCallback = new FastRegisterCallback(activity, host);
        }
        registerCallback.setCallbackType("fastRegister");
        registerCallback.setRequestType("fastRegister");

        UserInfo userInfo = LoginUtils.buildUserInfo(activity, username, password);
        registerCallback.setUserInfo(userInfo);
        registerCallback.setEventListener(this);
        LoginApi.registerNew(activity, username, password, captcha, 1, registerCallback);
    }

    private void initNativeViews() {
        backLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_fast_register_back"));
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "fast_et_username"));
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "fast_et_pwd"));
        registerButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_fast_register"));
        tipText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "fast_rigister_des"));
        captchaLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));
        // The tip is rendered as HTML so its second sentence shows in the font colour given in the
        // markup.
        tipText.setText(Html.fromHtml("已帮您预分配了账号，并随机生成了密码，您可以重新修改。<font color='#ffd300'>注册成功后，账号不可修改。</font>"));

        backLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void fillFields(String username, String password) {
        usernameEdit.setText(username);
        passwordEdit.setText(password);
    }

    private void initWebView() {
        webView = (WebView) rootView.findViewById(MResource.getIdByName(activity, "id", "register_webview"));
        captchaLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));

        // JavaScript must be on because the page reports back through the "qfsdk" interface
        // object, which forwards to jsCallBack on this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setBackgroundColor(activity.getResources().getColor(MResource.getIdByName(activity, "color", "tranparent")));
        webView.addJavascriptInterface(new RegisterWindowJavaScriptInterface(activity, this),
                "qfsdk");
    }

    /**
     * Posts to the UI thread because WebView methods must be called there. The query string passes
     * the preassigned credentials and both captcha settings so the page can prefill itself and
     * decide whether to show a captcha.
     */
    private void loadRegisterPage(final String uName, final String uPassword) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
                        webView.loadUrl("https://sdk.gamesdk.example/public/dist/sdk_register/fast_register.html"
                                + "?uname=" + uName
                                + "&upassword=" + uPassword
                                + "&pic_captcha_vendor=" + captchaVendor
                                + "&open_pic_captcha=" + YTAppService.openPicCaptcha
                        );
                    }
                }
            });
        }
    }

    /**
     * Empty or null messages are dropped without a toast.
     */
    private void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            NetResponseHandler.showToast(activity, msg, null);
        }
    }

    @Override
    public void jsCallBack(final String methodName, final String uName, final String uPassWord, final String code, final String err) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("imgCodeVendor".equals(methodName)) {
                    showCaptcha();
                } else if ("fastRegister".equals(methodName)) {
                    doRegister(uName, uPassWord, "");
                } else if ("goBack".equals(methodName)) {
                    if (listener != null) {
                        listener.onEvent(null);
                    }
                } else if ("codeError".equals(methodName)) {
                    showError(err);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backLayout.getId()) {
            if (listener != null) {
                listener.onEvent(null);
            }
        }

        if (v.getId() == registerButton.getId()) {
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (!LoginUtils.validateUsername(activity, username)) {
                return;
            }
            if (!LoginUtils.checkPasswordWithToast(activity, password)) {
                return;
            }

            int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
            if (YTAppService.openPicCaptcha == 1) {
                if (captchaVendor == 3) {
                    doRegister(username, password, "");
                } else {
                    showCaptcha();
                }
            } else {
                // 不需要验证码
                doRegister(username, password, "");
            }
        }
    }

    @Override
    public void onEvent(LoginMessage msg) {
        if (msg != null) {
            if (!TextUtils.isEmpty(msg.type) && "verCodeSuecss".equals(msg.type)) {
                // 验证完成
                hideCaptcha();
                String username = null;
                if (usernameEdit != null) {
                    username = usernameEdit.getText().toString().trim();
                }
                String password = null;
                if (usernameEdit != null) {
                    password = passwordEdit.getText().toString().trim();
                }
                if (!LoginUtils.validateUsername(activity, username)) {
                    return;
                }
                if (!LoginUtils.checkPasswordWithToast(activity, password)) {
                    return;
                }
                doRegister(username, password, msg.captchaCode);
            } else if (!TextUtils.isEmpty(msg.type) && "verCodeCacel".equals(msg.type)) {
                // 验证取消
                hideCaptcha();

            } else if (!TextUtils.isEmpty(msg.type) && "initAccount".equals(msg.type)) {
                // 初始化账号
                lastUsername = msg.username;
                lastPassword = msg.password;

                // Uses the same mode test as the constructor, so the credentials go to whichever
                // UI was built.
                int captchaVendor = PreferencesUtil.getcaptcha_vendor(activity);
                if (YTAppService.openPicCaptcha == 1 && captchaVendor == 2) {
                    loadRegisterPage(msg.username, msg.password);
                } else {
                    fillFields(msg.username, msg.password);
                }
            } else if (!TextUtils.isEmpty(msg.type) && "fastRegisterErr".equals(msg.type)) {
                // 注册失败
                showCaptcha();
            }
        }

    }
}
