/*
 * Part of the stand-in backend (see StubServer): role reports and the real-name check.
 */
package com.game.stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

final class RoleEndpoints {

    /** GB 11643 weights of the first 17 digits, and the check character by sum % 11. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private RoleEndpoints() {
    }

    static void register(StubServer server) {
        // The SDK names the fields after a product (LoginApi.buildAddUserRoleParams): productname is the
        // server name, server the server id, productdesc the role name, role the role id, attach the grade.
        // It sends the mem_id without the token, so the role is taken while that user's session is live.
        server.route("/sdk/user/addUserRole.php", req -> {
            Store.User user = server.store.byMemId(req.param("userid"));
            if (user == null || user.token == null) {
                return Reply.expired();
            }
            if (req.param("server").isEmpty() || req.param("role").isEmpty()) {
                return Reply.fail(-1, "角色信息不完整");
            }
            Map<String, String> role = new HashMap<>();
            role.put("serverName", req.param("productname"));
            role.put("roleName", req.param("productdesc"));
            role.put("roleGrade", req.param("attach"));
            user.roles.put(req.param("server") + "/" + req.param("role"), role);
            return Reply.ok("", "角色信息已上报");
        });
        server.route("/sdk/user/identity.php", "userid", (req, user) -> {
            String name = req.param("realname").trim();
            String idCard = req.param("idcard").trim().toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                return Reply.fail(-1, "请输入正确的真实姓名");
            }
            if (!validIdCard(idCard)) {
                return Reply.fail(-1, "身份证号码有误");
            }
            user.realName = name;
            user.idCard = idCard;
            return Reply.ok("", "实名认证成功");
        });
    }

    /** An 18-character resident ID: 17 digits and a check character, with a real birth date in them. */
    static boolean validIdCard(String id) {
        if (!id.matches("[1-9]\\d{16}[\\dX]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK.charAt(sum % 11) == id.charAt(17);
    }
}
