/*
 * Part of the stand-in backend (see StubServer): init and the client log.
 */
package com.game.stubserver;

import org.json.JSONObject;

final class InitEndpoints {

    private InitEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/sdk/init.php", req -> init(server, req));
        server.route("/sdk/addclientlog.php", req -> {
            server.store.clientLogs.add(req.body);
            return Reply.ok("", "ok");
        });
    }

    /**
     * Answers with the init settings. Every init reply opens a session (the HUOSHUID cookie), a
     * refusal too, as the client reads the cookie of each one. settings.init.code other than 200
     * makes the server refuse init with settings.init.msg.
     */
    private static Reply init(StubServer server, Request req) throws Exception {
        JSONObject init = server.settings.getJSONObject("init");
        String session = Store.newId();
        server.store.sessions.add(session);
        String cookie = "HUOSHUID=" + session + "; path=/";
        if (!"init".equals(req.param("action"))) {
            return Reply.fail(-1, "参数错误").header("Set-Cookie", cookie);
        }
        int code = init.optInt("code", 200);
        if (code != 200) {
            return Reply.fail(code, init.optString("msg")).header("Set-Cookie", cookie);
        }
        return Reply.ok(init.getJSONObject("data"), init.optString("msg")).header("Set-Cookie", cookie);
    }
}
