/*
 * Drives the example game through GameStart and GameDriver for several checks: role creation and
 * upgrade reach the server's store, and empty or "null" role fields are refused with a toast
 * before any request. It also covers the real-name window's success, refusal and close answers,
 * account switching, and the AndroidToJs bridge's init, login, role and pay jobs called as a page
 * would. Each test keeps its driver in the shared field d, so the @After method can close it
 * whichever test set it. NAME_ASCENDING order runs a_rolesReachTheServer before the others.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.game.example.GameDriver;
import com.game.stubserver.Store;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

/**
 * Role reports, the real-name check, switching account, and the H5 game's
 * bridge that runs these jobs for a page. The role test runs first: its first tap comes before any
 * login of this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoleAndAccountTest {

    private GameDriver d;

    @After
    public void close() throws Exception {
        GameStart.close(d);
    }

    /** addUserRole and upGradeRole. */
    @Test
    public void a_rolesReachTheServer() throws Exception {
        // Started without a login, so the first createRole tap must end in onFailure null and the
        // login-first toast, with nothing stored.
        d = GameStart.started();
        d.game.createRole.performClick();
        assertEquals("role onFailure null", d.waitForCallback("role "));
        assertEquals("请先登录！", d.toast());

        // The same driver then logs a fresh user in, so the next tap reports onSuccess and the
        // role lands under "1/1001". That is server id and role id joined by a slash, the same key
        // the bridge test reaches with areaID 1 and roleID 1001.
        d.server.store.create("roleplayer", "secret1");
        d.login("roleplayer", "secret1");
        Store.User user = d.server.store.users.get("roleplayer");
        d.game.createRole.performClick();
        assertEquals("role onSuccess", d.waitForCallback("role "));
        assertEquals(Map.of("serverName", "一区", "roleName", "剑客", "roleGrade", "10"), user.roles.get("1/1001"));

        // Upgrade updates the stored role entry in place: only roleGrade changes, from the 10 that
        // create sent to 11.
        d.game.roleGrade.setText("11");
        d.game.upgradeRole.performClick();
        assertEquals("role onSuccess", d.waitForCallback("role "));
        assertEquals("11", user.roles.get("1/1001").get("roleGrade"));
    }

    @Test
    public void checkRoleParamToastsTheFirstEmptyOrNullField() throws Exception {
        d = GameStart.loggedIn("ruleplayer", "secret1");
        // The callback count is taken before the taps; it must be unchanged at the end, so no
        // refused call reached the game's callbacks.
        int callbacks = d.game.callbacks.size();
        d.game.roleName.setText("");
        d.game.createRole.performClick();
        assertEquals("roleName不能为空", d.toast());
        // The literal text "null" counts as empty, and upgradeRole applies the same check as
        // createRole.
        d.game.roleName.setText("null");
        d.game.upgradeRole.performClick();
        assertEquals("roleName不能为空", d.toast());
        // Both serverId and roleName are now "null" and the toast names serverId, so serverId is
        // checked before roleName.
        d.game.serverId.setText("null");
        d.game.createRole.performClick();
        assertEquals("serverId不能为空", d.toast());
        // Lets pending work run, so any request a refused tap had queued would land before the
        // store and callbacks are checked.
        d.idle();
        assertEquals(callbacks, d.game.callbacks.size());
        assertTrue(d.server.store.users.get("ruleplayer").roles.isEmpty());
    }

    /**
     * Turns on both identity switches in the server's user settings before login, logs a new user
     * in and taps the real-name button. It returns only once the ID field shows, so callers start
     * with the window open.
     */
    private static GameDriver identityWindow(String name) throws Exception {
        GameDriver d = GameStart.started();
        d.server.settings.getJSONObject("user").put("identity_switch", 1).put("identity_switch_cp_control", true);
        d.server.store.create(name, "secret1");
        d.login(name, "secret1");
        d.game.realName.performClick();
        d.idle();
        assertNotNull(d.find("et_id"));
        return d;
    }

    /** showRealName, when the backend requires real names and leaves the window to the game. */
    @Test
    public void verifiedByTheServerThenAnsweredAtOnce() throws Exception {
        d = identityWindow("realplayer");
        d.type("et_name", "张三");
        d.type("et_id", "110101199003071233");
        d.find("btn_login").performClick();
        String answer = d.waitForCallback("onRealSuccess");
        // Period.between counts whole years from today's date, so the expected age stays right as
        // time passes and is one less until this year's birthday has gone by.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        assertEquals("onRealSuccess {\"birthday\":\"1990-03-07\",\"age\":\"" + age + "\"}", answer);
        assertNull(d.find("et_id"));
        Store.User user = d.server.store.users.get("realplayer");
        assertEquals("张三", user.realName);
        assertEquals("110101199003071233", user.idCard);

        // After a success, another tap is answered at once with the same answer and exactly one
        // new callback, and the window does not open again.
        int callbacks = d.game.callbacks.size();
        d.game.realName.performClick();
        assertEquals(callbacks + 1, d.game.callbacks.size());
        assertEquals(answer, GameStart.last(d));
        assertNull(d.find("et_id"));
    }

    @Test
    public void badInputIsRefusedWithAToast() throws Exception {
        d = identityWindow("badplayer");
        // Each empty confirm names the first missing field, the name before the ID number.
        assertEquals("请输入真实姓名", toastAfterConfirm(d));
        d.type("et_name", "张三");
        assertEquals("请输入身份证号码", toastAfterConfirm(d));
        // The server's refusal: its message, and the window stays.
        d.type("et_id", "110101199003071234");
        assertEquals("身份证号码有误", toastAfterConfirm(d));
        assertNotNull(d.find("et_id"));
        // The refused ID leaves the user's idCard empty on the server, and no onRealSuccess has
        // reached the game.
        assertEquals("", d.server.store.users.get("badplayer").idCard);
        assertFalse(d.game.callbacks.stream().anyMatch(c -> c.startsWith("onRealSuccess")));
        // Closing the window answers with no ID.
        d.click("iv_close");
        assertEquals("onRealSuccess {\"birthday\":\"\",\"age\":\"\"}", GameStart.last(d));
        assertNull(d.find("et_id"));
    }

    /**
     * Counts the toasts before the click and waits for a new one, so a toast left from an earlier
     * step is not taken as this confirm's answer.
     */
    private static String toastAfterConfirm(GameDriver d) {
        int shown = ShadowToast.shownToastCount();
        d.click("btn_login");
        assertTrue(d.waitFor(() -> ShadowToast.shownToastCount() > shown));
        return d.toast();
    }

    /** switchAccount logs the first account out and logs another in through the login window. */
    @Test
    public void switchLogsOutAndLogsTheNextAccountIn() throws Exception {
        d = GameStart.loggedIn("player1", "secret1");
        Store.User first = d.server.store.users.get("player1");
        Store.User second = d.server.store.create("second", "secret2");
        assertNotNull(d.find("iv_float"));

        // Switching clears the first user's token on the server and removes the float button
        // before the login window appears.
        d.game.switchAccount.performClick();
        assertTrue(d.waitFor(() -> d.find("btn_hand_login") != null));
        assertNull(first.token);
        assertNull(d.find("iv_float"));

        d.type("hand_et_username", "second");
        d.type("hand_et_pwd", "secret2");
        d.click("btn_hand_login");
        String login = d.waitForCallback("loginSuccess");
        // The login callback must carry the second user's memId and the token the server now holds
        // for it.
        assertEquals("loginSuccess mem_id=" + second.memId + " user_token=" + second.token, login);
    }

    /** An H5 game's page calls the bridge from its JS thread; results come back as javascript: URLs. */
    @Test
    public void pageCallsReachTheJobsAndTheirResultsComeBack() throws Exception {
        // The bridge gets a fresh WebView, and its answers are read back from the shadow's last
        // loaded URL.
        d = GameStart.started();
        WebView page = new WebView(d.game);
        AndroidToJs bridge = new AndroidToJs(d.game, page);

        // fromPage makes each bridge call the way the page's JS thread would, rather than from the
        // test's main thread.
        GameDriver.fromPage(() -> bridge.initSDKOfAndriod("onInit"));
        assertTrue(d.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null));
        assertEquals("javascript:onInit( {'msg':'初始化成功','data':{},'code':'1'})", shadowOf(page).getLastLoadedUrl());

        Store.User user = d.server.store.create("h5player", "secret1");
        GameDriver.fromPage(() -> bridge.loginSDKOfAndriod("onLogin"));
        assertTrue(d.waitFor(() -> d.find("hand_et_username") != null));
        d.type("hand_et_username", "h5player");
        // A wrong password first: the page must get the failure reply with code 0 while the login
        // window stays for a second try.
        d.type("hand_et_pwd", "wrong12");
        d.click("btn_hand_login");
        assertTrue(d.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onLogin")));
        assertEquals("javascript:onLogin( {'msg':'登录失败','data':{},'code':'0'})", shadowOf(page).getLastLoadedUrl());
        d.type("hand_et_pwd", "secret1");
        d.click("btn_hand_login");
        assertTrue(d.waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("登录成功")));
        assertEquals("javascript:onLogin( {'msg':'登录成功','data':{'userId':'" + user.memId + "','userToken': '"
                + user.token + "'},'code':'1'})", shadowOf(page).getLastLoadedUrl());

        // The role's areaID and roleID form the store key "1/1001", the same one createRole
        // produces.
        GameDriver.fromPage(() -> bridge.roleSDKOfAndriod(
                "{\"areaName\":\"一区\",\"areaID\":\"1\",\"roleName\":\"剑客\",\"roleID\":\"1001\",\"roleRank\":\"10\"}"));
        assertTrue(d.waitFor(() -> user.roles.containsKey("1/1001")));

        // Pay is checked only up to the pay window's gotopay view appearing; nothing is paid.
        GameDriver.fromPage(() -> bridge.paySDKOfAndriod("{\"amount\":\"6\",\"areaID\":\"1\",\"areaName\":\"一区\",\"roleID\":\"1001\","
                + "\"roleName\":\"剑客\",\"productId\":\"p1\",\"productName\":\"元宝\",\"productDiscrible\":\"60元宝\"}"));
        assertTrue(d.waitFor(() -> d.find("gotopay") != null));
    }
}
