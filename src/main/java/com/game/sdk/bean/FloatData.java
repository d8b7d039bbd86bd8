/*
 * Carries the arguments for one floating window: callers fill it through setters, and the window
 * reads back its listeners, order, user and notice text through getters. Any field not set stays
 * null, and showQuickLogin stays false.
 */
package com.game.sdk.bean;

import android.app.Activity;

import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.OrderInfo;

/**
 * 浮窗数据：登录、支付、实名和公告窗口的参数，由 BaseFloatView.show 传入
 */
public class FloatData {

    private Activity activity;
    private boolean showQuickLogin;
    private OnLoginListener loginListener;
    private OnPaymentListener paymentListener;
    private OrderInfo orderInfo;
    private RealNameCallback realNameCallback;
    private UserInfoBean userInfo;
    /**
     * Kept as the raw JSON string; this class does not parse it.
     */
    private String noticeJson;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowQuickLogin() {
        return showQuickLogin;
    }

    public void setShowQuickLogin(boolean showQuickLogin) {
        this.showQuickLogin = showQuickLogin;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public OnPaymentListener getPaymentListener() {
        return paymentListener;
    }

    public void setPaymentListener(OnPaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public RealNameCallback getRealNameCallback() {
        return realNameCallback;
    }

    public void setRealNameCallback(RealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getNoticeJson() {
        return noticeJson;
    }

    public void setNoticeJson(String noticeJson) {
        this.noticeJson = noticeJson;
    }
}
