/*
 * Drives the game's pay flow under Robolectric and checks the results. Most tests log a player in
 * through GameDriver, tap the pay button and wait for the pay window to fill from the server's
 * answer. They then pick a pay way, coupon or coins, and read back the window text, the game's
 * "payment" callback and the orders in d.server.store. loggedIn sets the shared d and user, so it
 * must run before openWindow, and close releases the driver after each test. payExtrasAndRounding
 * calls PayApi's JSON builders and CommonUtil's rounding directly, with no driver.
 */
package com.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.example.GameDriver;
import com.game.sdk.GameStart;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.CommonUtil;
import com.game.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's pay button, after a login, through the pay window to the channels and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Stays null until loggedIn runs, which is why close checks it; payExtrasAndRounding never
     * sets it.
     */
    private GameDriver d;
    private Store.User user;

    /** The game started, init answered, a player logged in through the login window. */
    private void loggedIn() throws Exception {
        d = GameStart.loggedIn("player1", "secret1");
        // The server's record for the logged-in player: tests set its coins before opening the
        // window and read coins and usedCoupons after paying.
        user = d.server.store.users.get("player1");
    }

    private void openWindow() {
        d.game.pay.performClick();
        // The pay info arrives asynchronously, so the window counts as ready only once the
        // coupon-count text is non-empty; checking only that the view exists could pass before the
        // server answered.
        assertTrue(d.waitFor(() -> d.find("canUsedCard") != null && ((TextView) d.find("canUsedCard")).length() > 0));
    }

    @After
    public void close() throws Exception {
        // d is null when the test never logged in or loggedIn threw.
        if (d != null) {
            d.close();
        }
    }

    @Test
    public void windowShowsBalanceWaysAndCouponsFromServer() throws Exception {
        loggedIn();
        // Set before the window opens so the pay info returned by the server carries 25 coins.
        user.coins = 25;
        openWindow();
        assertEquals("¥6.0", d.text("order_money"));
        assertEquals("平台币余额：25平台币", d.text("ptb_balance"));
        assertEquals("2个可用", d.text("canUsedCard"));
        assertNotNull(d.find("select_pay_status_wx"));
        d.click("card_down");
        String screen = d.screen();
        assertTrue(screen, screen.contains("«6.0元抵用券  (无金额限制)» «有效期至：2030-12-31»"));
        assertTrue(screen, screen.contains("«8.0折折扣券  (满6.0元可用)»"));
        // The server's 50.0 coupon is left out of the list, which is why the count above is 2.
        assertTrue(screen, !screen.contains("50.0元抵用券"));
        // Coins that don't cover the order are all spent at the rate: 25 coins at 10 a yuan take 2.5 off.
        d.click("seleced_ptb_rel");
        assertEquals("待支付 ¥3.5元", d.text("pay_money"));
        d.clickText("8.0折折扣券  (满6.0元可用)");
        // 2.8 is 3.5 × 0.8, so the discount applies to what is left after the coins; applying it
        // to the full 6.0 first would give 4.8 − 2.5 = 2.3.
        assertEquals("待支付 ¥2.8元", d.text("pay_money"));
    }

    @Test
    public void coinRowTappedBeforeThePayInfoHasComeDoesNothing() throws Exception {
        loggedIn();
        user.coins = 25;
        d.game.pay.performClick();
        // This tap comes before the pay info has arrived; the wait below then checks that the
        // balance still shows all 25 coins, so the early tap spent nothing.
        d.click("seleced_ptb_rel");
        assertTrue(d.waitFor(() -> "平台币余额：25平台币".equals(d.text("ptb_balance"))));
    }

    @Test
    public void alipayReportsTheLibrarysAnswer() throws Exception {
        loggedIn();
        openWindow();
        d.click("select_pay_alipay_rl");
        d.pass(5000);
        String result = d.clickForCallback("gotopay", "payment");
        assertNotNull(result);
        // Only the prefix and the amount are fixed; the code comes from the library's answer.
        assertTrue(result, result.startsWith("paymentError code=") && result.endsWith("money=6.0"));
        // The pay button is gone, so the pay window has closed; the order stays on the server
        // unpaid.
        assertNull(d.find("gotopay"));
        assertEquals(1, d.server.store.orders.size());
        assertTrue(!d.server.store.orders.get(0).paid);
    }

    @Test
    public void weixinGoesThroughIpaynowOnlyWithWeChatInstalled() throws Exception {
        loggedIn();
        openWindow();
        d.click("gotopay");
        // The wait's result is not asserted because the next line checks the toast itself.
        d.waitFor(() -> "没有安装好微信，亲".equals(d.toast()));
        assertEquals("没有安装好微信，亲", d.toast());
        d.install("com.tencent.mm");
        // With the com.tencent.mm package installed, the same tap reaches billing, which reports
        // code 2 for the 6.0 order.
        assertEquals("paymentError code=2 msg=支付未完成：计费替身不收款 money=6.0", d.clickForCallback("gotopay", "payment"));
    }

    @Test
    public void h5PayWayOpensThePayPageAndQueriesTheOrderOnReturn() throws Exception {
        loggedIn();
        d.install("com.tencent.mm");
        // Switching pay way "b" to type h5 before the window opens makes the pay button start
        // PayH5WebActivity instead of a payment library.
        d.server.settings.getJSONObject("pay").getJSONObject("payway").getJSONObject("b").put("type", "h5");
        openWindow();
        d.click("gotopay");
        Intent intent = d.waitForStarted(i -> new ComponentName(d.game, PayH5WebActivity.class).equals(i.getComponent()));
        assertNotNull(intent);
        String orderId = d.server.store.orders.get(0).id;
        // The URL joins the stub.server property, the stored order id, payway=weixin and the
        // amount with two decimals (6 gives "6.00").
        assertEquals("https://" + System.getProperty("stub.server") + "/sdk/order/h5pay.php?id=" + orderId
                + "&payway=weixin&amount=6.00", intent.getStringExtra("url"));

        // Two pages are built from one intent so that destroying the older one can show that its
        // teardown does not finish the newer.
        ActivityController<PayH5WebActivity> older = Robolectric.buildActivity(PayH5WebActivity.class, intent).setup();
        ActivityController<PayH5WebActivity> page = Robolectric.buildActivity(PayH5WebActivity.class, intent).setup();
        older.pause().stop().destroy();
        assertTrue("an older page closing leaves this one open", !page.get().isFinishing());
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // The page's link leaves for WeChat; back in the page, the order is queried: still unpaid.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?order=" + orderId));
        // Pausing and then resuming acts as the return to the page, which triggers the order
        // query.
        page.pause().resume();
        assertTrue(d.waitFor(() -> d.game.callbacks.stream().anyMatch(l -> l.startsWith("payment"))));
        assertEquals("paymentError code=-2 msg=订单未支付 money=6.0", d.game.callbacks.get(d.game.callbacks.size() - 1));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void orderCoveredByCouponOrCoinsIsPaidOnTheServer() throws Exception {
        loggedIn();
        openWindow();
        d.click("card_down");
        // This coupon covers the whole 6.0 order, leaving 0.0, so the server marks the order paid
        // and no pay library is used.
        d.clickText("6.0元抵用券  (无金额限制)");
        assertEquals("paymentSuccess money=0.0 msg=支付成功", d.clickForCallback("gotopay", "payment"));
        assertTrue(d.server.store.orders.get(0).paid);
        assertTrue(user.usedCoupons.contains("101"));

        // At 10 coins a yuan, 60 of the 70 coins cover 6.0; the balance line then shows the 10
        // left, and the server keeps 10.
        user.coins = 70;
        openWindow();
        // Coupon 101 is now used, so one coupon remains.
        assertEquals("1个可用", d.text("canUsedCard"));
        d.click("seleced_ptb_rel");
        assertEquals("平台币余额：10.0平台币", d.text("ptb_balance"));
        assertEquals("paymentSuccess money=0.0 msg=支付成功", d.clickForCallback("gotopay", "payment"));
        assertTrue(d.server.store.orders.get(1).paid);
        assertEquals(10, user.coins);
    }

    @Test
    public void payExtrasAndRounding() {
        // Arguments are type, id, amount and coin count: "card" gives id and amount, "ptb" gives
        // count and amount, and an empty id with zero amount or count gives "".
        assertEquals("{\"id\":\"101\",\"amount\":\"6.0\"}", PayApi.buildPayExtra("card", "101", 6f, 0));
        assertEquals("", PayApi.buildPayExtra("card", "", 0f, 0));
        assertEquals("", PayApi.buildPayExtra("ptb", "", 0f, 0));
        String ptb = PayApi.buildPayExtra("ptb", "", 6f, 60);
        assertEquals("{\"count\":60,\"amount\":\"6.0\"}", ptb);
        assertEquals("", PayApi.buildPaymentExtras("", ""));
        // Non-empty parts are nested under "coupon" and "ptb", and empty ones are left out; when
        // both are empty the result is "".
        assertEquals("{\"ptb\":" + ptb + "}", PayApi.buildPaymentExtras("", ptb));
        assertEquals("{\"coupon\":{\"id\":\"101\",\"amount\":\"6.0\"},\"ptb\":" + ptb + "}",
                PayApi.buildPaymentExtras(PayApi.buildPayExtra("card", "101", 6f, 0), ptb));
        assertEquals(0f, CommonUtil.calaulateProfit(6f - 6f), 0);
        // Rounds to two decimals: 2/3 ≈ 0.6667 becomes 0.67, and 0 stays 0.
        assertEquals(0.67f, CommonUtil.calaulateProfit(2f / 3), 0);
    }

    @Test
    public void wrongAmountOrEmptyRoleNameShowsToastAndNoWindow() throws Exception {
        loggedIn();
        // Each row holds the amount text, the role name and the toast expected for them.
        String[][] cases = {{"0", "剑客", "充值金额要大于0"}, {"abc", "剑客", "请输入金额,金额为数字"}, {"6", "", "roleName不能为空"}};
        for (String[] c : cases) {
            d.game.money.setText(c[0]);
            d.game.roleName.setText(c[1]);
            d.game.pay.performClick();
            // Lets the click's main-thread work finish before the toast is read.
            d.idle();
            assertEquals(c[2], d.toast());
            assertNull(d.find("gotopay"));
        }
        // None of the three bad inputs created an order on the server.
        assertEquals(0, d.server.store.orders.size());
    }
}
