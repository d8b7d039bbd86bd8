package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.game.example.GameDriver;
import com.game.example.PluginGameActivity;
import com.ktgame.sj.platform.SJSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C3: logout reaches the host as onLogout(10); switching logs out and logs in again. */
@RunWith(RobolectricTestRunner.class)
public class PluginAccountTest {

    @Test
    public void logoutAndSwitchLoginReachTheChannel() throws Exception {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        GameDriver d = new GameDriver();
        PluginGameActivity game = d.startPlugin();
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
}
