/*
 * Hosts an H5 payment page for an activity started with url, orderId, payway, orderType and
 * charge_money extras. The page loads in a WebView. Links that do not start with http are handed
 * to the system so a payment app can open them, and reonResume is set only when that launch
 * succeeds. qureyOrderbyId asks the server for the order state and passes the outcome to
 * onPayResult. onPayResult notifies either the recharge bridge or the game's payment listener,
 * then finishes the activity.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PayApi;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.pay.RechargeWebBridge;
import com.game.sdk.utils.Logger;

/**
 * H5 支付页面：加载支付地址，跳转微信/支付宝后回到页面时查询订单状态
 */
public class PayH5WebView {

    public WebView webview;
    /**
     * The order amount, read from the extras as any Number. It is 0 when the extra is absent.
     */
    public float charge_money;
    // 已跳转到支付应用，回到页面时需要查询订单
    public boolean reonResume = false;

    private Activity activity;
    private String url;
    private String orderId;
    private String payway;
    // "game" 游戏内购买，"rechargeptb" 平台币充值
    private String orderType;

    public PayH5WebView(Activity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        url = intent.getStringExtra("url");
        orderId = intent.getStringExtra("orderId");
        payway = intent.getStringExtra("payway");
        orderType = intent.getStringExtra("orderType");
        // PaymentManager 以 float、RechargeWebBridge 以 double 传入金额，按数字读取两者皆可
        Bundle extras = intent.getExtras();
        Object money = extras != null ? extras.get("charge_money") : null;
        // A double 6.0 from the bridge and a float 6.0f both give 6.0f here. A missing or
        // non-number extra gives 0.
        charge_money = money instanceof Number ? ((Number) money).floatValue() : 0;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webview = new WebView(activity);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false lets the WebView load both http and https links itself.
                if (link.startsWith("http")) {
                    return false;
                }
                // weixin://、alipays:// 等交给支付应用
                try {
                    // If no app handles the scheme, startActivity throws and reonResume stays
                    // false.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    reonResume = true;
                } catch (ActivityNotFoundException e) {
                    Log.e("catch", "err: ", e);
                    NetResponseHandler.showToast(activity, "未安装支付应用", null);
                }
                // Returns true on both paths, so the WebView never tries to load a non-http scheme
                // itself.
                return true;
            }
        });
        // With no url extra, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    public View getContentView() {
        return webview;
    }

    /**
     * 查询订单支付结果
     */
    public void qureyOrderbyId() {
        Logger.msg("查询订单:" + orderId);
        PayApi.queryOrderStatus(activity, orderId, orderType, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                // Any success response counts as paid; its content is not read.
                onPayResult(true, 0, "支付成功");
            }

            @Override
            public void onNetFail(ServerResponse result) {
                // A server message is passed on with the server's code. Otherwise the code is 0
                // with a generic text.
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    onPayResult(false, result.code, result.message);
                } else {
                    onPayResult(false, 0, "支付未完成");
                }
            }
        });
    }

    private void onPayResult(boolean paid, int code, String msg) {
        // A platform-coin recharge reports to RechargeWebBridge with "1" or "0" strings. Any other
        // orderType, including null, takes the game listener path.
        if ("rechargeptb".equals(orderType)) {
            RechargeWebBridge.notifyPayResult(activity, paid ? "1" : "0", msg, payway);
        } else {
            FloatPayView payView = FloatPayView.getInstance(activity);
            // If floatData is null there is no listener and the result goes nowhere, but the float
            // view still closes and the activity still finishes.
            OnPaymentListener listener = payView.floatData != null ? payView.floatData.getPaymentListener() : null;
            if (paid) {
                // Only a paid game order records the ad-platform payment event, using the amount
                // from charge_money.
                AdvertUtil.reportPaymentEvent(activity, "payOrder", "元宝", payway, charge_money, true);
                PaymentCallbackInfo info = new PaymentCallbackInfo();
                info.money = charge_money;
                info.msg = msg;
                if (listener != null) {
                    listener.paymentSuccess(info);
                }
            } else {
                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                errorMsg.code = code;
                errorMsg.msg = msg;
                errorMsg.money = charge_money;
                if (listener != null) {
                    listener.paymentError(errorMsg);
                }
            }
            payView.dismiss();
        }
        // Runs on every path, so each query result closes the payment page whatever the outcome.
        activity.finish();
    }
}
