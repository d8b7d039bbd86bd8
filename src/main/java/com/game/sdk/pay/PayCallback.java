/*
 * Receives a pay-info request's outcome: the parsed info, or an error message.
 */
package com.game.sdk.pay;

/**
 * 支付信息（余额、汇率、客服、支付方式）的请求结果
 */
public interface PayCallback {

    void onPayInfo(PayInfo payInfo);

    void onError(String msg);
}
