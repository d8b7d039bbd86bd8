/*
 * Checks that the ShuMei device id gathered after init travels in the JSON "xx" field of login and
 * phone-register requests, and that the slider captcha's rid goes with the register only. record
 * wraps two server routes so the test can read each request body. The test logs in, switches
 * account to reach phone register, reads the gap from the slider's loaded HTML and slides twice.
 * With no @After, the test closes its own driver at the end.
 */
package com.game.sdk.advertUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.game.example.GameDriver;
import com.game.stubserver.StubServer;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The anti-fraud device id goes with login and register; the slider captcha's rid reaches the phone register. */
@RunWith(RobolectricTestRunner.class)
public class ShuMeiTest {

    @Test
    public void deviceIdAndSliderRidReachTheServer() throws Exception {
        GameDriver d = new GameDriver();
        // The backend turns the slider captcha on before register.
        d.server.settings.getJSONObject("init").getJSONObject("data").put("open_pic_captcha", 1).put("pic_captcha_vendor", 0);
        // The recorders are installed before the game starts, so no login or register request is
        // missed.
        List<JSONObject> logins = record(d.server, "/sdk/login.php");
        List<JSONObject> registers = record(d.server, "/sdk/registerMobile.php");
        d.server.store.create("player8", "abc12345");
        d.startGame();
        d.click("goto_game");
        d.answerPermissions(true);
        d.waitForCallback("onInit");
        assertTrue(d.waitFor(() -> !ShuMeiUtil.getDeviceId().isEmpty()));
        String deviceId = ShuMeiUtil.getDeviceId();

        assertNotNull(d.login("player8", "abc12345"));
        // The login carries the device id but no shumeiRId, as no captcha was passed before it.
        JSONObject xx = new JSONObject(logins.get(0).getString("xx"));
        assertEquals(deviceId, xx.getString("shumeiDeviceId"));
        assertFalse(xx.has("shumeiRId"));

        d.game.switchAccount.performClick();
        assertTrue(d.waitFor(() -> d.find("btn_hand_login") != null));
        d.click("tv_telregister");
        d.type("register_et_username", "13800138008");
        d.type("register_et_pwd", "abc12345");
        d.click("btn_register_send_code");
        SmCaptchaWebView slider = (SmCaptchaWebView) ((ViewGroup) d.find("img_ver_code")).getChildAt(0);
        assertTrue(d.waitFor(() -> shadowOf(slider).getLastLoadDataWithBaseURL() != null));
        // The gap's left offset is read as a percent from the HTML loaded into the slider, e.g.
        // "left:37%" gives 37.
        Matcher gap = Pattern.compile("left:(\\d+)%").matcher(shadowOf(slider).getLastLoadDataWithBaseURL().data);
        assertTrue(gap.find());
        int position = Integer.parseInt(gap.group(1));

        // A slider far from the gap fails and sends nothing; the player slides again to the gap.
        slider.verify((position + 50) % 100);
        // With position 37, the first slide goes to (37+50)%100 = 87 and fails, and this one goes
        // to 40 and passes. Only then is the SMS code sent, and exactly one register request is
        // seen, so the failed slide sent none.
        slider.verify(position + 3);
        assertTrue(d.waitFor(() -> d.server.store.smsCodes.containsKey("13800138008")));
        assertEquals(1, registers.size());
        xx = new JSONObject(registers.get(0).getString("xx"));
        assertEquals(deviceId, xx.getString("shumeiDeviceId"));
        // The rid sent must be one the server recorded as passed, and the captcha view must be
        // gone after it.
        assertTrue(d.server.store.passedRids.contains(xx.getString("shumeiRId")));
        assertNull(d.find("img_ver_code"));
        d.close();
    }

    /** Wraps the server's endpoint so that the test sees the JSON bodies it gets. */
    private static List<JSONObject> record(StubServer server, String path) {
        // A CopyOnWriteArrayList, since the route handler and the test's reads may run on
        // different threads.
        List<JSONObject> seen = new CopyOnWriteArrayList<>();
        // The existing handler is fetched before the route is replaced, so the wrapper still
        // forwards to it and the server answers as before.
        StubServer.Route real = server.route(path);
        server.route(path, req -> {
            seen.add(req.json());
            return real.handle(req);
        });
        return seen;
    }
}
