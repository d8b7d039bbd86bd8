/*
 * Payment result listener supplied by the game: success or error.
 */
package com.game.sdk.pay;

/**
 * 游戏的支付回调
 */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
