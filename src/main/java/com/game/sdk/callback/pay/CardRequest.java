/*
 * Serves the card-pay window as both its pay-info listener and the network callback for its
 * voucher request. Pay info is passed on to payCallback first, and only after that is the voucher
 * list loaded. The voucher reply returns here and always reaches cardCallback as a list.
 */
package com.game.sdk.callback.pay;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.pay.CardPayView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 支付窗口的请求回调。payInfoConfig：支付信息交给 payCallback，之后为该窗口请求可用代金券；
 * payCard：代金券列表（JSON 数组）交给 cardCallback，失败时为空列表。
 */
public class CardRequest implements NetCallBack, PayCallback {

    private Activity activity;
    private CardPayView payView;
    private String requestType;
    private PayCallback payCallback;
    private CardCallback cardCallback;

    public CardRequest(Activity activity, CardPayView payView) {
        this.activity = activity;
        this.payView = payView;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setCardCallback(CardCallback cardCallback) {
        this.cardCallback = cardCallback;
    }

    @Override
    public void onPayInfo(PayInfo payInfo) {
        // A missing payCallback only skips the forwarding; the voucher request below still runs.
        if (payCallback != null) {
            payCallback.onPayInfo(payInfo);
        }
        // 代金券只能在支付信息到达后保存，所以此时再请求
        if ("payInfoConfig".equals(requestType) && payView != null) {
            payView.requestCards();
        }
    }

    @Override
    public void onError(String msg) {
        // Errors go only to payCallback, and no voucher request is made.
        if (payCallback != null) {
            payCallback.onError(msg);
        }
    }

    @Override
    public void onNetSuccess(ServerResponse result) {
        LoadingDialog.hide();
        // Starts empty and is never null, so a body that is not a JSON array gives an empty list;
        // elements that are not objects are skipped.
        ArrayList<CardBean> cards = new ArrayList<CardBean>();
        try {
            JSONArray jsonArray = new JSONArray(result.data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    cards.add(new CardBean(object));
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        if (cardCallback != null) {
            cardCallback.onCardsLoaded(cards);
        }
    }

    @Override
    public void onNetFail(ServerResponse result) {
        LoadingDialog.hide();
        // Reported as an empty list, the same value a successful reply with no vouchers would
        // produce.
        Logger.msg("获取代金券失败 " + requestType);
        if (cardCallback != null) {
            cardCallback.onCardsLoaded(new ArrayList<CardBean>());
        }
    }
}
