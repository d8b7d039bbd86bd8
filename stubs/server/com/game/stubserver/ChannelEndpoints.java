/*
 * Part of the stand-in backend (see StubServer): the aggregator's channel server. Its login hands a
 * device a one-time channel token; verifyToken checks it and answers with the user, or with the
 * anti-addiction event that bars the user. Both check the request's sign (the MD5 of the sorted
 * pairs k=v joined by "&", then the app's key) and answer {"code":1,...} on success.
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

final class ChannelEndpoints {

    private ChannelEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/rhsdk/user/login", req -> {
            JSONObject channel = server.settings.getJSONObject("channel");
            String udid = req.param("udid");
            if (!signed(channel, req) || udid.isEmpty()) {
                return Reply.json(new JSONObject().put("code", 0).put("msg", "签名错误"));
            }
            if (!channel.optBoolean("loginOpen", true)) {
                return Reply.json(new JSONObject().put("code", 0).put("msg", "渠道登录维护中"));
            }
            Store.ChannelUser user = server.store.channelUsers.computeIfAbsent(udid, k -> {
                Store.ChannelUser u = new Store.ChannelUser();
                u.uid = String.valueOf(20000 + server.store.channelUsers.size() + 1);
                u.udid = k;
                u.createTime = System.currentTimeMillis() / 1000;
                return u;
            });
            String sdkToken = Store.newId();
            server.store.channelTokens.put(sdkToken, user);
            return Reply.json(new JSONObject().put("code", 1).put("msg", "登录成功")
                    .put("data", new JSONObject().put("sdkToken", sdkToken)));
        });
        server.route("/rhsdk/user/verifyToken", req -> {
            JSONObject channel = server.settings.getJSONObject("channel");
            Store.ChannelUser user = signed(channel, req) ? server.store.channelTokens.remove(req.param("sdkToken")) : null;
            if (user == null) {
                return Reply.json(new JSONObject().put("code", 0).put("msg", "token无效"));
            }
            int event = channel.optInt("event");
            if (event != 0) {
                return Reply.json(new JSONObject().put("code", 2).put("msg", "防沉迷限制")
                        .put("data", new JSONObject().put("event", event)));
            }
            user.token = Store.newId();
            JSONObject info = new JSONObject()
                    .put("uid", user.uid)
                    .put("suid", req.param("channelId") + "_" + user.uid)
                    .put("udid", user.udid)
                    .put("token", user.token)
                    .put("activeTime", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("createTime", String.valueOf(user.createTime))
                    .put("realNameAuthStatus", channel.optString("realNameAuthStatus"))
                    .put("openRealNameAuth", channel.optString("openRealNameAuth"));
            return Reply.json(new JSONObject().put("code", 1).put("msg", "验证成功")
                    .put("data", new JSONObject().put("userInfo", info)));
        });
    }

    /** Whether the request is this app's and its sign matches. */
    private static boolean signed(JSONObject channel, Request req) throws Exception {
        if (!channel.optString("appId").equals(req.param("appId"))) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.query).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((text + channel.optString("appKey")).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(req.param("sign"));
    }
}
