/*
 * Drives an in-game purchase from order creation to the final callback. startPayment checks the
 * logged-in member and the order, asks the server to create the game order, and on success works
 * out the amount left after the card and ptb parts. It hands that amount to submitPtbOrder. The
 * server's reply goes to onPtbOrderResult when nothing remains to pay. Otherwise it goes to
 * onOrderResult, which uses dispatchPayChannel to pick the alipay or weixin path and then an H5
 * page, the Alipay PayTask or the ipaynow plugin. The static listener is set by each startPayment
 * and is where later results are reported, so a new payment replaces the callback of one still in
 * flight.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.CommonUtil;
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
 * 支付管理类
 */

public class PaymentManager {
    /**
     * Message code that tags the Alipay result posted from the worker thread; AlipayResultHandler
     * ignores any other what value.
     */
    private static final int ALIPAY_RESULT_WHAT = 1000;
    /**
     * Callback of the most recent startPayment; it is shared by every static result handler below
     * and is overwritten, not queued, by each new payment.
     */
    private static OnPaymentListener listener;

    /**
     * 开始支付
     */
    public static void startPayment(final Activity activity, final OrderInfo payOrder, final OnPaymentListener paymentListener) {

        // Nothing happens, not even a toast, when no user is logged in; the order is sent only
        // when both a mem_id and an order exist.
        if (YTAppService.userInfo != null) {
            if (TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
                Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
                return;
            } else if (payOrder == null) {
                Toast.makeText(activity, " orderInfo is null", Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener is stored only after validation, so an early return leaves the previous
            // payment's listener in place.
            listener = paymentListener;
            // The order money is sent as its String.valueOf text, e.g. 6.0f becomes "6.0".
            PayApi.requestGameOrder(activity, YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, String.valueOf(payOrder.getOrderMoney()),
                    payOrder.getServerId(), payOrder.getProductId(), payOrder.getProductName(), payOrder.getProductDesc(),
                    payOrder.getAttach(), payOrder.getRoleId(), payOrder.getRoleName(), payOrder.getServerName(),
                    new NetCallBack() {
                        @Override
                        public void onNetSuccess(ServerResponse result) {
                            // An empty data field in a successful reply is silently ignored, with
                            // no toast and no callback.
                            boolean emptyData = TextUtils.isEmpty(result.data);
                            try {
                                if (!emptyData) {
                                    // A missing payWay stops the flow here, after the game order
                                    // has already been created on the server.
                                    if (TextUtils.isEmpty(payOrder.getPayWay())) {
                                        NetResponseHandler.showToast(activity, "支付方式为空，请重新下单", null);
                                    } else {
                                        AdvertUtil.submitOrder(payOrder.getOrderMoney());

                                        // The card and ptb parts are packed into one extras
                                        // string; the card part carries a count of 0 and the ptb
                                        // part carries an empty id.
                                        String cardPayExtra = PayApi.buildPayExtra("card", payOrder.getCardId(), payOrder.getCardMoney(), 0);
                                        String ptbPayExtra = PayApi.buildPayExtra("ptb", "", payOrder.getPtbMoney(), payOrder.getPtbCount());
                                        String payExtra = PayApi.buildPaymentExtras(cardPayExtra, ptbPayExtra);

                                        String memId = YTAppService.userInfo != null ? YTAppService.userInfo.mem_id : "";
                                        // The amount still to pay is the order total minus the ptb
                                        // and card money, passed through calaulateProfit and
                                        // floored at 0. For example, 30 - 10 - 5 gives 15, while
                                        // 30 - 20 - 15 gives -5 and becomes 0, which later selects
                                        // the ptb-only path.
                                        float remainingMoney = CommonUtil.calaulateProfit(
                                                payOrder.getOrderMoney() - payOrder.getPtbMoney() - payOrder.getCardMoney());
                                        float realPayMoney = remainingMoney > 0 ? remainingMoney : 0;
                                        submitPtbOrder(activity, memId, realPayMoney, payOrder.getPayWay(), payExtra);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while building or submitting the payment is only
                                // logged, so the listener gets no callback for it.
                                Log.e("catch", "err: ", e);
                            }

                        }

                        @Override
                        public void onNetFail(ServerResponse error) {

                            NetResponseHandler.showToast(activity, "下单失败", error);
                        }
                    });
        }

    }

    /**
     * 提交请求
     */
    private static void submitPtbOrder(final Activity activity, String memId, final float money, final String payWay, final String payExtra) {

        // memId is "" when userInfo became null after the order request; nothing is submitted and
        // the listener hears nothing.
        if (TextUtils.isEmpty(memId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
        } else {

            // The first pay channel of payWay is sent with the request; startAlipayPay and
            // startWeixinPay look it up again the same way.
            PayApi.requestGamePay(activity, memId, money, PayApi.getFirstPayChannel(payWay), payExtra, new NetCallBack() {
                @Override
                public void onNetSuccess(ServerResponse result) {

                    // The amount is reported on both branches, including 0 for an order fully
                    // covered by card and ptb.
                    AdvertUtil.reportPayAmount(money);
                    // A zero amount means card and ptb covered the whole order, so no third-party
                    // step follows and this reply is the final result.
                    if (money <= 0) {
                        onPtbOrderResult(activity, result);
                    } else {
                        onOrderResult(activity, result, payWay, money);
                    }

                }


                @Override
                public void onNetFail(ServerResponse error) {
                    // Error money is 0 because no external payment was started.
                    LoadingDialog.hide();
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.msg = "购买道具不成功，请重试！";
                    errorMsg.money = 0;
                    if (listener != null) {
                        listener.paymentError(errorMsg);
                    }
                }
            });
        }

    }

    private static void onPtbOrderResult(final Activity activity, ServerResponse result) {

        // A null reply hides the loading dialog and shows a toast, but makes no listener callback.
        if (result == null) {
            Toast.makeText(activity, "支付请求失败!!!", Toast.LENGTH_SHORT).show();
            LoadingDialog.hide();
            return;
        }

        if (!TextUtils.isEmpty(result.data)) {


            try {
                // The event is reported before the data is checked, so it is sent even when the
                // JSONException below suppresses the success callback.
                AdvertUtil.reportPaymentEvent(activity, "payOrder", "元宝", "PTB", 0,true);

                // 仅校验返回数据是否为合法JSON
                new JSONObject(result.data);
                PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                // Money is 0 because no external payment took place.
                callbackInfo.money = 0;
                callbackInfo.msg = result.message;
                if (listener != null) {
                    listener.paymentSuccess(callbackInfo);
                }
                // The float pay view is dismissed only on success; failures leave it open.
                FloatPayView.getInstance(activity).dismiss();
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        // The dialog is hidden on every non-null path, including empty data and bad JSON.
        LoadingDialog.hide();
    }

    /**
     * 请求支付结果回调
     */
    private static void onOrderResult(Activity activity, ServerResponse result, String payWay, float realPayMoney) {
        if (result == null) {
            Toast.makeText(activity, "支付请求失败!!!", Toast.LENGTH_SHORT).show();
            LoadingDialog.hide();
            return;
        }
        if (!TextUtils.isEmpty(result.data)) {

            try {
                // Key "a" is read as the order id and "b" as the pay URL or token; optString
                // yields "" for absent keys, and that value is passed on as is.
                JSONObject jsonObject = new JSONObject(result.data);
                String orderId = jsonObject.optString("a");
                String payUrl = jsonObject.optString("b");
                Logger.msg("SDK的===" + orderId + "__" + payUrl);
                // The money is turned into a String here and parsed back with Float.parseFloat in
                // dispatchPayChannel.
                dispatchPayChannel(activity, payWay, payUrl, orderId, String.valueOf(realPayMoney));

            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        LoadingDialog.hide();
    }

    /**
     * 处理第三方SDK请求
     */
    private static void dispatchPayChannel(final Activity activity, String payWay, String payUrl, String orderId, String money) {
        // Only "alipay" and "weixin" are handled; any other payWay ends here with no callback and
        // no message.
        if (payWay.equals("alipay")) {
            startAlipayPay(activity, payWay, payUrl, orderId, Float.parseFloat(money));
        } else if (payWay.equals("weixin")) {
            startWeixinPay(activity, payWay, payUrl, Float.parseFloat(money), orderId);
        }
    }

    /**
     * 支付宝支付
     */
    private static void startAlipayPay(final Activity activity, String payWay, final String payUrl, final String orderId, final float money) {
        String channel = PayApi.getFirstPayChannel(payWay);
        // An "h5" channel value opens the web pay page with the URL; otherwise only channel "3"
        // goes through PayTask, and any other channel does nothing.
        if ("h5".equals(PayApi.getPayChannelValue(payWay, channel))) {
            openH5PayPage(activity, "alipay", orderId, money, payUrl);

        } else if ("3".equals(channel)) {

            // The handler binds to the Looper of the thread running this method, and the worker
            // posts its result back to it.
            final AlipayResultHandler handler = new AlipayResultHandler(activity, money);


            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the payment ends, so it runs on the pool thread and
                    // passes its result map back through the handler.
                    PayTask task = new PayTask(activity);
                    Map<String, String> result = task.payV2(payUrl, true);

                    Message msg = new Message();
                    msg.what = ALIPAY_RESULT_WHAT;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 微信支付
     */
    private static void startWeixinPay(Activity activity, String payWay, String payUrl, float money, String orderId) {
        // The weixin path requires the app to be installed first, even for the H5 page.
        if (!RomUtils.isWeixinAvilible(activity)) {
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
        } else {
            String channel = PayApi.getFirstPayChannel(payWay);
            if ("h5".equals(PayApi.getPayChannelValue(payWay, channel))) {
                openH5PayPage(activity, "weixin", orderId, money, payUrl);

            } else if ("10".equals(channel)) {
                startPaynowPay(activity, orderId, money, payUrl);
            }
        }
    }

    private static void openH5PayPage(final Activity activity,
                                      final String thirdPay, final String orderId,
                                      final float money, final String payUrl) {
        // These extras are what PayH5WebActivity receives: orderType is always "game" and
        // charge_money is a float extra. This path makes no listener callback from this class.
        if (activity != null) {
            Intent intent = new Intent(activity, PayH5WebActivity.class);
            intent.putExtra("url", payUrl);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", thirdPay);
            intent.putExtra("orderType", "game");
            intent.putExtra("charge_money", money);
            activity.startActivity(intent);
        }
    }


    /*
     * 调用paynow支付
     */
    private static void startPaynowPay(final Activity activity, final String orderId, final float money, String tokenId) {
        ReceivePayResult receiveCallbackResult = new ReceivePayResult() {

            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                // respCode stays "" when responseParams is null, which leads to the error branch
                // below.
                String respCode = "";
                String respMsg = "";
                StringBuilder txt = new StringBuilder();
                if (responseParams != null) {
                    respCode = responseParams.respCode;
                    String errCode = responseParams.errorCode;
                    respMsg = responseParams.respMsg;
                    if (respCode.equals("00")) {
                        txt.append("交易状态:成功");
                    } else if (respCode.equals("02")) {
                        txt.append("交易状态:取消");
                    } else if (respCode.equals("01")) {
                        txt.append("交易状态:失败").append("\n")
                                .append("错误码:").append(errCode).append("原因:" + respMsg);
                        Toast.makeText(activity.getApplicationContext(), respMsg,
                                Toast.LENGTH_SHORT).show();
                    } else if (respCode.equals("03")) {
                        txt.append("交易状态:未知").append("\n")
                                .append("原因:" + respMsg);
                        Toast.makeText(activity.getApplicationContext(), respMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        txt.append("respCode=").append(respCode).append("\n")
                                .append("respMsg=").append(respMsg);
                        Toast.makeText(activity.getApplicationContext(), respMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Only "00" counts as success. "02", "01", "03" and any other code all become
                // paymentError, with respCode parsed into the int code.
                if ("00".equals(respCode)) {
                    PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                    callbackInfo.money = money;
                    callbackInfo.msg = "支付成功";

                    if (listener != null) {
                        listener.paymentSuccess(callbackInfo);
                    }
                    AdvertUtil.reportPaymentEvent(activity, "payOrder", "元宝", "weixin", money,true);
                } else {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = Integer.valueOf(respCode);
                    errorMsg.msg = respMsg;
                    errorMsg.money = money;

                    if (listener != null) {
                        listener.paymentError(errorMsg);
                    }
                }

                // The float pay view is dismissed after every result here, unlike in
                // onPtbOrderResult.
                FloatPayView.getInstance(activity).dismiss();
                Logger.msg("result:" + txt.toString());
            }
        };
        PayApi.payWithIpaynow(activity, orderId, tokenId, "这是备注信息", receiveCallbackResult);
    }


    /**
     * Receives the Alipay result map on the Looper the handler was built on, so listener calls and
     * view changes happen there rather than on the pool thread.
     */
    private static class AlipayResultHandler extends Handler {

        /**
         * Activity that started the payment; handleMessage returns early if it is null.
         */
        private Activity activity;
        /**
         * Amount charged, echoed back in both success and error callbacks.
         */
        private float money;

        private AlipayResultHandler(Activity activity, float money) {
            this.activity = activity;
            this.money = money;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;
            switch (msg.what) {
                case ALIPAY_RESULT_WHAT: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    if (result != null) {
                        // resultStatus is parsed as an int; 9000 is the only value treated as
                        // success, and any other goes to paymentError with the status as its code
                        // and memo as its message.
                        int status = Integer.parseInt(result.get("resultStatus"));
                        String memo = result.get("memo");

                        if (status == 9000) {
                            AdvertUtil.reportPaymentEvent(activity, "payOrder", "元宝", "alipay", money,true);
                            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                            callbackInfo.money = money;
                            callbackInfo.msg = "支付成功";

                            if (listener != null) {
                                listener.paymentSuccess(callbackInfo);
                            }
                            FloatPayView.getInstance(activity).dismiss();

                        } else {
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.code = status;
                            errorMsg.msg = memo;
                            errorMsg.money = money;

                            if (listener != null) {
                                listener.paymentError(errorMsg);
                            }
                        }
                    } else {
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        // A null map gives code 88888888 and a message asking to check the backend
                        // data.
                        errorMsg.code = 88888888;
                        errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
                        errorMsg.money = money;

                        if (listener != null) {
                            listener.paymentError(errorMsg);
                        }
                    }
                    // The float view is dismissed after every result, so on success it is
                    // dismissed twice.
                    FloatPayView.getInstance(activity).dismiss();
                    Logger.msg("result:" + result);
                }
                break;
            }
        }
    }


}
