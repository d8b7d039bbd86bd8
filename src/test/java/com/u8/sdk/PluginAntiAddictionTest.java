package com.u8.sdk;

import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;
import com.ktgame.sj.platform.SJSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An anti-addiction event bars the login with its dialog. The dialog's thread then waits in
 * its looper for the player to leave the game, so each event takes its own class (JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginAntiAddictionTest {

    @Test
    public void playTimeEventBarsTheLogin() throws Exception {
        barsTheLogin(1, "您今日累积游戏时间已经超过1.5个小时");
    }

    static void barsTheLogin(int event, String text) throws Exception {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        GameDriver d = new GameDriver();
        d.server.settings.getJSONObject("channel").put("event", event);
        d.startPlugin().login.performClick();
        assertTrue(d.waitFor(() -> d.dialog() != null && d.dialog().contains(text)));
        assertTrue(d.dialog().startsWith(" «防沉迷提示»"));
        d.idle();
        assertTrue(results.stream().noneMatch(r -> r.name.equals("onLoginResult")));
    }
}
