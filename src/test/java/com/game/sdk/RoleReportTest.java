package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;
import com.game.stubserver.Store;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A8: addUserRole and upGradeRole. The job runs first: its first tap comes before any login of this JVM. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoleReportTest {

    @Test
    public void a_rolesReachTheServer() throws Exception {
        GameDriver d = GameStart.started();
        d.game.createRole.performClick();
        assertEquals("role onFailure null", d.waitForCallback("role "));
        assertEquals("请先登录！", d.toast());

        d.server.store.create("roleplayer", "secret1");
        d.login("roleplayer", "secret1");
        Store.User user = d.server.store.users.get("roleplayer");
        d.game.createRole.performClick();
        assertEquals("role onSuccess", d.waitForCallback("role "));
        assertEquals(Map.of("serverName", "一区", "roleName", "剑客", "roleGrade", "10"), user.roles.get("1/1001"));

        d.game.roleGrade.setText("11");
        d.game.upgradeRole.performClick();
        assertEquals("role onSuccess", d.waitForCallback("role "));
        assertEquals("11", user.roles.get("1/1001").get("roleGrade"));
    }

    @Test
    public void checkRoleParamToastsTheFirstEmptyOrNullField() throws Exception {
        GameDriver d = GameStart.loggedIn("ruleplayer", "secret1");
        int callbacks = d.game.callbacks.size();
        d.game.roleName.setText("");
        d.game.createRole.performClick();
        assertEquals("roleName不能为空", d.toast());
        d.game.roleName.setText("null");
        d.game.upgradeRole.performClick();
        assertEquals("roleName不能为空", d.toast());
        d.game.serverId.setText("null");
        d.game.createRole.performClick();
        assertEquals("serverId不能为空", d.toast());
        d.idle();
        assertEquals(callbacks, d.game.callbacks.size());
        assertTrue(d.server.store.users.get("ruleplayer").roles.isEmpty());
    }
}
