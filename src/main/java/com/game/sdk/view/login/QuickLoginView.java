/*
 * Runs the automatic login behind the quick-login panel. The constructor finds its widgets, shows
 * the saved username with a welcome text, and starts a SplashDelayTask. When that task reports, it
 * logs in with the last saved credentials, or hands over to LoginView's manual panel if either is
 * empty. A switch-account tap cancels the task and asks for the manual panel. The login request
 * uses a LoginCallback that is given the LoginView.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginResultListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.login.SplashDelayTask;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.concurrent.Executors;

public class QuickLoginView {

    private Activity activity;
    private View rootView;
    private ImageView cutLoginImage;
    private LoginView loginView;
    private TextView quickUsernameText;
    private UserInfo userInfo;
    private String lastUsername, lastPassword;
    private SplashDelayTask quickLoginTask;
    private LoginCallback loginCallback;

    /**
     * The userInfo argument is read only by bindUserInfo; the field of that name is set later from
     * the credentials. startQuickLogin runs last, and the switch listener bound earlier reads
     * quickLoginTask only when tapped.
     */
    public QuickLoginView(Activity activity, View rootView, LoginView loginView, UserInfo userInfo) {
        this.rootView = rootView;
        this.activity = activity;
        this.loginView = loginView;
        initViews();
        bindUserInfo(userInfo);
        // 倒计时自动登录
        startQuickLogin(activity);
    }

    private void initViews() {
        // The spinner image is local because nothing else touches it after its rotation starts.
        ImageView loadingImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_loadingtu"));
        cutLoginImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_cut_login"));
        quickUsernameText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_quick_username"));
        if (loadingImage != null) {
            loadingImage.startAnimation(LoadingDialog.createRotateAnimation());
        }
    }

    // 进来需要的用户信息，然后显示在界面上
    private void bindUserInfo(UserInfo userInfo) {
        // With a null account no credentials are stored and no switch listener is bound, so the
        // task result later falls back to manual login.
        if (userInfo != null) {
            lastUsername = userInfo.getLastusername();
            lastPassword = userInfo.getLastpassword();
            // The greeting shows the current username, while the login uses the last saved
            // username and password.
            quickUsernameText.setText(userInfo.getUsername() + "，"
                    + " 欢迎回来");
            cutLoginImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.msg("切换账号");
                    quickLoginTask.cancel(true);
                    loginView.showHandLogin(activity);
                }
            });
        }
    }

    private void startQuickLogin(final Activity activity) {
        // The info passed to onResult is not used; the decision rests on the credentials saved by
        // bindUserInfo.
        quickLoginTask = new SplashDelayTask(activity, new LoginResultListener() {
            @Override
            public void onResult(UserInfo info) {
                if (TextUtils.isEmpty(lastUsername)
                        || TextUtils.isEmpty(lastPassword)) {
                    loginView.showHandLogin(activity);
                } else {
                    loginWithAccount(lastUsername, lastPassword);
                }
                quickLoginTask.cancel(true);
            }
        });
        // Each call runs the task on a newly created cached thread pool.
        quickLoginTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    // 快速登录
    private void loginWithAccount(String username, String password) {
        // A new callback is built for each attempt, tagged sdkLogin and quickLogin, and carries
        // the UserInfo that LoginUtils builds from the credentials.
        loginCallback = new LoginCallback(activity, loginView);
        loginCallback.setRequestType("sdkLogin");
        loginCallback.setCallbackType("quickLogin");
        userInfo = LoginUtils.buildUserInfo(activity, username, password);
        loginCallback.setUserInfo(userInfo);
        LoginApi.login(username, password, activity, loginCallback);
    }
}
