/*
 * Runs a coin top-up started from an H5 page. recharge creates the order, createPtbOrder requests
 * payment details, and payByChannel then runs PayTask.payV2, the IpaynowPlugin, or opens
 * PayH5WebActivity. The WebView and JavaScript callback name from the latest recharge call are
 * kept in static fields. notifyPayResult uses them to send a status and message JSON back to the
 * page, so each new recharge changes where earlier results are reported. Channel ids are looked up
 * in YTAppService.payWays, which PayApi.fetchPayInfo fills.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.view.dialog.LoadingDialog;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理H5充值页面与PayApi的桥接逻辑
 */
public class RechargeWebBridge {

    /**
     * Static, so only one page at a time can receive results. Both fields are overwritten on every
     * recharge call.
     */
    private static WebView webView;
    private static String callbackName;

    /** 处理币充值请求 */
    public static void recharge(final Activity activity,
                               WebView webViewRef,
                               String callback,
                               final String memId,
                               final String rechargeAmount,
                               final String amount,
                               final String payChannel,
                               final String sendcode) {
        // Stored before the mem_id check, so even a rejected call replaces the callback target.
        webView = webViewRef;
        callbackName = callback;

        if (TextUtils.isEmpty(memId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }

        // rechargeAmount is used to create the order and amount for the pay step. They are
        // separate parameters and are never compared.
        PayApi.requestPtbRechargeOrder(activity, memId, "" + rechargeAmount, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                String data = result.data;
                // Any non-empty data counts as a created order. Its contents are not read.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        createPtbOrder(activity, memId, amount, payChannel, sendcode);
                    } catch (Exception e) {
                        Log.e("catch", "err: ", e);
                        LoadingDialog.hide();
                    }
                } else {
                    LoadingDialog.hide();
                }
            }

