/*
 * JSON helpers: null checks, and turning the anticheat config into HTML lines.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 键不存在或值为 JSON null 时返回 true
     */
    public static boolean isNull(JSONObject json, String key) {
        // A null object also counts as null, so callers may pass a missing sub-object.
        return json == null || json.isNull(key);
    }

    /**
     * 把设备检测配置（init 的 anticheat）拼成 HTML，每项一行
     */
    public static String buildDevice(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Key and value are HTML-escaped, so {"a":"<x>"} gives "<b>a</b>：&lt;x&gt;<br/>"
                // and shows the brackets as text.
                sb.append("<b>").append(TextUtils.htmlEncode(key)).append("</b>：")
                        .append(TextUtils.htmlEncode(json.optString(key))).append("<br/>");
            }
        }
        return sb.toString();
    }
}
