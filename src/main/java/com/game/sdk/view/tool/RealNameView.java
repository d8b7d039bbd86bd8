/*
 * Drives a real-name verification form: the user enters a name and an ID number, these are sent to
 * the server, and the result ends in a RealNameCallback call and the dismissal of the floating
 * controller. setUserInfo must be called before the confirm button does anything, because the
 * request needs the user's id. The server reply arrives through onEvent, which stores the entered
 * values on the user bean, saves it to preferences and completes with the ID number. Back and
 * close skip verification and complete with an empty ID.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.callback.login.RealNameNetCallback;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * 实名认证控制器
 */
public class RealNameView implements View.OnClickListener, LoginEventListener {
    private Activity activity;
    private View rootView;
    private LinearLayout backLayout;
    private TextView nameText;
    private TextView idText;
    private TextView closeIcon;
    private TextView loginButton;
    private UserInfoBean userInfo;
    private FloatIdentityView floatController;
    private RealNameCallback realNameCallback;

    public RealNameView(View view, Activity activity, FloatIdentityView controller) {
        this.rootView = view;
        this.activity = activity;
        this.floatController = controller;
        initViews();
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        updateVisibility();
    }

    public void setRealNameCallback(RealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    private void initViews() {

        backLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "ll_back_user_login"));
        loginButton = rootView.findViewById(MResource.getIdByName(activity, "id", "btn_login"));
        nameText = rootView.findViewById(MResource.getIdByName(activity, "id", "et_name"));
        idText = rootView.findViewById(MResource.getIdByName(activity, "id", "et_id"));
        closeIcon = rootView.findViewById(MResource.getIdByName(activity, "id", "iv_close"));
        // setText receives a string resource id looked up by name, so the button shows the
        // go_affirm string.
        loginButton.setText(MResource.getIdByName(activity, "string", "go_affirm"));

        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void updateVisibility() {
        if (null != userInfo) {
            // An identity_switch of 2 hides back and close, which leaves confirm as the only way
            // out of the form; any other value keeps the layout's defaults.
            if (userInfo.getIdentity_switch() == 2) {
                backLayout.setVisibility(View.GONE);
                closeIcon.setVisibility(View.GONE);
            }
        }
    }

    // 回调实名结果并关闭窗口
    private void completeRealName(String realId) {
        // The callback gets the JSON that PublicUtil.buildBirthdayAndAgeJson builds from the ID
        // number, including the empty realId of a skipped form. The controller is dismissed
        // whether or not a callback was set.
        if (null != realNameCallback) {
            realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(realId, activity));
        }
        if (null != floatController) {
            floatController.dismiss();
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == backLayout.getId()) {
            completeRealName("");
        } else if (v.getId() == closeIcon.getId()) {
            completeRealName("");
        } else if (v.getId() == loginButton.getId()) {
            // Without userInfo the tap does nothing. The name is checked before the ID, so an
            // empty form shows only the name toast; the empty fifth argument to checkid is passed
            // as is.
            if (userInfo != null) {
                if (TextUtils.isEmpty(nameText.getText().toString())) {
                    NetResponseHandler.showToast(activity, "请输入真实姓名", null);
                } else if (TextUtils.isEmpty(idText.getText().toString())) {
                    NetResponseHandler.showToast(activity, "请输入身份证号码", null);
                } else {
                    LoadingDialog.show(activity, "加载中...");
                    RealNameNetCallback netCallback = new RealNameNetCallback(activity);
                    // This view is the listener, so onEvent below receives the result tagged
                    // "realName".
                    netCallback.setLoginListener(this);
                    netCallback.setAction("realName");
                    SdkNetData.checkid(activity, userInfo.getId(), nameText.getText().toString(), idText.getText().toString()
                            , "", netCallback);
                }
            }
        }

    }

    @Override
    public void onEvent(LoginMessage message) {
        // The message is never read, so every event saves the entered name and ID under the
        // userInfobean key and then completes with the ID text.
        if (null != userInfo && null != nameText && null != idText) {
            userInfo.setRealID(idText.getText().toString());
            userInfo.setRealName(nameText.getText().toString());
            PreferencesUtil.saveSharedPreferencesBean(activity, userInfo, "userInfobean");
        }
        if (null != idText) {
            completeRealName(idText.getText().toString());
        } else {
            completeRealName("");
        }
    }

}
