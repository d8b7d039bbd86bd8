/*
 * Scene: notices, floating ball, user center, share and notification bar (issue 6). The player,
 * logged in, reads the server's notice and ticks "不再提示"; drags the floating ball to the right
 * and taps it: the user center shows the server's tabs and pages. Robolectric runs no page script,
 * so the pages' buttons are pressed by calling the bridge "qfsdk" as their script would: recharge
 * coins by Alipay, share to QQ and WeChat. Then the notification bar, and the ball hidden and shown.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.stubserver.Store;

import cn.sharesdk.framework.Platform;

import org.robolectric.shadows.ShadowWebView;

final class FloatScene {

    private FloatScene() {
    }

    static void run(GameDriver d) throws Exception {
        if (d.waitFor(() -> d.find("notice_lin") != null)) {
            WebView notice = (WebView) ((ViewGroup) d.find("notice_lin")).getChildAt(0);
            String html = shadowOf(notice).getLastLoadDataWithBaseURL().data;
            System.out.println("[float] notice: " + html);
            String link = html.replaceAll(".*href=\"([^\"]*)\".*", "$1");
            shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, link);
            System.out.println("[float] its link opens " + d.waitForStarted(i -> new ComponentName(d.game, FullwebViewActivity.class).equals(i.getComponent())));
            d.click("no_point");
            d.click("title_right");
            d.waitFor(() -> !d.server.store.readNotices.isEmpty());
            System.out.println("[float] ticked 不再提示 and closed; read on the server: " + d.server.store.readNotices);
        }

        d.touch("iv_float_rel", 20, 20, 300, 200);
        WindowManager.LayoutParams ball = (WindowManager.LayoutParams) d.find("iv_float_rel").getRootView().getLayoutParams();
        System.out.println("[float] ball dropped at 300,200, docked at " + ball.x + "," + ball.y);
        WebView page = d.openUserCenter();
        System.out.println("[float] user center:" + d.screen());
        ShadowWebView web = shadowOf(page);
        System.out.println("[float] page " + web.getLastLoadedUrl());
        WindowJavaScriptInterface qfsdk = (WindowJavaScriptInterface) web.getJavascriptInterface("qfsdk");

        d.clickText("充值");
        System.out.println("[float] page " + web.getLastLoadedUrl());
        String memId = d.server.store.sessionUsers.values().iterator().next();
        qfsdk.rechargePtb("{\"uid\":\"" + memId + "\",\"rechargeMoney\":\"10\",\"paymentamount\":\"10\","
                + "\"selectPayWay\":\"alipay\",\"selectCard\":\"\",\"callBackMethodName\":\"onRecharge\"}");
        d.waitFor(() -> {
            d.pass(100);
            return web.getLastLoadedUrl().startsWith("javascript:");
        });
        Store.Order order = d.server.store.orders.get(d.server.store.orders.size() - 1);
        System.out.println("[float] recharge 10 元 by Alipay: order " + order.id + " " + order.type + " " + order.amount
                + " paid " + order.paid + "; the page is told " + web.getLastLoadedUrl());

        d.install("com.tencent.mobileqq");
        d.install("com.tencent.mm");
        qfsdk.shareToQQ("一起来玩吧，新服「一区」今日开启");
        d.idle();
        System.out.println("[float] shared to QQ: " + Platform.lastShare);
        qfsdk.shareToWX("一起来玩吧，新服「一区」今日开启");
        d.idle();
        System.out.println("[float] shared to WeChat: " + Platform.lastShare);
        d.pass(1000);
        d.click("right_img");
        System.out.println("[float] user center closed, windows " + d.windows().size());

        d.game.notificationBar.performClick();
        d.idle();
        System.out.println("[float] notification bar:" + d.screen());
        d.pass(3000);
        System.out.println("[float] 3 s later, bar shown: " + (d.find("notificationbar_content") != null));

        d.game.hideFloat.performClick();
        System.out.println("[float] ball hidden: " + (d.find("iv_float_rel") == null));
        d.game.showFloat.performClick();
        System.out.println("[float] ball shown: " + (d.find("iv_float_rel") != null));
    }
}