            @Override
            public void onNetFail(ServerResponse result) {
                if (result != null) {
                    Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.hide();
            }
        });
    }

    /** 创建币充值订单 */
    private static void createPtbOrder(final Activity activity,
                                      final String memId,
                                      final String amount,
                                      final String payChannel,
                                      String sendcode) {
        if (TextUtils.isEmpty(memId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            LoadingDialog.hide();
            return;
        }
        // payChannel is a channel name such as "alipay" or "weixin". It is converted to the first
        // cached channel id for that name.
        final String payway = PayApi.getFirstPayChannel(payChannel);
        PayApi.requestPtbPay(activity, memId, "" + amount, payway, sendcode, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                String data = result.data;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String orderId = "";
                        String pay_info = "";
                        // Key a holds the order id and key b the pay info. A missing key leaves an
                        // empty string.
                        if (jsonObject.has("a")) {
                            orderId = jsonObject.getString("a");
                        }
                        if (jsonObject.has("b")) {
                            pay_info = jsonObject.getString("b");
                        }
                        // A zero or negative amount skips external payment and reports success at
                        // once with payway "ptb". On this path the float button was never hidden
                        // and is not re-shown.
                        if (Double.parseDouble(amount) <= 0) {
                            notifyPayResult(activity, "1", "充值成功", "ptb");
                            Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();
                        } else {
                            payByChannel(activity, payChannel, pay_info, orderId, amount);
                            LoadingDialog.hide();
                        }
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                        LoadingDialog.hide();
                    }
                } else {
                    LoadingDialog.hide();
                }
            }

            @Override
            public void onNetFail(ServerResponse result) {
                LoadingDialog.hide();
            }
        });
    }

    /** 分发到具体渠道支付 */
    private static void payByChannel(final Activity activity,
                                    String payChannel,
                                    String pay_info,
                                    String orderId,
                                    String amount) {
        // The float button is hidden before any channel is launched. notifyPayResult shows it
        // again for every result that is not a ptb result.
        FloatMainView.hideButton();
        if (payChannel.equals("alipay")) {
            payAlipay(activity, payChannel, pay_info, orderId, Double.parseDouble(amount));
        } else if (payChannel.equals("weixin")) {
            payWeixin(activity, payChannel, orderId, Double.parseDouble(amount), pay_info);
        }
    }

    private static void payAlipay(final Activity activity,
                                   String alipayChannel,
                                   final String payInfo,
                                   final String orderId,
                                   final double payAmount) {
        // A cached type of "h5" opens the in-app page. Otherwise only channel id "3" runs PayTask,
        // and any other id does nothing.
        String payway = PayApi.getFirstPayChannel(alipayChannel);
        if (PayApi.getPayChannelValue(alipayChannel, payway).equals("h5")) {
            openH5Pay(activity, "alipay", orderId, payAmount, payInfo);
        } else if ("3".equals(payway)) {
            // payV2 blocks, so it runs on a pooled thread. The Handler is created here, on the
            // calling thread's Looper, and carries the result back to that thread.
            final Handler handler = new AlipayResultHandler(activity, payAmount);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    // 101 is the only message code AlipayResultHandler acts on. The message is
                    // posted after a one-second delay.
                    msg.what = 101;
                    msg.obj = result;
                    handler.sendMessageDelayed(msg, 1000L);
                }
            });
        }
    }

    private static void payWeixin(final Activity activity,
                                   String weixinChannel,
                                   final String orderId,
                                   double payAmount,
                                   final String pay_info) {
        // Without the app installed, only a toast is shown. The float button hidden in
        // payByChannel stays hidden.
        if (!RomUtils.isWeixinAvilible(activity)) {
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
        } else {
            String payway = PayApi.getFirstPayChannel(weixinChannel);
            if (PayApi.getPayChannelValue(weixinChannel, payway).equals("h5")) {
                openH5Pay(activity, "weixin", orderId, payAmount, pay_info);
            } else if (payway.equals("10")) {
                payWeixinNative(activity, orderId, payAmount, pay_info);
            }
        }
    }

    private static void openH5Pay(Activity activity,
                                   String payway,
                                   final String orderId,
                                   double payAmount,
                                   final String pay_info) {
        // The H5 path does not call notifyPayResult here. PayH5WebActivity receives the url, order
        // id, fixed order type rechargeptb, channel name and amount.
        if (activity == null) return;
        Intent intent = new Intent(activity, PayH5WebActivity.class);
        intent.putExtra("url", pay_info);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", "rechargeptb");
        intent.putExtra("payway", payway);
        intent.putExtra("charge_money", payAmount);
        activity.startActivity(intent);
    }

    private static void payWeixinNative(final Activity activity, String orderId, double payAmount, String pay_info) {
        // orderId is passed as the plugin's order token, and the remark is fixed text.
        PayApi.payWithIpaynow(activity, orderId, pay_info, "这是备注信息", new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                if (responseParams != null) {
                    // "00" maps to status 1 (success) and "02" to status 3 (cancelled). Any other
                    // code, and a null response, map to status 0 (failure).
                    if ("00".equals(responseParams.respCode)) {
                        RechargeWebBridge.notifyPayResult(activity, "1", "充值成功", "weixin");
                    } else if ("02".equals(responseParams.respCode)) {
                        RechargeWebBridge.notifyPayResult(activity, "3", "充值取消", "weixin");
                    } else {
                        RechargeWebBridge.notifyPayResult(activity, "0", "充值失败", "weixin");
                    }
                    Logger.msg(responseParams.respCode + "----" + responseParams.errorCode + "----" + responseParams.respMsg);
                } else {
                    Logger.msg("arg0 ==null");
                    RechargeWebBridge.notifyPayResult(activity, "0", "充值失败", "weixin");
                }
            }
        });
    }

    /**
     * Sends {"status":...,"msg":...} to the page by calling the stored function. For example,
     * status "1" with callback name onPay runs javascript:onPay({"status":"1","msg":"充值成功"}).
     * Without a stored WebView or callback name, only the button step happens.
     */
    public static void notifyPayResult(Activity activity, String status, String msg, String payway) {
        if (!"ptb".equals(payway)) {
            FloatMainView.showButton();
        }
        if (webView == null || TextUtils.isEmpty(callbackName)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:" + callbackName + "(" + json + ")");
    }

    /**
     * Holds the activity and amount for one payV2 call. Only resultStatus from the result map
     * decides the outcome.
     */
    private static class AlipayResultHandler extends Handler {
        private Activity mActivity;
        private double payAmount;

        public AlipayResultHandler(Activity activity, double amount) {
            mActivity = activity;
            payAmount = amount;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Map<String, String> alipayResult = (Map<String, String>) msg.obj;
                    if (alipayResult != null) {
                        // resultStatus is parsed as an int. 9000 is the only value reported as
                        // success, and a null result map counts as failure.
                        int status = Integer.parseInt(alipayResult.get("resultStatus"));
                        if (status == 9000) {
                            RechargeWebBridge.notifyPayResult(mActivity, "1", "充值成功", "alipay");
                        } else {
                            RechargeWebBridge.notifyPayResult(mActivity, "0", "充值失败", "alipay");
                        }
                    } else {
                        RechargeWebBridge.notifyPayResult(mActivity, "0", "充值失败", "alipay");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
