/*
 * Shows the pre-registration captcha inside rootView and reports a single outcome to the
 * LoginEventListener. The saved captcha_vendor picks the kind once, in the constructor. For 1, a
 * server image is loaded, the user types the code and LoginApi.checkVerify checks it; any other
 * value inserts the ShuMei slider view. finish is the one exit path: it tears down the slider if
 * present and then sends the event. Taps on the image, confirm and cancel all go through onClick.
 */
package com.game.sdk.view.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.advertUtils.ShuMeiCapter;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.AllCallback;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.login.LoginApi;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;

/**
 * 注册前的验证码，显示在 img_ver_code 内：pic_captcha_vendor 为 1 时是图形验证码，其余为数美滑块。
 * 结果以 LoginMessage 交给 listener：verCodeSuecss（captchaCode 为图形码或滑块 rid）或 verCodeCacel
 */
public class CaptchaView implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private LoginEventListener listener;

    private LinearLayout captchaLayout;
    private ImageView codeImage;
    private EditText codeEdit;
    private Button confirmButton;
    private Button cancelButton;
    private View sliderView;

    public CaptchaView(Activity activity, View rootView, LoginEventListener listener, LoginView loginView) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        initViews();
        // Only the image-code row is toggled. The other controls stay as the layout defines them
        // in both modes.
        View imageCodeLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "ver_code_img_lin"));
        // Reads 0 when nothing was saved, so the slider is the default.
        if (PreferencesUtil.getcaptcha_vendor(activity) == 1) {
            imageCodeLayout.setVisibility(View.VISIBLE);
            loadImageCode();
        } else {
            imageCodeLayout.setVisibility(View.GONE);
            showSlider();
        }
    }

    private void initViews() {
        captchaLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "img_ver_code"));
        codeImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_ver_code"));
        codeEdit = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "et_ver_code"));
        confirmButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_ver_code_confirm"));
        cancelButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_ver_code_cancel"));
        // Clears any text left over from an earlier captcha in the same layout.
        codeEdit.setText("");

        codeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    // 数美滑块，通过后带 rid 返回
    private void showSlider() {
        sliderView = ShuMeiCapter.createCaptcha(activity, new AllCallback() {
            @Override
            public void onAllResult(final CharSequence rid) {
                // The result is posted to the UI thread because finish removes a view and changes
                // the layout.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish(true, String.valueOf(rid));
                    }
                });
            }
        });
        // Index 0 places the slider before the layout's other children.
        captchaLayout.addView(sliderView, 0);
    }

    // 获取图形验证码图片，点击图片可刷新；该地址的响应带有 checkVerify 所用的 HUOSHUID
    private void loadImageCode() {
        ImageTask.loadImage(activity, "https://sdk.game.example/index.php/Web/Register/verify", new ImageLoadCallback() {
            @Override
            public void loadStart() {
            }

            @Override
            public void loadFinish(Bitmap bitmap) {
                // A null bitmap means the load failed. The previous image stays in place and the
                // user is asked to tap it to retry.
                if (bitmap != null) {
                    codeImage.setImageBitmap(bitmap);
                } else {
                    NetResponseHandler.showToast(activity, "验证码加载失败，点击图片重试", null);
                }
            }
        });
    }

    private void checkImageCode(final String code) {
        LoginApi.checkVerify(activity, code, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                // The typed code itself is passed on as captchaCode.
                finish(true, code);
            }

            @Override
            public void onNetFail(ServerResponse result) {
                NetResponseHandler.showToast(activity, "验证码错误", result);
                // A wrong code clears the input and fetches a new image, so the next attempt uses
                // a fresh one.
                codeEdit.setText("");
                loadImageCode();
            }
        });
    }

    private void finish(boolean passed, String code) {
        // sliderView is set only in slider mode, so image mode skips this teardown.
        if (sliderView != null) {
            captchaLayout.removeView(sliderView);
            ShuMeiCapter.destroyCaptcha();
            // Cleared so a second finish does not remove or destroy the slider again.
            sliderView = null;
        }
        LoginMessage message = new LoginMessage();
        message.type = passed ? "verCodeSuecss" : "verCodeCacel";
        // null when the captcha was cancelled.
        message.captchaCode = code;
        if (listener != null) {
            listener.onEvent(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == codeImage.getId()) {
            loadImageCode();
        } else if (v.getId() == confirmButton.getId()) {
            String code = codeEdit.getText().toString().trim();
            // Empty input is rejected locally and no request is sent.
            if (TextUtils.isEmpty(code)) {
                NetResponseHandler.showToast(activity, "请输入验证码", null);
                return;
            }
            checkImageCode(code);
        } else if (v.getId() == cancelButton.getId()) {
            // Cancel sends the cancel event with no code. In slider mode it also removes the
            // slider through finish.
            finish(false, null);
        }
    }
}
