package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.game.example.GameDriver;
import com.game.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * doOutAdavert. Exit logs out, and the logout's reply, delivered on the main looper, runs
 * exitGame and System.exit: the test stops before the looper runs again (and is alone in its JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void continueStaysAndExitLogsOut() throws Exception {
        GameDriver d = GameStart.loggedIn("leaver", "secret1");
        Store.User user = d.server.store.users.get("leaver");
        d.game.exit.performClick();
        d.click("btn_close");
        assertEquals("exit onFail 继续游戏", GameStart.last(d));
        assertNull(d.find("btn_out_sdk"));

        d.game.exit.performClick();
        assertNotNull(user.token);
        d.find("btn_out_sdk").performClick();
        assertEquals("exit onSuccess 退出游戏", GameStart.last(d));
        long end = System.currentTimeMillis() + 10000;
        while (user.token != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(user.token);
    }
}
