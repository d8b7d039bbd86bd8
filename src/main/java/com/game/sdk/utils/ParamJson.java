/*
 * Collects request parameters in one JSONObject, one fixed key per setter. buildParams returns
 * that same object, not a copy, so setters called after it still change what the caller holds.
 * Setting a key twice keeps the last value, and a null value drops the key through org.json's put.
 * The setters are grouped into the public fields filled by ParamsObjUtil and the per-request
 * business fields.
 */
package com.game.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 接口的请求参数；键为 setter 名的小写（setUser_token → "user_token"），未设置或为 null 的不发送
 */
public class ParamJson {

    private final JSONObject params = new JSONObject();

    private void put(String key, String value) {
        try {
            // JSONException is logged and the value left out, so a setter never throws.
            params.put(key, value);
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Callers send this with toString(); keys follow the order kept by the JSONObject.
     */
    public JSONObject buildParams() {
        return params;
    }

    // 公共参数（ParamsObjUtil）
    public void setAction(String action) {
        put("action", action);
    }

    public void setAppid(String appid) {
        put("appid", appid);
    }

    public void setGameid(String gameid) {
        put("gameid", gameid);
    }

    public void setAgent(String agent) {
        put("agent", agent);
    }

    public void setAgentgame(String agentgame) {
        put("agentgame", agentgame);
    }

    public void setUuid(String uuid) {
        put("uuid", uuid);
    }

    public void setDevice(String device) {
        put("device", device);
    }

    public void setTimestamp(String timestamp) {
        put("timestamp", timestamp);
    }

    public void setSign(String sign) {
        put("sign", sign);
    }

    // 业务参数
    public void setProductname(String productname) {
        put("productname", productname);
    }

    public void setServer(String server) {
        put("server", server);
    }

    public void setProductdesc(String productdesc) {
        put("productdesc", productdesc);
    }

    public void setRole(String role) {
        put("role", role);
    }

    public void setAttach(String attach) {
        put("attach", attach);
    }

    public void setUserid(String userid) {
        put("userid", userid);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void setXx(String xx) {
        put("xx", xx);
    }

    public void setUser_token(String user_token) {
        put("user_token", user_token);
    }

    public void setIssend(String issend) {
        put("issend", issend);
    }

    public void setSendcode(String sendcode) {
        put("sendcode", sendcode);
    }

    public void setUserphone(String userphone) {
        put("userphone", userphone);
    }

    /**
     * Takes a string, so number formatting is left to the caller.
     */
    public void setAmount(String amount) {
        put("amount", amount);
    }

    public void setPayway(String payway) {
        put("payway", payway);
    }

    public void setProductId(String productId) {
        // Unlike the camel-case setter name, the key is the all-lowercase "productid".
        put("productid", productId);
    }

    public void setRealname(String realname) {
        put("realname", realname);
    }

    public void setIdcard(String idcard) {
        put("idcard", idcard);
    }
}
