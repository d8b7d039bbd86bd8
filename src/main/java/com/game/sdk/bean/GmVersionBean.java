/*
 * Keeps the gmversion JSON object passed to the constructor, storing the same reference without
 * reading any of its keys.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 支付信息中的 gmversion 块
 */
public class GmVersionBean {

    private JSONObject gmversion;

    public GmVersionBean(JSONObject gmversion) {
        this.gmversion = gmversion;
    }
}
