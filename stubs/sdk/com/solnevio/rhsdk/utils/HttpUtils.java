/*
 * Stand-in for the channel framework's HTTP helper (com.solnevio.rhsdk, not served by any registry):
 * a GET with the params as a query string; the body on HTTP 200, else null.
 */
package com.solnevio.rhsdk.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {
    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                RHLogger.getInstance().e("httpGet " + url + ": HTTP " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            RHLogger.getInstance().e("httpGet " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
