/*
 * Receives the voucher list result; both outcomes carry the PayInfo.
 */
package com.game.sdk.pay;

/**
 * 代金券列表的请求结果，列表存于 PayInfo
 */
public interface CardListCallback {

    void onCardsLoaded(PayInfo payInfo);

    void onCardsFailed(PayInfo payInfo);
}
