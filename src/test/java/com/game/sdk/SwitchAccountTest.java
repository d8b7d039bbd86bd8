package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;
import com.game.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A11: switchAccount logs the first account out and logs another in through the login window. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void switchLogsOutAndLogsTheNextAccountIn() throws Exception {
        GameDriver d = GameStart.loggedIn("player1", "secret1");
        Store.User first = d.server.store.users.get("player1");
        Store.User second = d.server.store.create("second", "secret2");
        assertNotNull(d.find("iv_float"));

        d.game.switchAccount.performClick();
        assertTrue(d.waitFor(() -> d.find("btn_hand_login") != null));
        assertNull(first.token);
        assertNull(d.find("iv_float"));

        d.type("hand_et_username", "second");
        d.type("hand_et_pwd", "secret2");
        d.click("btn_hand_login");
        assertEquals("loginSuccess mem_id=" + second.memId + " user_token=" + second.token,
                d.waitForCallback("loginSuccess"));
    }
}
