/*
 * Part of the stand-in backend (see StubServer): accounts and sessions.
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.util.UUID;

final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/sdk/registerNew.php", req -> {
            Store.User user = server.store.create(req.param("username"), req.param("password"));
            return user == null ? Reply.fail(-1, "用户名已存在") : session(user, "注册成功");
        });
        server.route("/sdk/login.php", req -> {
            Store.User user = server.store.users.get(req.param("username"));
            if (user == null) {
                return Reply.fail(-1, "账号不存在");
            }
            if (!user.password.equals(req.param("password"))) {
                return Reply.fail(-1, "密码错误");
            }
            return session(user, "登录成功");
        });
        server.route("/sdk/logout.php", req -> {
            Store.User user = server.store.byToken(req.param("userid"), req.param("user_token"));
            if (user == null) {
                return Reply.fail(-240, "登录已失效，请重新登录");
            }
            user.token = null;
            return Reply.ok("", "已退出");
        });
        server.route("/index.php/Web/Api/getUserInfo", req -> {
            Store.User user = server.store.byToken(req.param("mem_id"), req.param("user_token"));
            if (user == null) {
                return Reply.fail(-240, "登录已失效，请重新登录");
            }
            JSONObject rules = server.settings.getJSONObject("user");
            return Reply.ok(new JSONObject()
                    .put("id", user.memId)
                    .put("realID", user.idCard)
                    .put("realName", user.realName)
                    .put("identity_switch", rules.optInt("identity_switch"))
                    .put("identity_switch_cp_control", rules.optBoolean("identity_switch_cp_control")), "");
        });
        server.route("/sdk/game/announcement.php", req -> {
            if (server.store.byToken(req.param("userid"), req.param("user_token")) == null) {
                return Reply.fail(-240, "登录已失效，请重新登录");
            }
            return Reply.ok(server.settings.getJSONArray("notices"), "");
        });
    }

    /** A new token for the user: login's data {"a": mem_id, "b": user_token}. */
    static Reply session(Store.User user, String msg) throws Exception {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return Reply.ok(new JSONObject().put("a", user.memId).put("b", user.token), msg);
    }
}
