/*
 * Drives the SDK login panel through one shared instance. show stores the activity, listener and
 * root view, then initViews finds each sub-panel by resource name, wires the text links, and loads
 * the saved account to choose the first panel. Each sub-panel is backed by a helper object that is
 * created on its first show and handed this instance. The helpers call back into showHandLogin,
 * showRegisterSuccess, clearPassword and the success and error hooks. onEvent returns any state to
 * manual login, and onLoginSuccess calls release so the next flow rebuilds the helpers. show must
 * run first, because the other methods read the fields it sets.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.floatview.FloatLoginView;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginResultListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;

// 登录View
public class LoginView implements LoginEventListener {

    /**
     * Root view given to show; every layout lookup searches inside it, and it is passed to each
     * helper view.
     */
    private View view;
    private Activity activity;
    private OnLoginListener loginListener;
    private UserInfo userInfo;
    /**
     * Single process-wide object; each helper receives this same instance as its LoginView, so
     * their callbacks land here.
     */
    private static LoginView instance;

    private LinearLayout quickLoginLayout, handLoginLayout, fastRegisterLayout, fastRegisterSuccessLayout,
            telRegisterLayout;
    private TextView fastRegisterText, telLoginText, forgetPasswordText, telRegisterText;
    private RelativeLayout telLoginLayout, forgetPasswordLayout;
    private WebView registerWebView;

    // 手机号码注册界面
    private RegisterView telRegisterView;
    // 账号保存提示
    public SaveAccountView successView;
    // 一键登录
    private QuickLoginView quickLoginView;
    // 普通登录
    private HandLoginView handLoginView;
    // 手机号登录
    private TelLoginView telLoginView;
    // 一键注册
    private FastRegisterView fastRegisterView;
    // 忘记密码
    private ForgetPasswordView forgetPasswordView;

    /**
     * Lazily creates the instance on first call; synchronized so two threads calling at once still
     * get one object.
     */
    public static synchronized LoginView getInstance() {
        if (instance == null) {
            instance = new LoginView();
        }
        return instance;
    }

    // 初始化，包含一键登录以及普通登录
    public void show(Activity activity, boolean isCheckSave, OnLoginListener loginListener, View view) {
        // These are stored before initViews because the click handlers and the asynchronous
        // account callback read the fields later instead of taking them as parameters. isCheckSave
        // is handed on as isQuick, and quick login can only be chosen when it is true.
        this.activity = activity;
        this.loginListener = loginListener;
        this.view = view;
        initViews(activity, isCheckSave);
    }

    /**
     * Does nothing when view is null. MResource turns each id name into a resource id; a control
     * missing from the layout comes back null, and later null checks skip it.
     */
    private void initViews(final Activity activity, boolean isQuick) {
        if (view != null) {
            // 一键登录默认显示这个自动登录页面，所以不通用控件
            quickLoginLayout = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "linearlayout_quicklogin"));
            // 手动登录页面
            handLoginLayout = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "handLoginlayout"));

            fastRegisterText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_fast_register"));
            registerWebView = (WebView) view.findViewById(MResource.getIdByName(activity, "id", "register_webview"));

            telLoginText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_tellogin"));
            telLoginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "tel_login_rel"));

            forgetPasswordLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "forget_password_rel"));
            forgetPasswordText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "btn_forget"));

            fastRegisterLayout = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "fast_register_lin"));
            fastRegisterSuccessLayout = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "fast_rigister_success_lin"));

            // 手机号码注册
            telRegisterLayout = (LinearLayout) view.findViewById(MResource.getIdByName(activity, "id", "tel_register_lin"));
            telRegisterText = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_telregister"));

            // Listeners are bound before the account load starts, so the links work whichever
            // panel the asynchronous result picks.
            bindClickListeners();
            // 加载用户信息，决定显示哪个登录页面
            checkAutoLogin(activity, isQuick);
        }
    }

    /**
     * A listener is attached only when its text view was found; each handler reads the activity
     * field at click time.
     */
    private void bindClickListeners() {
        // 手机号登录
        if (telLoginText != null) {
            telLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.msg("手机号码登录");
                    showTelLogin(activity, "");
                }
            });
        }
        // 快速注册
        if (fastRegisterText != null) {
            fastRegisterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.msg("一键注册");
                    showFastRegister();
                }
            });
        }
        // 忘记密码
        if (forgetPasswordText != null) {
            forgetPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.msg("忘记密码");
                    showForgetPassword();
                }
            });
        }
        // 手机号注册
        if (telRegisterText != null) {
            telRegisterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTelRegister();
                }
            });
        }
    }

    /**
     * Shows quick login in place of manual login. QuickLoginView starts its countdown login in its
     * constructor, so it is created only once and a repeat call does not restart it.
     */
    private void showQuickLogin(Activity activity) {
        if (quickLoginLayout != null)
            quickLoginLayout.setVisibility(View.VISIBLE);
        if (handLoginLayout != null)
            handLoginLayout.setVisibility(View.GONE);

        if (quickLoginView == null)
            quickLoginView = new QuickLoginView(activity, view, instance, userInfo);
    }

    /**
     * Public because helpers such as QuickLoginView call it to fall back to manual login; the
     * helper is reused once built.
     */
    public void showHandLogin(Activity activity) {
        if (quickLoginLayout != null)
            quickLoginLayout.setVisibility(View.GONE);
        if (handLoginLayout != null)
            handLoginLayout.setVisibility(View.VISIBLE);

        if (handLoginView == null)
            handLoginView = new HandLoginView(activity, view, instance, userInfo);
    }

    /**
     * Hides both login layouts. The username is filled only when the helper is first built: ''
     * from the link, or the saved name from checkAutoLogin. On later calls the argument has no
     * effect.
     */
    public void showTelLogin(Activity activity, String username) {
        if (quickLoginLayout != null)
            quickLoginLayout.setVisibility(View.GONE);

        if (handLoginLayout != null)
            handLoginLayout.setVisibility(View.GONE);

        if (telLoginLayout != null)
            telLoginLayout.setVisibility(View.VISIBLE);

        if (telLoginView == null) {
            telLoginView = new TelLoginView(this.activity, view, instance, this);
            telLoginView.fillUsername(username);
        }
    }

    /**
     * Only the manual layout is hidden here, since the forget-password link is reached from that
     * panel.
     */
    private void showForgetPassword() {
        if (handLoginLayout != null)
            handLoginLayout.setVisibility(View.GONE);

        if (forgetPasswordLayout != null) {
            forgetPasswordLayout.setVisibility(View.VISIBLE);
        }
        if (forgetPasswordView == null)
            forgetPasswordView = new ForgetPasswordView(activity, view, instance, this);
    }

    private void showTelRegister() {
        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
        if (handLoginLayout != null)
            handLoginLayout.setVisibility(View.GONE);
        // openPicCaptcha 1 with captcha_vendor 2 shows the web page, and any other pair shows the
        // native form. RegisterView's constructor uses the same test to decide what it
        // initializes, so the two must change together.
        if (YTAppService.openPicCaptcha == 1 && captcha_vendor == 2 ) {
            if (registerWebView != null)
                registerWebView.setVisibility(View.VISIBLE);
        } else {
            if (telRegisterLayout != null)
                telRegisterLayout.setVisibility(View.VISIBLE);
        }
        if (telRegisterView == null)
            telRegisterView = new RegisterView(activity, view, instance, this);
    }

    /**
     * Uses the same test as showTelRegister. For example, openPicCaptcha 1 with vendor 2 shows the
     * shared register WebView, while vendor 3 or openPicCaptcha 0 shows the native fast-register
     * form.
     */
    private void showFastRegister() {
        int captcha_vendor = PreferencesUtil.getcaptcha_vendor(activity);
        if (handLoginLayout != null)
            handLoginLayout.setVisibility(View.GONE);
        if (YTAppService.openPicCaptcha == 1 && captcha_vendor == 2) {
            if (registerWebView != null)
                registerWebView.setVisibility(View.VISIBLE);
        } else {
            if (fastRegisterLayout != null)
                fastRegisterLayout.setVisibility(View.VISIBLE);
        }
        if (fastRegisterView == null)
            fastRegisterView = new FastRegisterView(activity, view, instance, this);
    }

    // 注册成功，隐藏上一步页面
    public void showRegisterSuccess(UserInfo info) {
        // The web page or either native form (fast or phone register) may be showing, so all are checked.
        if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
            registerWebView.setVisibility(View.GONE);
        }
        if (fastRegisterLayout != null && fastRegisterLayout.getVisibility() == View.VISIBLE) {
            fastRegisterLayout.setVisibility(View.GONE);
        }
        if (telRegisterLayout != null)
            telRegisterLayout.setVisibility(View.GONE);
        // 显示注册成功页面
        if (fastRegisterSuccessLayout != null && fastRegisterSuccessLayout.getVisibility() == View.GONE) {
            fastRegisterSuccessLayout.setVisibility(View.VISIBLE);
        }

        // The view is created once but fillAccount runs on every call, so a second registration
        // shows the new account.
        if (successView == null)
            successView = new SaveAccountView(activity, view, instance, this);
        successView.fillAccount(info);
    }

    // 隐藏忘记密码页面
    public void hideForgetPassword() {
        // Public so helpers can close this panel directly; onEvent also calls it when returning to
        // manual login.
        if (forgetPasswordLayout != null && forgetPasswordLayout.getVisibility() == View.VISIBLE) {
            forgetPasswordLayout.setVisibility(View.GONE);
        }
    }

    private void hideTelLogin() {
        // Unlike the register hides, the helper is kept, so a later showTelLogin reuses it without
        // refilling the username.
        if (telLoginLayout != null && telLoginLayout.getVisibility() == View.VISIBLE) {
            telLoginLayout.setVisibility(View.GONE);
        }
    }

    // 隐藏注册网页和一键注册页面
    private void hideFastRegister() {
        if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
            registerWebView.setVisibility(View.GONE);
        }
        if (fastRegisterLayout != null && fastRegisterLayout.getVisibility() == View.VISIBLE) {
            fastRegisterLayout.setVisibility(View.GONE);
        }
        // Dropping the helper makes the next showFastRegister build a new FastRegisterView; the
        // login helpers are cleared only by release.
        fastRegisterView = null;
    }

    // 隐藏注册网页和手机号注册页面
    private void hideTelRegister() {
        if (registerWebView != null && registerWebView.getVisibility() == View.VISIBLE) {
            registerWebView.setVisibility(View.GONE);
        }
        if (telRegisterLayout != null && telRegisterLayout.getVisibility() == View.VISIBLE) {
            telRegisterLayout.setVisibility(View.GONE);
        }
        // The next showTelRegister builds a new RegisterView, which reruns the captcha test and,
        // on the web path, reloads the page.
        telRegisterView = null;
    }

    /**
     * Dismisses the floating login window and clears every helper reference. Layout visibility and
     * the stored activity, view and listener are left unchanged.
     */
    public void release() {
        // 释放悬浮窗
        FloatLoginView.getInstance(activity).dismiss();
        quickLoginView = null;
        handLoginView = null;
        telLoginView = null;
        fastRegisterView = null;
        forgetPasswordView = null;
        successView = null;
        telRegisterView = null;
    }

    /**
     * 自动登录检查
     */
    private void checkAutoLogin(final Activity activity, final boolean isQuick) {
        //自动登录
        LoginUtils.startLoadAccountTask(this.activity, new LoginResultListener() {
            @Override
            public void onResult(UserInfo info) {
                // The loaded account is kept for helpers created later and for clearPassword.
                // Choice: null goes to manual login; a username with an empty password goes to
                // phone login, prefilled. When the last username and password equal the current
                // ones and isQuick is set, quick login is shown; anything else goes to manual. For
                // example, username "a" with password "" goes to phone login even when isQuick is
                // true.
                userInfo = info;
                if (info == null) {
                    showHandLogin(activity);
                } else {
                    if (!TextUtils.isEmpty(info.getUsername()) && TextUtils.isEmpty(info.getPassword())) {
                        Logger.msg("手机号码登录");
                        showTelLogin(activity, info.getUsername());
                    } else if (info.getLastusername().equals(info.getUsername())
                            && info.getLastpassword().equals(info.getPassword()) && isQuick) {
                        showQuickLogin(activity);
                    } else {
                        showHandLogin(activity);
                    }
                }
            }
        });
    }

    // 清除密码，如果用户不勾选密码
    public void clearPassword() {
        // Acts only when an account was loaded. It clears the manual form's field if that helper
        // exists, then blanks both the current and last password in the stored account.
        if (userInfo != null) {
            if (handLoginView != null)
                handLoginView.clearPasswordInput();
            userInfo.setPassword("");
            userInfo.setLastpassword("");
        }
    }

    /**
     * Order: the floating view is shown through the SDK manager, helpers are released, and the
     * listener receives mem_id and user_token from YTAppService.userInfo. Those fields stay unset
     * when that is null. The identity prompt comes last.
     */
    public void onLoginSuccess(Activity activity, UserInfoBean bean) {
        // 显示悬浮窗
        YTSDKManager.getInstance(activity);
        YTSDKManager.showFloatView();

        release();
        LogincallBack loginResult = new LogincallBack();
        if (YTAppService.userInfo != null) {
            loginResult.mem_id = YTAppService.userInfo.mem_id;
            loginResult.user_token = YTAppService.userInfo.user_token;
        }
        if (loginListener != null)
            loginListener.loginSuccess(loginResult);

        // 显示提示用户设置实名认证
        LoginUtils.showIdentityDialog(activity, bean);
    }

    /**
     * Errors are only forwarded; no panel changes here.
     */
    public void onLoginError(Activity activity, LoginErrorMsg msg) {
        if (loginListener != null)
            loginListener.loginError(msg);
    }

    /**
     * The message is not read. Every event hides each other panel and returns to manual login, and
     * the two register hides also drop their helpers.
     */
    @Override
    public void onEvent(LoginMessage message) {
        // 隐藏其它页面，返回普通登录界面
        hideForgetPassword();
        hideFastRegister();
        hideTelRegister();
        hideTelLogin();
        showHandLogin(activity);
    }

}
