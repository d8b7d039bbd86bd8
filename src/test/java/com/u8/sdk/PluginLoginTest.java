package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.game.stubserver.Store;
import com.ktgame.sj.platform.SJSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C2 and C7: the channel login's token, checked by the server, reaches the host; a refused login is retried. */
@RunWith(RobolectricTestRunner.class)
public class PluginLoginTest {

    @Test
    public void loginReportsTheVerifiedTokenAndRetriesARefusal() throws Exception {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        GameDriver d = new GameDriver();
        PluginGameActivity game = d.startPlugin();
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
}
