/*
 * Scene: switch account, H5 bridge, exit (issue 5), the last one. The backend now requires real
 * names and leaves the window to the game; the player switches to a new account and verifies it
 * with a name and ID number (a wrong ID first). Then an H5 game's page calls the bridge as its
 * script would (Robolectric runs no script): init, login, role, pay; its results come back as
 * javascript: calls. Last the player exits: "continue" first, then "exit", which logs out; the
 * logout's reply would end the process (System.exit), so nothing runs the main looper after it.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.game.sdk.AndroidToJs;
import com.game.stubserver.Store;

final class SwitchBridgeExitScene {

    private SwitchBridgeExitScene() {
    }

    static void run(GameDriver d) throws Exception {
        d.server.settings.getJSONObject("user").put("identity_switch", 1).put("identity_switch_cp_control", true);
        d.server.store.create("player55", "abc123");
        d.game.switchAccount.performClick();
        d.waitFor(() -> d.find("btn_hand_login") != null);
        System.out.println("[switch] logged out; login window:" + d.screen());
        d.type("hand_et_username", "player55");
        d.type("hand_et_pwd", "abc123");
        d.click("btn_hand_login");
        System.out.println("[switch] " + d.waitForCallback("loginSuccess"));

        d.game.realName.performClick();
        d.waitFor(() -> d.find("et_id") != null);
        System.out.println("[real name] window:" + d.screen());
        d.type("et_name", "张三");
        d.type("et_id", "110101199003071234");
        d.click("btn_login");
        d.waitFor(() -> "身份证号码有误".equals(d.toast()));
        System.out.println("[real name] wrong ID: toast «" + d.toast() + "»");
        d.type("et_id", "110101199003071233");
        d.find("btn_login").performClick();
        System.out.println("[real name] " + d.waitForCallback("onRealSuccess"));
        Store.User user = d.server.store.users.get("player55");
        System.out.println("[real name] on the server: " + user.realName + " " + user.idCard);
        d.game.realName.performClick();
        System.out.println("[real name] verified, at once: " + d.game.callbacks.get(d.game.callbacks.size() - 1));

        WebView page = new WebView(d.game);
        AndroidToJs bridge = new AndroidToJs(d.game, page);
        GameDriver.fromPage(() -> bridge.initSDKOfAndriod("onInit"));
        d.idle();
        System.out.println("[h5] " + shadowOf(page).getLastLoadedUrl());
        GameDriver.fromPage(() -> bridge.loginSDKOfAndriod("onLogin"));
        d.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:onLogin"));
        System.out.println("[h5] " + shadowOf(page).getLastLoadedUrl());
        GameDriver.fromPage(() -> bridge.roleSDKOfAndriod(
                "{\"areaName\":\"二区\",\"areaID\":\"2\",\"roleName\":\"法师\",\"roleID\":\"2002\",\"roleRank\":\"1\"}"));
        d.waitFor(() -> user.roles.containsKey("2/2002"));
        System.out.println("[h5] role on the server: " + user.roles);
        GameDriver.fromPage(() -> bridge.paySDKOfAndriod("{\"amount\":\"6\",\"areaID\":\"2\",\"areaName\":\"二区\",\"roleID\":\"2002\","
                + "\"roleName\":\"法师\",\"productId\":\"p1\",\"productName\":\"元宝\",\"productDiscrible\":\"60元宝\"}"));
        d.waitFor(() -> d.find("gotopay") != null);
        System.out.println("[h5] pay window:" + d.screen());
        d.click("gotopay");
        d.waitFor(() -> d.toast().startsWith("支付"));
        System.out.println("[h5] paid: toast «" + d.toast() + "»");

        d.game.exit.performClick();
        System.out.println("[exit] dialog:" + d.screen());
        d.click("btn_close");
        System.out.println("[exit] " + d.game.callbacks.get(d.game.callbacks.size() - 1));
        d.game.exit.performClick();
        d.find("btn_out_sdk").performClick();
        System.out.println("[exit] " + d.game.callbacks.get(d.game.callbacks.size() - 1));
        for (int i = 0; i < 500 && user.token != null; i++) {
            Thread.sleep(20);
        }
        System.out.println("[exit] logged out on the server: " + (user.token == null));
    }
}
