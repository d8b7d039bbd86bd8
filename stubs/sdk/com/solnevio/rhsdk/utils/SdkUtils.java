/*
 * Stand-in for the channel framework's request helpers (com.solnevio.rhsdk, not served by any
 * registry): the channel's public params, and their sign: the MD5 (lower-case hex) of the pairs
 * key=value sorted by key and joined by "&" ("sign" itself left out), followed directly by APP_KEY,
 * the secret this game shares with the channel server.
 */
package com.solnevio.rhsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SdkUtils {
    private static final String APP_ID = "10086";
    public static final String CHANNEL_ID = "12";
    private static final String APP_KEY = "8d1f3c5a7e9b4d2f";

    public static Map<String, String> getPublicParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", APP_ID);
        params.put("channelId", CHANNEL_ID);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public static String getParamsSign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + APP_KEY).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
