package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.game.stubserver.Store;
import com.ktgame.sj.platform.SJSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.plugin.PayPlugin;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.tasks.VerifyTokenTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The plug-in from its example game, which the host (SJSDK) has loaded. The plug-in inits once
 * a process; the tests share it, and each leaves the channel's methods as it found them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    private final List<SJSDK.Result> results = SJSDK.getInstance().results;
    private final Set<String> channelMethods = new HashSet<>(UserPlugin.getInstance().supported);
    private GameDriver d;
    private PluginGameActivity game;

    @Before
    public void start() throws Exception {
        d = new GameDriver();
        game = d.startPlugin();
    }

    @After
    public void restoreChannel() {
        UserPlugin.getInstance().supported.clear();
        UserPlugin.getInstance().supported.addAll(channelMethods);
    }

    /** The channel login's token, checked by the server, reaches the host; a refused login is retried. */
    @Test
    public void loginReportsTheVerifiedTokenAndRetriesARefusal() throws Exception {
        int n = results.size();
        game.login.performClick();
        d.waitForResult("onLoginResult", n);
        Store.ChannelUser user = d.server.store.channelUsers.values().iterator().next();
        String login = new JSONObject().put("token", user.token).toString();
        assertEquals("[onResult(3, 实名认证成年人), onLoginResult(3, " + login + ")]",
                results.subList(n, results.size()).toString());

        JSONObject channel = d.server.settings.getJSONObject("channel");
        channel.put("loginOpen", false);
        int m = results.size();
        game.login.performClick();
        assertEquals("onLoginResult(4, result info:登录失败:渠道登录维护中)", d.waitForResult("onLoginResult", m).toString());
        channel.put("loginOpen", true);
        assertTrue(d.waitFor(() -> results.subList(m, results.size()).stream()
                .anyMatch(r -> r.name.equals("onLoginResult") && r.code == 3)));
        assertEquals(1, d.server.store.channelUsers.size());
    }

    /** A token the server rejects gives no callback; a channel with its own real-name check answers it. */
    @Test
    public void rejectedTokenIsSilentAndTheChannelsRealNameCheckAnswers() throws Exception {
        int n = results.size();
        VerifyTokenTask forged = new VerifyTokenTask();
        forged.execute("forged-token");
        assertTrue(d.waitFor(() -> forged.getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(n, results.size());

        d.server.settings.getJSONObject("channel").put("realNameAuthStatus", "2");
        UserPlugin.getInstance().supported.add("getRealName");
        game.login.performClick();
        assertEquals(3, d.waitForResult("onLoginResult", n).code);
        assertEquals("onResult(3, 实名认证状态:2)", results.get(n).toString());
    }

    /** An event with no dialog holds up no later login; a verified user with no real-name status logs in as 接口错误. */
    @Test
    public void unknownEventAndMissingRealNameStatusLetTheLoginEnd() throws Exception {
        JSONObject channel = d.server.settings.getJSONObject("channel").put("event", 3).put("realNameAuthStatus", "");
        game.login.performClick();
        assertTrue(d.waitFor(() -> "登录成功".equals(d.toast()) && d.server.store.channelTokens.isEmpty()));
        channel.put("event", 0);
        int n = results.size();
        game.login.performClick();
        assertEquals(3, d.waitForResult("onLoginResult", n).code);
        assertEquals("onResult(3, 接口错误)", results.get(n).toString());
    }

    /** Logout reaches the host as onLogout(10); switching logs out and logs in again. */
    @Test
    public void logoutAndSwitchLoginReachTheChannel() throws Exception {
        int n = results.size();
        game.login.performClick();
        String first = d.waitForResult("onLoginResult", n).msg;

        n = results.size();
        game.logout.performClick();
        assertEquals("[onLogout(10, null)]", results.subList(n, results.size()).toString());

        n = results.size();
        game.switchLogin.performClick();
        SJSDK.Result again = d.waitForResult("onLoginResult", n);
        assertEquals("onLogout(10, null)", results.get(n).toString());
        assertEquals(3, again.code);
        assertNotEquals(first, again.msg);
    }

    /** The game's order reaches the channel's billing with "0" for empty fields; unpaid reaches the host as 13. */
    @Test
    public void unpaidOrderReachesTheHost() {
        game.roleId.setText("");
        game.price.setText("1200");
        int n = results.size();
        game.pay.performClick();
        d.idle();
        assertEquals("[onResult(13, pay failed.)]", results.subList(n, results.size()).toString());
        List<PayParams> orders = PayPlugin.getInstance().orders;
        PayParams order = orders.get(orders.size() - 1);
        assertEquals("0", order.getRoleId());
        assertEquals("0", order.getVip());
        assertEquals("1", order.getServerId());
        assertEquals(1200, order.getPrice());
        assertEquals(45, order.getRoleLevel());
        assertEquals("p1", order.getProductId());
    }

    /** Role data reaches the channel with turn and level packed, times in seconds, for types 2, 3 and 4 only. */
    @Test
    public void roleDataIsPackedAndFiltered() {
        List<UserExtraData> sent = UserPlugin.getInstance().extraData;
        int n = sent.size();
        submit("2", "1045", "3");
        UserExtraData created = sent.get(n);
        assertEquals(2, created.getDataType());
        assertEquals("3045", created.getRoleLevel());
        assertEquals(game.roleCreateTime / 1000, created.getRoleCreateTime());
        assertEquals(System.currentTimeMillis() / 1000, created.getRoleLevelUpTime(), 5);
        assertEquals("示例游戏", created.getGameName());

        submit("3", "", "2");
        assertEquals("2001", sent.get(n + 1).getRoleLevel());
        submit("4", "46", "");
        assertNull(sent.get(n + 2).getRoleLevel());
        submit("5", "46", "3");
        assertEquals(n + 3, sent.size());
        submit("3", "", "");
        assertNull(sent.get(n + 3).getRoleLevel());
    }

    /** Exit shows the channel's exit where the channel has one, else the plug-in's confirm dialog. */
    @Test
    public void exitShowsTheChannelsDialogElseTheConfirmDialog() {
        game.exit.performClick();
        assertEquals(" «退出游戏» «确定要退出游戏吗？» «取消» «退出»", d.dialog());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(d.dialog());

        UserPlugin.getInstance().supported.remove("exit");
        game.exit.performClick();
        assertEquals(" «退出确认» «主公，现在还早，要不要再玩一会？» «一会再玩» «好吧»", d.dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(d.dialog());
        assertFalse(game.isFinishing());
    }

    private void submit(String type, String level, String turn) {
        game.dataType.setText(type);
        game.roleLevel.setText(level);
        game.turn.setText(turn);
        game.submitRole.performClick();
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        d.idle();
    }
}
