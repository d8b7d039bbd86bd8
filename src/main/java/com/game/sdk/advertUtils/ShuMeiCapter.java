/*
 * Builds a slide captcha view with the SmCaptchaWebView library and keeps the last one built in a
 * static field. createCaptcha sizes and configures the view and returns it for the caller to place
 * in a layout. A passing verification hands the result id to the AllCallback. Each createCaptcha
 * call replaces the stored view, so destroyCaptcha and reloadCaptcha act only on the most recent
 * one.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.game.sdk.callback.AllCallback;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

public class ShuMeiCapter {
    private static final String TAG = "shumeiCapter";
    private static SmCaptchaWebView captchaView;

    public static SmCaptchaWebView createCaptcha(Activity activity, final AllCallback allCallback) {
        captchaView = new SmCaptchaWebView(activity);
        // If dip2px returns 795 for 265dp, the height becomes 795 / 300 * 234 = 620.1, truncated
        // to 620. The LinearLayout params suit a LinearLayout parent.
        int width = DimensionUtil.dip2px(activity, 265);
        // 按 300:234 的比例计算高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width / 300.0 * 234.0));
        params.gravity = Gravity.CENTER;
        captchaView.setLayoutParams(params);


        SmCaptchaWebView.ResultListener listener = new SmCaptchaWebView.ResultListener() {

            @Override
            public void onReady() {
                // 当前webView已经准备好了
                Logger.msg("验证码加载成功  onReady");
            }

            @Override
            public void onError(int code) {
                // 获取或校验行为失败时触发该回调。
                Logger.msg("验证码验证失败 code ： " + code);
            }

            @Override
            public void onSuccess(CharSequence rid, boolean pass) {
                // 这里进行结果的验证
                Logger.msg("onSuccess rid:" + rid + " pass:" + pass);

                // Only a passing result reaches the callback. A false pass and onError are logged
                // only, so the caller gets no signal for them.
                if (pass) {
                    allCallback.onAllResult(rid);
                }else{
                    Logger.msg("验证码验证失败");
                }

            }
        };

        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();

        smOption.setOrganization("YOUR_ORGANIZATION");
        smOption.setAppId("default");
        smOption.setMode("slide");
        smOption.setTipMessage("向右滑动滑块填充拼图");
        smOption.setChannel("qfSdk");
        smOption.setDeviceId(ShuMeiUtil.getDeviceId());
        int initResult = captchaView.initWithOption(smOption, listener);
        // A failed init shows a toast with the code but still returns the view.
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != initResult) {

            NetResponseHandler.showToast(activity, "init failed:" + initResult, null);
        }

        return captchaView;
    }

    /**
     * Clearing the field makes reloadCaptcha a no-op until the next createCaptcha.
     */
    public static void destroyCaptcha() {
        if (captchaView != null) {
            captchaView.destroy();
            captchaView = null;
        }
    }


    public static void reloadCaptcha() {
        if (captchaView != null) {
            captchaView.reloadCaptcha();
        }
    }

}
