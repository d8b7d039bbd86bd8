/*
 * Part of the stand-in backend (see StubServer): the heartbeat and the update it announces.
 * settings.heartbeat.version_check is the latest game version; a url given as a path gets this
 * server's address, and APK_PATH serves the update, a file of settings.heartbeat.apk_size bytes.
 */
package com.game.stubserver;

import org.json.JSONObject;

final class HeartbeatEndpoints {

    static final String APK_PATH = "/download/game.apk";

    private HeartbeatEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/sdk/heartbeat.php", req -> {
            String memId = req.param("userid");
            if (!memId.isEmpty() && server.store.byToken(memId, req.param("user_token")) == null) {
                return Reply.expired();
            }
            server.store.heartbeats.add(memId);
            JSONObject check = new JSONObject(server.settings.getJSONObject("heartbeat")
                    .getJSONObject("version_check").toString());
            if (check.optString("url").startsWith("/")) {
                check.put("url", "https://" + System.getProperty("stub.server") + check.getString("url"));
            }
            return Reply.ok(new JSONObject().put("version_check", check), "");
        });
        server.route(APK_PATH, req -> {
            byte[] apk = new byte[server.settings.getJSONObject("heartbeat").getInt("apk_size")];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31 + 7);
            }
            return Reply.raw("application/vnd.android.package-archive", apk);
        });
    }
}
