/*
 * Holds one voucher read from a JSON object: the JSON constructor fills all six fields, setters
 * can later change id, type and desc, and end_time, money and threshold are only read back.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 代金券：type "1" 充值券，"3" 折扣券（money 为折扣率，如 0.8），其它为抵用券
 */
public class CardBean {

    private String id;
    private String type;
    private String desc;
    private String end_time;
    private float money;
    private float threshold;

    /**
     * Leaves the strings null and both amounts 0.
     */
    public CardBean() {
    }

    /**
     * optString gives "" for a missing key, and optDouble falls back to 0; amounts are narrowed to
     * float, so 0.8 becomes the nearest float.
     */
    public CardBean(JSONObject json) {
        id = json.optString("id");
        type = json.optString("type");
        desc = json.optString("desc");
        end_time = json.optString("end_time");
        money = (float) json.optDouble("money", 0);
        threshold = (float) json.optDouble("threshold", 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEnd_time() {
        return end_time;
    }

    public float getMoney() {
        return money;
    }

    public float getThreshold() {
        return threshold;
    }
}
