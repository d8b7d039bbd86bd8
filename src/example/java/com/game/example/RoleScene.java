/*
 * Scene: role report and real name (issue 5). The player, logged in, creates a role (a role name
 * typed as "null" first, which the SDK refuses), reports its next grade, and asks for the real-name
 * check, which this backend doesn't require yet: the answer comes at once.
 */
package com.game.example;

final class RoleScene {

    private RoleScene() {
    }

    static void run(GameDriver d) {
        d.game.roleName.setText("null");
        d.game.createRole.performClick();
        System.out.println("[role] role name \"null\": toast «" + d.toast() + "»");
        d.game.roleName.setText("剑客");
        d.game.createRole.performClick();
        System.out.println("[role] create: " + d.waitForCallback("role "));
        d.game.roleGrade.setText("11");
        d.game.upgradeRole.performClick();
        System.out.println("[role] upgrade: " + d.waitForCallback("role "));
        d.server.store.users.values().forEach(u -> {
            if (!u.roles.isEmpty()) {
                System.out.println("[role] on the server, " + u.username + ": " + u.roles);
            }
        });
        d.game.realName.performClick();
        System.out.println("[real name] not required: " + d.waitForCallback("onRealSuccess"));
    }
}
