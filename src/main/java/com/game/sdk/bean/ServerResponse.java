/*
 * Holds the parsed result of one server call. Each parse method reads one response shape from a
 * JSONObject into the shared public fields, mapping short keys such as "a", "b" and "c" onto code,
 * data, message and others. A parse method writes only its own fields and leaves the rest at their
 * earlier values, so callers pick the method that matches the endpoint and read only those fields.
 * Keys that are missing or JSON null become 0 or "". A JSONException partway through keeps the
 * fields already set and skips the rest. getDisplayText and toJson both return null.
 */
package com.game.sdk.bean;

import android.util.Log;

import com.game.sdk.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回接口
 */
public class ServerResponse implements JsonParsable {
    /**
     * Status code read from "a", "code", "status" or "_Status", depending on the parse method. It
     * is 0 when the key is missing or null.
     */
    public int code;
    public String title;
    public String subtitle;
    /**
     * Defaults to "" so it is never null for a fresh object, even when parsing fails before it is
     * read.
     */
    public String message = "";
    public String token;
    /**
     * Raw string payload. parseOrderNo also parses it as a nested JSON object.
     */
    public String data;
    public long expireTime;
    /**
     * giftCode, gameId and catalogId are written only by parseGiftCode and otherwise keep their ""
     * defaults.
     */
    public String giftCode = "";
    public String gameId = "";
    public String catalogId = "";

    public String extraInfo;
    public String contactEmail;

    public String nickname;
    public String email;
    public String status;
    //商户订单号
    public String orderNo;
    //等级
    public int level;
    //积分
    public int score;
    public String extraData;

