/*
 * Part of the stand-in backend (see StubServer): notices and the floating ball's user center.
 * Notices come from settings.notices, less the ones the user marked read. The user center's tabs
 * come from settings.float.tabs; their icons are drawn here, a square in the tab's colour when
 * selected and grey when not; their pages know the user by the HUOSHUID session that opened the
 * user center and call the SDK's page bridge, named "qfsdk" like the register pages'.
 */
package com.game.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class FloatEndpoints {

    private FloatEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/sdk/game/announcement.php", "userid", (req, user) -> {
            JSONArray notices = server.settings.getJSONArray("notices");
            Set<String> read = server.store.readNotices.getOrDefault(user.memId, Collections.emptySet());
            JSONArray unread = new JSONArray();
            for (int i = 0; i < notices.length(); i++) {
                if (!read.contains(notices.getJSONObject(i).getString("id"))) {
                    unread.put(notices.getJSONObject(i));
                }
            }
            return Reply.ok(unread, "");
        });
        server.route("/index.php/Api/Announce/markRead", "mem_id", (req, user) -> {
            JSONArray notices = server.settings.getJSONArray("notices");
            for (int i = 0; i < notices.length(); i++) {
                if (notices.getJSONObject(i).getString("id").equals(req.param("id"))) {
                    server.store.readNotices.computeIfAbsent(user.memId, k -> ConcurrentHashMap.newKeySet()).add(req.param("id"));
                    return Reply.ok("", "不再提示");
                }
            }
            return Reply.fail(-1, "公告不存在");
        });
        server.route("/float.php/Api/Index", "mem_id", (req, user) -> {
            String session = req.cookie("HUOSHUID");
            if (session != null && server.store.sessions.contains(session)) {
                server.store.sessionUsers.put(session, user.memId);
            }
            // Links back to this server.
            String base = "https://" + System.getProperty("stub.server") + "/float.php/";
            JSONArray tabs = server.settings.getJSONObject("float").getJSONArray("tabs");
            JSONArray data = new JSONArray();
            for (int i = 0; i < tabs.length(); i++) {
                data.put(new JSONObject().put("name", tabs.getJSONObject(i).getString("name"))
                        .put("icon_url", base + "Api/icon?tab=" + i)
                        .put("selected_icon_url", base + "Api/icon?tab=" + i + "&selected=1")
                        .put("url", base + "Web/" + tabs.getJSONObject(i).getString("page")));
            }
            return Reply.ok(data, "");
        });
        server.route("/float.php/Api/icon", req -> {
            JSONArray tabs = server.settings.getJSONObject("float").getJSONArray("tabs");
            int tab = Integer.parseInt(req.param("tab"));
            if (tab < 0 || tab >= tabs.length()) {
                return Reply.status(404);
            }
            int rgb = "1".equals(req.param("selected"))
                    ? Integer.parseInt(tabs.getJSONObject(tab).getString("color").substring(1), 16) : 0x949494;
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Reply.raw("image/png", out.toByteArray());
        });
        for (String page : new String[] {"user", "recharge", "service"}) {
            server.route("/float.php/Web/" + page, req -> page(server, req, page));
        }
    }

    private static Reply page(StubServer server, Request req, String page) throws Exception {
        String session = req.cookie("HUOSHUID");
        Store.User user = session == null ? null : server.store.byMemId(server.store.sessionUsers.get(session));
        JSONObject conf = server.settings.getJSONObject("float");
        String body;
        if (user == null) {
            body = "<p>登录已失效，请重新登录</p>";
        } else if (page.equals("user")) {
            body = "<p>账号 " + user.username + "　平台币 " + user.coins + "</p><script>var share = "
                    + JSONObject.quote(conf.getString("share")) + ";</script>"
                    + "<button onclick=\"qfsdk.shareToQQ(share)\">分享到QQ</button>"
                    + "<button onclick=\"qfsdk.shareToWX(share)\">分享到微信</button>"
                    + "<button onclick=\"qfsdk.copyToClipGameUrl(share)\">复制分享文字</button>";
        } else if (page.equals("recharge")) {
            body = "<p>平台币 " + user.coins + "</p><input id=\"m\" value=\"10\"> 元"
                    + "<select id=\"w\"><option value=\"alipay\">支付宝</option><option value=\"weixin\">微信</option></select>"
                    + "<button onclick=\"qfsdk.rechargePtb(JSON.stringify({uid: '" + user.memId + "', rechargeMoney: m.value,"
                    + " paymentamount: m.value, selectPayWay: w.value, selectCard: '', callBackMethodName: 'onRecharge'}))\">充值</button>"
                    + "<script>function onRecharge(r) { alert(r.msg); location.reload(); }</script>";
        } else {
            body = "<button onclick=\"qfsdk.goToQQ('" + conf.getString("service_qq") + "')\">QQ客服 " + conf.getString("service_qq") + "</button>"
                    + "<button onclick=\"qfsdk.callPhone('" + conf.getString("service_phone") + "')\">客服电话 "
                    + conf.getString("service_phone") + "</button>";
        }
        return Reply.raw("text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
