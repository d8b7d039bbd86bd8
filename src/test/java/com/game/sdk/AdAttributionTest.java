package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.game.example.GameDriver;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.advertUtils.BaiduUtil;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A18: ad attribution and OAID. */
@RunWith(RobolectricTestRunner.class)
public class AdAttributionTest {

    @Test
    public void initStartsTheAdServicesAndTheServerMapDecidesTheEvents() throws Exception {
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
        assertEquals(oaid[0], YTAppService.sdkConfig.oaid);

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
}