    @Override
    public String getDisplayText() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            // getInt throws JSONException for a non-numeric "a", which ends parsing before any
            // field is set.
            code = json.isNull("a") ? 0 : json.getInt("a");
            title = json.isNull("b") ? "" : json.getString("b");
            subtitle = json.isNull("c") ? "" : json.getString("c");
            token = json.isNull("d") ? "" : json.getString("d");
            // An empty or missing "e" gives 0, and JSON null gives 0.
            expireTime = "".equals(json.optString("e")) ? 0 : json.isNull("e") ? 0 :
                    json.getLong("e");
            // In this shape, message comes from "f". parseTokenDetail reads "f" as extraInfo
            // instead.
            message = json.isNull("f") ? "" : json.getString("f");
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Generic shape: "a" gives code, "b" gives data and "c" gives message.
     */
    public void parseResult(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            data = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Same three fields as parseResult, but read from the long key names code, data and msg.
     */
    public void parseCodeResponse(JSONObject json) {
        try {

            code = json.isNull("code") ? 0 : json.getInt("code");
            data = json.isNull("data") ? "" : json.getString("data");
            message = json.isNull("msg") ? "" : json.getString("msg");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * The status key is chosen by presence, not by value. For example, {"status":1,"code":2} gives
     * code 1, and {"_Status":null,"code":2} gives 0, because has() is true for a key whose value
     * is null, so "code" is never consulted.
     */
    public void parseCompatResult(JSONObject json) {
        try {
            //单独获取状态
            if (json.has("status")) {
                code = !json.isNull("status") ? json.getInt("status") : 0;
            } else if (json.has("_Status")) {
                code = !json.isNull("_Status") ? json.getInt("_Status") : 0;
            } else {
                code = !json.isNull("code") ? json.getInt("code") : 0;
            }

            //单独获取数据
            if (json.has("_RESULT")) {
                data = json.isNull("_RESULT") ? "" : json.getString("_RESULT");
            } else {
                data = json.isNull("data") ? "" : json.getString("data");
            }

            //单独获取信息
            if (json.has("_Message")) {
                message = json.isNull("_Message") ? "" : json.getString("_Message");
            } else {
                message = json.isNull("msg") ? "" : json.getString("msg");
            }

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * 解析服务器兑换礼品码返回信息
     */
    public void parseGiftCode(JSONObject json) {
        // Uses only the underscore-style keys, with no fallback to "code", "data" or "msg". It
        // also reads the three gift identifiers.
        try {
            //单独获取状态
            code = json.isNull("_Status") ? 0 : json.getInt("_Status");
            data = json.isNull("_RESULT") ? "" : json.getString("_RESULT");
            message = json.isNull("_Message") ? "" : json.getString("_Message");
            giftCode = json.isNull("giftcode") ? "" : json.getString("giftcode");
            gameId = json.isNull("gameid") ? "" : json.getString("gameid");
            catalogId = json.isNull("catalogid") ? "" : json.getString("catalogid");
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseData(JSONObject json) {
        // Catches every Exception without logging, so a failed parse leaves the fields partly set
        // with no trace.
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            data = JsonUtil.isNull(json, "b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");

        } catch (Exception e) {
        }
    }

    public void parseOrderNo(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            data = JsonUtil.isNull(json, "b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");
            // The nested object is parsed only when data is non-empty. If data is not valid JSON,
            // the exception is swallowed and orderNo keeps its previous value, while code, data
            // and message are already set.
            if (!"".equals(data)) {
                JSONObject jo = new JSONObject(data);
                orderNo = jo.isNull("orderNo") ? "" : jo.getString("orderNo");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Like parseJson, except that message comes from "g", "f" goes to extraInfo, and "e" is read
     * into expireTime by the same rule.
     */
    public void parseTokenDetail(JSONObject json) {
        try {
            code = json.isNull("a") ? 0 : json.getInt("a");
            title = json.isNull("b") ? "" : json.getString("b");
            subtitle = json.isNull("c") ? "" : json.getString("c");
            message = json.isNull("g") ? "" : json.getString("g");
            token = json.isNull("d") ? "" : json.getString("d");
            extraInfo = json.isNull("f") ? "" : json.getString("f");
            expireTime = "".equals(json.optString("e")) ? 0 : json.isNull("e") ? 0 :
                    json.getLong("e");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseUserProfile(JSONObject json) {
        try {
            // An absent "user", or one that is not an object, gives null; code is still read.
            JSONObject user = json.optJSONObject("user");
            // code is read even when "user" is absent, so a response without a user still reports
            // its status.
            code = json.isNull("code") ? 0 : json.getInt("code");

            if (user != null) {
                // contactEmail and email are both filled from the same "email" key. status takes
                // the value of "normal" as a string.
                contactEmail = user.isNull("email") ? "" : user.getString("email");
                email = user.isNull("email") ? "" : user.getString("email");
                nickname = user.isNull("nickname") ? "" : user.getString("nickname");
                status = user.isNull("normal") ? "" : user.getString("normal");
            }

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * In this shape, message sits at "b" rather than "c".
     */
    public void parseBanner(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            message = json.isNull("b") ? "" : json.getString("b");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseTitleResult(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            title = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);

        }
    }

    /**
     * "b" gives score, "c" gives level and "d" gives message, each read as an int except message.
     */
    public void parseCheckEmail(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            score = json.isNull("b") ? 0 : json.getInt("b");
            level = json.isNull("c") ? 0 : json.getInt("c");
            message = json.isNull("d") ? "" : json.getString("d");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }


    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Here orderNo is read directly from "b". parseOrderNo instead digs it out of a nested JSON
     * string.
     */
    public void parseOrderResult(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            orderNo = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseMessage(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            message = json.isNull("b") ? "" : json.getString("b");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseDataResult(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            data = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    public void parseProtocolResult(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            data = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Four-key shape: "b" gives extraData and "d" gives orderNo, alongside the usual code and
     * message.
     */
    public void parseExtraOrder(JSONObject json) {
        try {
            code = json.isNull("a") ? 0 : json.getInt("a");
            extraData = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");
            orderNo = json.isNull("d") ? "" : json.getString("d");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Reads the same a/b/c shape as parseResult and parseDataResult.
     */
    public void parseReply(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            data = json.isNull("b") ? "" : json.getString("b");
            message = json.isNull("c") ? "" : json.getString("c");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Reads the same two-key shape as parseMessage, with code from "a" and message from "b".
     */
    public void parseStatusMessage(JSONObject json) {
        try {

            code = json.isNull("a") ? 0 : json.getInt("a");
            message = json.isNull("b") ? "" : json.getString("b");

        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

}
