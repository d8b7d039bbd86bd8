/*
 * Drives the account-and-password login form. It prefills a saved account when one is given. When
 * the login button is tapped, it validates the input, shows a loading dialog and starts
 * LoginApi.login with a LoginCallback tied to the owning LoginView. That callback is tagged with
 * the request and callback types and carries user info built from the typed credentials.
 * clearPasswordInput lets the owner empty the password field.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.dialog.LoadingDialog;

// 账号密码登录，控件在 handLoginlayout 内
public class HandLoginView implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private LoginView loginView;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;

    public HandLoginView(Activity activity, View rootView, LoginView loginView, UserInfo userInfo) {
        this.activity = activity;
        this.rootView = rootView;
        this.loginView = loginView;
        initViews();
        // 填入上次保存的账号密码
        if (userInfo != null) {
            usernameEdit.setText(userInfo.getUsername());
            passwordEdit.setText(userInfo.getPassword());
        }
    }

    private void initViews() {
        usernameEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "hand_et_username"));
        passwordEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "hand_et_pwd"));
        loginButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_hand_login"));
        loginButton.setOnClickListener(this);
    }

    public void clearPasswordInput() {
        passwordEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == loginButton.getId()) {
            String username = usernameEdit.getText().toString().trim();
            // The password is trimmed too, so leading or trailing spaces are never sent.
            String password = passwordEdit.getText().toString().trim();
            // On a false result nothing is sent and no dialog appears.
            if (!LoginUtils.validateAccountAndPassword(activity, username, password)) {
                return;
            }
            // The dialog is shown here but never dismissed in this class.
            LoadingDialog.show(activity, "正在登录...");
            LoginCallback loginCallback = new LoginCallback(activity, loginView);
            loginCallback.setRequestType("sdkLogin");
            loginCallback.setCallbackType("handLogin");
            // The user info is attached before the request starts, so it is already set whenever
            // the callback runs.
            loginCallback.setUserInfo(LoginUtils.buildUserInfo(activity, username, password));
            LoginApi.login(username, password, activity, loginCallback);
        }
    }
}
