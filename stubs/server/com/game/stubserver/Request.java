/*
 * Part of the stand-in backend (see StubServer): one request, its query, its form or JSON body.
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> headers;
    /** The body as text, already decrypted. */
    public String body;

    Request(String target, Map<String, String> headers, byte[] body) {
        int q = target.indexOf('?');
        // The code builds some URLs with a doubled slash ("example//sdk/...").
        this.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        if (q >= 0) {
            parsePairs(target.substring(q + 1), query);
        }
        this.headers = headers;
        this.body = new String(body, StandardCharsets.UTF_8);
    }

    public boolean isJson() {
        return headers.getOrDefault("content-type", "").contains("json");
    }

    /** The JSON body; an empty object when there is none. */
    public JSONObject json() {
        try {
            return isJson() && !body.isEmpty() ? new JSONObject(body) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The form body's pairs (the SDK doesn't URL-encode them). */
    public Map<String, String> form() {
        Map<String, String> pairs = new HashMap<>();
        if (!isJson()) {
            parsePairs(body, pairs);
        }
        return pairs;
    }

    /** A value from the JSON body, the form body or the query, in that order; "" when absent. */
    public String param(String name) {
        JSONObject json = json();
        if (json.has(name)) {
            return json.optString(name);
        }
        String v = form().get(name);
        if (v == null) {
            v = query.get(name);
        }
        return v == null ? "" : v;
    }

    public String cookie(String name) {
        for (String part : headers.getOrDefault("cookie", "").split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static void parsePairs(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                into.put(kv[0], kv.length > 1 ? StubServer.decode(kv[1]) : "");
            }
        }
    }
}
