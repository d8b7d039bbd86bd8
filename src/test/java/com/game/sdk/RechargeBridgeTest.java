package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.game.example.GameDriver;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recharge page buys coins through the bridge "qfsdk" and is told the result. Its own JVM:
 * the user center keeps the first activity that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeBridgeTest {

    @Test
    public void pageRechargesItsOwnUserByAlipay() throws Exception {
        GameDriver d = GameStart.loggedIn("coinplayer", "secret1");
        WebView page = d.openUserCenter();
        WindowJavaScriptInterface qfsdk = (WindowJavaScriptInterface) shadowOf(page).getJavascriptInterface("qfsdk");
        assertTrue(d.waitFor(() -> YTAppService.payWays != null));

        qfsdk.rechargePtb(order("99999"));
        d.idle();
        assertTrue("another user's page orders nothing", d.server.store.orders.isEmpty());

        qfsdk.rechargePtb(order(d.server.store.users.get("coinplayer").memId));
        // Alipay answers (offline, unpaid) on its own thread, then a second later on the main one.
        assertTrue(d.waitFor(() -> {
            d.pass(100);
            return shadowOf(page).getLastLoadedUrl().startsWith("javascript:");
        }));
        assertEquals("javascript:onRecharge({\"status\":\"0\",\"msg\":\"充值失败\"})", shadowOf(page).getLastLoadedUrl());
        Store.Order order = d.server.store.orders.get(0);
        assertEquals("rechargeptb", order.type);
        assertEquals(10, order.amount, 0);
        assertFalse(order.paid);
    }

    private static String order(String uid) {
        return "{\"uid\":\"" + uid + "\",\"rechargeMoney\":\"10\",\"paymentamount\":\"10\",\"selectPayWay\":\"alipay\","
                + "\"selectCard\":\"\",\"callBackMethodName\":\"onRecharge\"}";
    }
}
