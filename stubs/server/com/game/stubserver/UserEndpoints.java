/*
 * Part of the stand-in backend (see StubServer): accounts and sessions, SMS codes (printed as
 * "[server] sms <phone> <code>" and kept in Store.smsCodes) and the image captcha (Store.captchas).
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

final class UserEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The segments each digit lights, bit 0 to 6: top, top right, bottom right, bottom, bottom left, top left, middle. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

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
        server.route("/sdk/registerOne.php", req -> {
            String name;
            do {
                name = "yx" + random("0123456789", 6);
            } while (server.store.users.containsKey(name));
            return Reply.ok(new JSONObject().put("username", name)
                    .put("password", random("abcdefghijkmnpqrstuvwxyz23456789", 8)), "");
        });
        // issend 0 sends the SMS code; 1 registers the phone with that code.
        server.route("/sdk/registerMobile.php", req -> {
            String phone = req.param("userphone");
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail(-1, "手机号码格式错误");
            }
            if (server.store.byPhone(phone) != null || server.store.users.containsKey(phone)) {
                return Reply.fail(-1, "该手机号已注册");
            }
            if (!"1".equals(req.param("issend"))) {
                return sendSms(server, phone);
            }
            if (!checkSms(server, phone, req.param("sendcode"))) {
                return Reply.fail(-1, "短信验证码错误");
            }
            Store.User user = server.store.create(phone, req.param("password"));
            if (user == null) {
                return Reply.fail(-1, "请输入密码");
            }
            user.phone = phone;
            return session(user, "注册成功");
        });
        server.route("/sdk/loginMobile.php", req -> {
            String phone = req.param("userphone");
            Store.User user = server.store.byPhone(phone);
            if (user == null) {
                return Reply.fail(-1, "该手机号未注册");
            }
            if (!checkSms(server, phone, req.param("sendcode"))) {
                return Reply.fail(-1, "短信验证码错误");
            }
            return session(user, "登录成功");
        });
        // smstemp 1: phone login, 2: password reset; both need a registered phone.
        server.route("/index.php/Web/Api/sendSmsCode", req -> {
            String phone = req.param("mobile");
            if (!phone.matches("1\\d{10}")) {
                return Reply.fail(-1, "手机号码格式错误");
            }
            if (server.store.byPhone(phone) == null) {
                return Reply.fail(-1, "该手机号未注册");
            }
            return sendSms(server, phone);
        });
        server.route("/index.php/Web/Api/resetPwdByMobile", req -> {
            String phone = req.param("mobile");
            Store.User user = server.store.byPhone(phone);
            if (user == null) {
                return Reply.fail(-1, "该手机号未注册");
            }
            String pwd = req.param("newpwd");
            if (pwd.isEmpty() || !pwd.equals(req.param("newpwd2"))) {
                return Reply.fail(-1, "两次输入的密码不一致");
            }
            if (!checkSms(server, phone, req.param("code"))) {
                return Reply.fail(-1, "短信验证码错误");
            }
            user.password = pwd;
            return Reply.ok("", "密码修改成功");
        });
        // The image captcha: a new session (the HUOSHUID cookie) and its code, drawn as a PNG.
        server.route("/index.php/Web/Register/verify", req -> {
            String session = Store.newId();
            String code = random("0123456789", 4);
            server.store.captchas.put(session, code);
            return Reply.raw("image/png", png(code)).header("Set-Cookie", "HUOSHUID=" + session + "; path=/");
        });
        // One try per picture: the code is used up by any check.
        server.route("/index.php/Web/Api/checkVerify", req -> {
            String session = req.cookie("HUOSHUID");
            String code = session == null ? null : server.store.captchas.remove(session);
            if (code == null) {
                return Reply.fail(-1, "验证码已失效，请刷新");
            }
            if (!code.equals(req.param("code"))) {
                return Reply.fail(-1, "验证码错误");
            }
            return Reply.ok("", "验证通过");
        });
        server.route("/sdk/logout.php", "userid", (req, user) -> {
            user.token = null;
            return Reply.ok("", "已退出");
        });
        server.route("/index.php/Web/Api/getUserInfo", "mem_id", (req, user) -> {
            JSONObject rules = server.settings.getJSONObject("user");
            return Reply.ok(new JSONObject()
                    .put("id", user.memId)
                    .put("realID", user.idCard)
                    .put("realName", user.realName)
                    .put("identity_switch", rules.optInt("identity_switch"))
                    .put("identity_switch_cp_control", rules.optBoolean("identity_switch_cp_control")), "");
        });
    }

    private static Reply sendSms(StubServer server, String phone) {
        String code = random("0123456789", 6);
        server.store.smsCodes.put(phone, code);
        System.out.println("[server] sms " + phone + " " + code);
        return Reply.ok("", "验证码已发送");
    }

    /** True when the code is the one last sent to the phone; it is used up then. */
    private static boolean checkSms(StubServer server, String phone, String code) {
        return !code.isEmpty() && server.store.smsCodes.remove(phone, code);
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The digits drawn as seven-segment figures, dark on light. */
    private static byte[] png(String digits) throws Exception {
        BufferedImage img = new BufferedImage(20 * digits.length() + 4, 34, BufferedImage.TYPE_INT_RGB);
        int[][] bars = {{3, 0, 10, 3}, {12, 2, 3, 14}, {12, 17, 3, 14}, {3, 30, 10, 3}, {0, 17, 3, 14}, {0, 2, 3, 14}, {3, 15, 10, 3}};
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xf0f0f0);
            }
        }
        for (int d = 0; d < digits.length(); d++) {
            int on = SEGMENTS[digits.charAt(d) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((on >> s & 1) == 1) {
                    int[] b = bars[s];
                    for (int x = 0; x < b[2]; x++) {
                        for (int y = 0; y < b[3]; y++) {
                            img.setRGB(4 + 20 * d + b[0] + x, b[1] + y, 0x203060);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A new token for the user: login's data {"a": mem_id, "b": user_token}. */
    static Reply session(Store.User user, String msg) throws Exception {
        user.token = Store.newId();
        return Reply.ok(new JSONObject().put("a", user.memId).put("b", user.token), msg);
    }
}
