/*
 * CardRequest calls this with a non-null list, on success and on failure.
 */
package com.game.sdk.callback.pay;

import com.game.sdk.bean.CardBean;

import java.util.ArrayList;

/**
 * 可用代金券列表的请求结果
 */
public interface CardCallback {

    void onCardsLoaded(ArrayList<CardBean> cards);
}
