package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.example.GameDriver;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A17: the game's lifecycle and permission results forwarded to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleForwardingTest {

    private static final String GAME = "com.game.example.ExampleGameActivity";

    @Test
    public void lifecycleReachesTheAdServicesAndPermissionResultsTheirRequesters() throws Exception {
        GameDriver d = new GameDriver();
        d.server.settings.getJSONObject("init").getJSONObject("data")
                .put("toutiao_appinfo", new JSONObject().put("appid", 164001).put("appname", "星游").put("channel", "tt"))
                .put("kuaishou_appinfo2", new JSONObject().put("appid", 82001).put("appname", "星游").put("channel", "ks"));
        d.server.settings.getJSONObject("pay").put("callback_map", new JSONObject("{\"activate\":[2]}"));
        d.startGame();
        d.click("goto_game");
        // Code 64: init runs with the permissions refused too.
        d.answerPermissions(false);
        assertNotNull(d.waitForCallback("onInitSuccess"));
        assertTrue(d.waitFor(() -> AppLog.EVENTS.contains("onResume " + GAME) && TurboAgent.EVENTS.contains("onPageResume " + GAME)));

        d.controller.pause();
        assertTrue(AppLog.EVENTS.contains("onPause " + GAME));
        assertTrue(TurboAgent.EVENTS.contains("onPagePause " + GAME));
        int resumes = TurboAgent.EVENTS.size();
        d.controller.resume();
        assertEquals("onPageResume " + GAME, TurboAgent.EVENTS.get(resumes));

        // Code 32: saving the new account to the album, once storage is granted.
        d.game.login.performClick();
        d.waitFor(() -> d.find("tv_fast_register") != null);
        d.click("tv_fast_register");
        assertTrue(d.waitFor(() -> ((TextView) d.find("fast_et_username")).length() > 0));
        d.click("btn_fast_register");
        assertTrue(d.waitFor(() -> d.find("save_account_img") != null));
        d.click("save_account_img");
        assertEquals(32, shadowOf(d.game).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(d.game).getLastRequestedPermission().requestedPermissions[0]);
        d.answerPermissions(true);
        assertTrue(d.waitFor(() -> String.valueOf(d.toast()).startsWith("保存到:")));
        File album = new File(d.toast().substring("保存到:".length()));
        assertEquals(1, album.list().length);
        assertNotNull(d.waitForCallback("loginSuccess"));
        d.close();
    }
}
