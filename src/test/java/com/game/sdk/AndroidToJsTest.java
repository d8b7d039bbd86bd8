package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.game.example.GameDriver;
import com.game.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A19: an H5 game's page calls the bridge from its JS thread; results come back as javascript: URLs. */
@RunWith(RobolectricTestRunner.class)
public class AndroidToJsTest {

    @Test
    public void pageCallsReachTheJobsAndTheirResultsComeBack() throws Exception {
        GameDriver d = GameStart.started();
        WebView page = new WebView(d.game);
        AndroidToJs bridge = new AndroidToJs(d.game, page);

        fromPage(() -> bridge.initSDKOfAndriod("onInit"));
        assertTrue(d.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null));
        assertEquals("javascript:onInit( {'msg':'初始化成功','data':{},'code':'1'})", shadowOf(page).getLastLoadedUrl());

        Store.User user = d.server.store.create("h5player", "secret1");
        fromPage(() -> bridge.loginSDKOfAndriod("onLogin"));
        assertTrue(d.waitFor(() -> d.find("hand_et_username") != null));
        d.type("hand_et_username", "h5player");
        d.type("hand_et_pwd", "secret1");
        d.click("btn_hand_login");
        assertTrue(d.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onLogin")));
        assertEquals("javascript:onLogin( {'msg':'登录成功','data':{'userId':'" + user.memId + "','userToken': '"
                + user.token + "'},'code':'1'})", shadowOf(page).getLastLoadedUrl());

        fromPage(() -> bridge.roleSDKOfAndriod(
                "{\"areaName\":\"一区\",\"areaID\":\"1\",\"roleName\":\"剑客\",\"roleID\":\"1001\",\"roleRank\":\"10\"}"));
        assertTrue(d.waitFor(() -> user.roles.containsKey("1/1001")));

        fromPage(() -> bridge.paySDKOfAndriod("{\"amount\":\"6\",\"areaID\":\"1\",\"areaName\":\"一区\",\"roleID\":\"1001\","
                + "\"roleName\":\"剑客\",\"productId\":\"p1\",\"productName\":\"元宝\",\"productDiscrible\":\"60元宝\"}"));
        assertTrue(d.waitFor(() -> d.find("gotopay") != null));
    }

    /** The page's JS runs on its own thread; the bridge hands each call to the UI thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        js.join();
    }
}
