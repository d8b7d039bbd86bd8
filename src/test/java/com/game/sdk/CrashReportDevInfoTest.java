package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;
import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.view.dialog.DeviceInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A21: crash report and dev info. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportDevInfoTest {

    @Test
    public void fatalInitAndCrashesAreReportedAndDevModeShowsTimings() throws Exception {
        GameDriver d = new GameDriver();
        d.server.settings.getJSONObject("init").put("code", -27).put("msg", "该游戏已停止运营");
        d.startGame();
        d.click("goto_game");
        d.answerPermissions(true);
        assertTrue(d.waitFor(() -> logged(d, "错误提示： 该游戏已停止运营")));
        assertEquals("该游戏已停止运营", d.toast());

        new Thread(() -> {
            throw new IllegalStateException("存档损坏");
        }, "game-save").start();
        assertTrue(d.waitFor(() -> logged(d, "崩溃 [game-save] java.lang.IllegalStateException: 存档损坏")));

        // Not in dev mode yet: nothing to show.
        DebugDevUtil.showData(d.game);
        assertNull(d.dialog());

        // The backend is back, in dev mode; the next tap on login runs init again.
        d.server.settings.getJSONObject("init").put("code", 200);
        d.server.settings.getJSONObject("init").getJSONObject("data").put("can_dev_mode", true);
        d.game.login.performClick();
        assertNotNull(d.waitForCallback("onInitSuccess"));
        d.server.store.create("player21", "secret21");
        assertNotNull(d.login("player21", "secret21"));

        DebugDevUtil.showData(d.game);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertTrue(d.dialog(), d.dialog().contains("\n登录：" + today));
        d.clickText("关闭");

        DeviceInfoDialog.show(d.game, true, null);
        assertTrue(d.dialog(), d.dialog().contains("emulator：0"));
        d.close();
    }

    private static boolean logged(GameDriver d, String text) {
        for (String line : d.server.store.clientLogs) {
            if (URLDecoder.decode(line, StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
