/*
 * Payment success or cancel detail given to paymentSuccess.
 */
package com.game.sdk.pay;

/**
 * 支付成功（或取消）信息
 */
public class PaymentCallbackInfo {

    public float money;
    public String msg;
}
