/*
 * Scene: payment (issue 4). The player, logged in, buys 6 元 of 元宝: a wrong amount first, then the
 * pay window (balance, pay ways and coupons from the server), Alipay, WeChat through iPaynow, an H5
 * pay way, and the 6 元 coupon that covers the whole order.
 */
package com.game.example;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.ui.PayH5WebActivity;

import org.json.JSONObject;

final class PayScene {

    private PayScene() {
    }

    static void run(GameDriver d) throws Exception {
        d.game.money.setText("abc");
        d.game.pay.performClick();
        System.out.println("[pay] amount abc: toast «" + d.toast() + "»");
        d.game.money.setText("6");

        openWindow(d);
        System.out.println("[pay] window:" + d.screen());
        d.click("select_pay_alipay_rl");
        // Alipay refuses a second order within 3 s: the player pays a while after opening the game.
        d.pass(5000);
        System.out.println("[pay] alipay: " + d.clickForCallback("gotopay", "payment"));

        // The player's phone has WeChat.
        d.install("com.tencent.mm");
        openWindow(d);
        d.click("select_pay_wx_rl");
        System.out.println("[pay] weixin: " + d.clickForCallback("gotopay", "payment"));

        // The backend turns WeChat into an H5 pay way.
        JSONObject wx = d.server.settings.getJSONObject("pay").getJSONObject("payway").getJSONObject("b");
        wx.put("type", "h5");
        openWindow(d);
        d.click("gotopay");
        Intent h5 = d.waitForStarted(i -> new ComponentName(d.game, PayH5WebActivity.class).equals(i.getComponent()));
        System.out.println("[pay] h5: " + h5.getComponent().getShortClassName() + " " + h5.getStringExtra("url"));
        wx.put("type", "app");

        openWindow(d);
        d.click("card_down");
        d.clickText("6.0元抵用券  (无金额限制)");
        System.out.println("[pay] coupon chosen:" + d.screen());
        System.out.println("[pay] coupon: " + d.clickForCallback("gotopay", "payment"));
    }

    private static void openWindow(GameDriver d) {
        d.game.pay.performClick();
        d.waitFor(() -> d.find("canUsedCard") != null && ((TextView) d.find("canUsedCard")).length() > 0);
    }
}
