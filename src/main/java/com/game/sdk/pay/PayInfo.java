/*
 * Holds the parsed /sdk/info.php result for the payment window: platform coin balance and rate,
 * support QQ, payment methods, the ad report flag and the vouchers. It is a bean with no logic;
 * each field keeps its default until set. CardListCallback also passes this type, so the voucher
 * list can be filled by a separate request.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 支付信息（/sdk/info.php）：平台币余额和汇率、客服QQ、支付方式、广告上报门槛，以及可用代金券
 */
public class PayInfo {

    /**
     * Kept as the server's string; it is not parsed here.
     */
    private String ptbBalance;
    /**
     * With a rate of 10, an order of 6 yuan is 60 coins.
     */
    private float exchangeRate;
    private float ger;
    private float integralRebateRate;
    private String gmbRemain;
    private String serviceQq;
    private GmVersionBean gmVersion;
    /**
     * A TreeMap, so payment methods iterate in sorted key order rather than in the server's order.
     */
    private TreeMap<String, HashMap<String, String>> payways;
    /**
     * Null until setCardList is called; stays empty or null when no vouchers are loaded.
     */
    private ArrayList<CardBean> cardList;
    /**
     * Defaults to false until the server result is set.
     */
    private boolean canCallbackAd;

    public String getPtbBalance() {
        return ptbBalance;
    }

    public void setPtbBalance(String ptbBalance) {
        this.ptbBalance = ptbBalance;
    }

    /**
     * 平台币汇率：每 1 元对应的平台币数
     */
    public float getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(float exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setGer(float ger) {
        this.ger = ger;
    }

    public void setIntegralRebateRate(float integralRebateRate) {
        this.integralRebateRate = integralRebateRate;
    }

    public void setGmbRemain(String gmbRemain) {
        this.gmbRemain = gmbRemain;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public void setGmVersion(GmVersionBean gmVersion) {
        this.gmVersion = gmVersion;
    }

    public TreeMap<String, HashMap<String, String>> getPayways() {
        return payways;
    }

    public void setPayways(TreeMap<String, HashMap<String, String>> payways) {
        this.payways = payways;
    }

    public ArrayList<CardBean> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<CardBean> cardList) {
        this.cardList = cardList;
    }

    /**
     * 服务器判断充值金额是否达到广告上报门槛
     */
    public boolean isCanCallbackAd() {
        return canCallbackAd;
    }

    public void setCanCallbackAd(boolean canCallbackAd) {
        this.canCallbackAd = canCallbackAd;
    }
}
