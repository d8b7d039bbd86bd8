/*
 * Bridges the registration web page to native code. jsCallBack is marked @JavascriptInterface, so
 * page script can call it on the injected object. It passes all five strings unchanged to
 * RegisterCallBack, and drops the call silently when either reference is null.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.game.sdk.callback.RegisterCallBack;

/**
 * 注册网页的 JS 接口（以 "qfsdk" 注册），页面通过 jsCallBack 把操作交给注册页面
 */
public class RegisterWindowJavaScriptInterface {

    private Activity activity;
    private RegisterCallBack callBack;

    public RegisterWindowJavaScriptInterface(Activity activity, RegisterCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void jsCallBack(String methodName, String uName, String uPassWord, String code, String err) {
        if (activity != null && callBack != null) {
            callBack.jsCallBack(methodName, uName, uPassWord, code, err);
        }
    }
}
