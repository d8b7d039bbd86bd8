package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;
import com.game.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** A10: showRealName, when the backend requires real names and leaves the window to the game. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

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

    @Test
    public void verifiedByTheServerThenAnsweredAtOnce() throws Exception {
        GameDriver d = identityWindow("realplayer");
        d.type("et_name", "张三");
        d.type("et_id", "110101199003071233");
        d.find("btn_login").performClick();
        String answer = d.waitForCallback("onRealSuccess");
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        assertEquals("onRealSuccess {\"birthday\":\"1990-03-07\",\"age\":\"" + age + "\"}", answer);
        assertNull(d.find("et_id"));
        Store.User user = d.server.store.users.get("realplayer");
        assertEquals("张三", user.realName);
        assertEquals("110101199003071233", user.idCard);

        int callbacks = d.game.callbacks.size();
        d.game.realName.performClick();
        assertEquals(callbacks + 1, d.game.callbacks.size());
        assertEquals(answer, GameStart.last(d));
        assertNull(d.find("et_id"));
    }

    @Test
    public void badInputIsRefusedWithAToast() throws Exception {
        GameDriver d = identityWindow("badplayer");
        assertEquals("请输入真实姓名", toastAfterConfirm(d));
        d.type("et_name", "张三");
        assertEquals("请输入身份证号码", toastAfterConfirm(d));
        d.type("et_id", "110101199003071234");
        assertEquals("身份证号码有误", toastAfterConfirm(d));
        d.type("et_id", "110101199002301236");
        assertEquals("身份证号码有误", toastAfterConfirm(d));
        d.type("et_name", "Zhang San");
        d.type("et_id", "110101199003071233");
        assertEquals("请输入正确的真实姓名", toastAfterConfirm(d));
        assertNotNull(d.find("et_id"));
        assertEquals("", d.server.store.users.get("badplayer").idCard);
        assertFalse(d.game.callbacks.stream().anyMatch(c -> c.startsWith("onRealSuccess")));
        // Closing the window answers with no ID.
        d.click("iv_close");
        assertEquals("onRealSuccess {\"birthday\":\"\",\"age\":\"\"}", GameStart.last(d));
        assertNull(d.find("et_id"));
    }

    private static String toastAfterConfirm(GameDriver d) {
        int shown = ShadowToast.shownToastCount();
        d.click("btn_login");
        assertTrue(d.waitFor(() -> ShadowToast.shownToastCount() > shown));
        return d.toast();
    }
}
