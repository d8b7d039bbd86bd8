package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.game.example.GameDriver;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.advertUtils.BaiduUtil;
import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.view.dialog.DeviceInfoDialog;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * The ad services with the game's lifecycle, the crash reporter and dev info. The
 * crash test runs first: its check before init comes before any init of this JVM (dev mode).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsAndCrashReportTest {

    private static final String GAME = "com.game.example.ExampleGameActivity";

    /** Crash report and dev info (init's fatal error report: InitTest). */
    @Test
    public void a_crashesAreReportedAndDevModeShowsTimings() throws Exception {
        GameDriver d = new GameDriver();
        d.startGame();
        // The agreement starts the SDK and its crash reporter; init waits for the permissions.
        d.click("goto_game");
        new Thread(() -> {
            throw new IllegalStateException("存档损坏");
        }, "game-save").start();
        assertTrue(d.waitFor(() -> logged(d, "崩溃 [game-save] java.lang.IllegalStateException: 存档损坏")));

        // Not in dev mode before init: nothing to show.
        DebugDevUtil.showData(d.game);
        assertNull(d.dialog());

        // Init turns dev mode on (can_dev_mode), and the requests' timings are kept.
        d.answerPermissions(true);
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

    /** Ad attribution and OAID. */
    @Test
    public void initStartsTheAdServicesAndTheServerMapDecidesTheEvents() throws Exception {
        // The crash test's init told both services its own app info: count this test's events alone.
        AppLog.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        GameDriver d = new GameDriver();
        JSONObject init = d.server.settings.getJSONObject("init").getJSONObject("data");
        init.put("toutiao_appinfo", new JSONObject().put("appid", 164001).put("appname", "星游").put("channel", "tt_cpa"));
        init.put("kuaishou_appinfo2", new JSONObject().put("appid", 82001).put("appname", "星游").put("channel", "ks_cpa"));
        d.server.settings.getJSONObject("pay").put("callback_map",
                new JSONObject("{\"activate\":[2],\"register\":[3],\"create_role\":[5],\"pay\":[4]}"));
        YTSDKManager.qfInitApplication(RuntimeEnvironment.getApplication());
        assertTrue(BaiduUtil.initialized);
        d.startGame();
        d.click("goto_game");
        d.answerPermissions(true);
        assertNotNull(d.waitForCallback("onInitSuccess"));
        assertTrue(d.waitFor(() -> AppLog.EVENTS.contains("init 164001 tt_cpa autoStart=true enablePlay=true uriConfig=0")
                && TurboAgent.EVENTS.contains("onAppActive")));
        assertTrue(TurboAgent.EVENTS.contains("init 82001 星游 ks_cpa debug=true"));
        // The saved Kuaishou app info is read back as Kuaishou's.
        AdvertUtil.initKuaiShouFromPrefs(d.game);
        assertTrue(d.waitFor(() -> Collections.frequency(TurboAgent.EVENTS, "init 82001 星游 ks_cpa debug=true") == 2));
        String[] oaid = new String[1];
        MdidSdkHelper.InitSdk(d.game, false, (support, ids) -> oaid[0] = ids.getOAID());
        assertEquals(oaid[0], YTAppService.device.oaid);

        // One-tap register, then play.
        d.game.login.performClick();
        d.waitFor(() -> d.find("tv_fast_register") != null);
        d.click("tv_fast_register");
        assertTrue(d.waitFor(() -> ((TextView) d.find("fast_et_username")).length() > 0));
        d.click("btn_fast_register");
        assertTrue(d.waitFor(() -> TurboAgent.EVENTS.contains("onRegister")));
        assertTrue(AppLog.EVENTS.contains("onEventRegister fastRister true"));
        d.click("ll_close_save");
        String memId = d.waitForCallback("loginSuccess").split("[= ]")[2];
        assertTrue(AppLog.EVENTS.contains("setUserUniqueID " + memId));

        d.game.createRole.performClick();
        assertTrue(d.waitFor(() -> AppLog.EVENTS.contains("onEventCreateGameRole 1001")
                && TurboAgent.EVENTS.contains("onGameCreateRole 剑客")));
        // A level that is not a number is not reported, and the game goes on.
        AdvertUtil.reportLevelUp("Lv10");

        // 6 元, all of it paid by the 6 元 coupon.
        d.game.pay.performClick();
        d.waitFor(() -> d.find("canUsedCard") != null && ((TextView) d.find("canUsedCard")).length() > 0);
        d.click("card_down");
        d.clickText("6.0元抵用券  (无金额限制)");
        d.click("gotopay");
        assertTrue(d.waitFor(() -> TurboAgent.EVENTS.contains("onOrderPayed 0.0")));
        assertTrue(TurboAgent.EVENTS.contains("onOrderSubmit 6.0"));

        // The login button again: quick login with the saved account.
        d.game.login.performClick();
        assertNotNull(d.waitForCallback("loginSuccess"));
        assertTrue(AppLog.EVENTS.contains("onEventLogin " + memId + " true"));
        d.close();
    }

    /** Pause and resume reach the ad services (the permission results, codes 64 and 32: LoginWindowTest's one-tap register). */
    @Test
    public void pauseAndResumeReachTheAdServices() throws Exception {
        GameDriver d = GameStart.started();
        assertTrue(d.waitFor(() -> AppLog.EVENTS.contains("onResume " + GAME) && TurboAgent.EVENTS.contains("onPageResume " + GAME)));
        int toutiao = AppLog.EVENTS.size();
        int kuaishou = TurboAgent.EVENTS.size();
        d.controller.pause();
        assertTrue(AppLog.EVENTS.subList(toutiao, AppLog.EVENTS.size()).contains("onPause " + GAME));
        assertTrue(TurboAgent.EVENTS.subList(kuaishou, TurboAgent.EVENTS.size()).contains("onPagePause " + GAME));
        int resumes = TurboAgent.EVENTS.size();
        d.controller.resume();
        assertEquals("onPageResume " + GAME, TurboAgent.EVENTS.get(resumes));
        d.close();
    }
}
