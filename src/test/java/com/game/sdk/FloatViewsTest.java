package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.example.GameDriver;
import com.game.sdk.domain.base.HttpDataSource;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.stubserver.Store;

import cn.sharesdk.framework.Platform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

/**
 * A12–A14 and A20: what the SDK shows over the game once a player is logged in (the floating ball
 * and its user center, share, the notification bar, notices). The bar's test runs first: its
 * first tap comes before any login of this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FloatViewsTest {

    /** A13: showNotificationBar. */
    @Test
    public void a_barShowsOnceLoggedInAndHidesAfterThreeSeconds() throws Exception {
        GameDriver d = GameStart.started();
        d.game.notificationBar.performClick();
        d.idle();
        assertNull(d.find("notificationbar_content"));

        d.server.store.create("barplayer", "secret1");
        d.login("barplayer", "secret1");
        int windows = d.windows().size();
        long tapped = SystemClock.uptimeMillis();
        d.game.notificationBar.performClick();
        d.idle();
        assertEquals("游戏即将上线,敬请期待!!!!哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈",
                ((TextView) d.find("notificationbar_content")).getText().toString());
        // Idling ran the bar's 500 ms slide-in; the bar goes 3 s after the tap.
        d.pass(tapped + 2800 - SystemClock.uptimeMillis());
        assertNotNull(d.find("notificationbar_content"));
        d.pass(300);
        assertNull(d.find("notificationbar_content"));
        assertEquals(windows, d.windows().size());
    }

    /** A12: the floating ball and the user center with the server's tabs and pages. */
    @Test
    public void ballFadesDocksAndOpensTheServersTabs() throws Exception {
        GameDriver d = GameStart.loggedIn("ballplayer", "secret1");
        View ball = d.find("iv_float_rel").getRootView();
        d.pass(5000);
        assertEquals(0.4f, ((WindowManager.LayoutParams) ball.getLayoutParams()).alpha, 0);

        d.touch("iv_float_rel", 20, 20, 300, 200);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(d.game.getWindowManager().getDefaultDisplay().getWidth(), lp.x);
        assertEquals(200 - ball.getMeasuredHeight() / 2, lp.y);
        d.touch("iv_float_rel", 300, 200, 40, 100);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        WebView page = d.openUserCenter();
        assertTrue(d.screen().endsWith("«关闭» «账号» «充值» «客服»"));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.matches("https://127\\.0\\.0\\.1:\\d+/float\\.php/Web/user\\?gameId=.*&screenView=1"));
        assertEquals("HUOSHUID=" + HttpDataSource.sessionCookieId, CookieManager.getInstance().getCookie(url));
        assertTrue(d.waitFor(() -> icon(d, "账号") == 0xFF1E88E5 && icon(d, "充值") == 0xFF949494));

        d.clickText("充值");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/float.php/Web/recharge?"));
        assertTrue(d.waitFor(() -> icon(d, "账号") == 0xFF949494 && icon(d, "充值") == 0xFF43A047));

        d.click("right_img");
        assertNotNull("closes only once the tabs have been up 700 ms", d.find("mainWebView"));
        d.pass(700);
        d.click("right_img");
        assertNull(d.find("mainWebView"));

        d.game.hideFloat.performClick();
        assertNull(d.find("iv_float_rel"));
        d.game.showFloat.performClick();
        assertNotNull(d.find("iv_float_rel"));
    }

    /** The top-left pixel of the icon of the tab with this name, or 0 before it has loaded. */
    private static int icon(GameDriver d, String tab) {
        View item = (View) d.find("tab_lin").findViewWithTag(tab).getParent();
        ImageView image = item.findViewById(d.game.getResources().getIdentifier("im_img", "id", d.game.getPackageName()));
        return image.getDrawable() == null ? 0 : ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** A12: the recharge page buys coins through the bridge "qfsdk" and is told the result. */
    @Test
    public void pageRechargesItsOwnUserByAlipay() throws Exception {
        GameDriver d = GameStart.loggedIn("coinplayer", "secret1");
        WebView page = d.openUserCenter();
        WindowJavaScriptInterface qfsdk = (WindowJavaScriptInterface) shadowOf(page).getJavascriptInterface("qfsdk");
        assertTrue(d.waitFor(() -> YTAppService.userDataCache != null));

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

    /** A20: the user center's pages share to QQ and WeChat through the share SDK. */
    @Test
    public void pagesShareTheirTextWhenTheAppIsInstalled() throws Exception {
        GameDriver d = GameStart.loggedIn("shareplayer", "secret1");
        WindowJavaScriptInterface qfsdk = (WindowJavaScriptInterface) shadowOf(d.openUserCenter()).getJavascriptInterface("qfsdk");
        qfsdk.shareToQQ("一起来玩");
        assertEquals("请安装QQ客户端", d.toast());
        assertNull(Platform.lastShare);

        install(d, "com.tencent.mobileqq");
        qfsdk.shareToQQ("一起来玩");
        d.idle();
        assertEquals("QQ", Platform.lastShare.get("platform"));
        assertEquals("一起来玩", Platform.lastShare.get("text"));
        assertTrue(ShadowLog.getLogsForTag("share").stream().anyMatch(l -> l.msg.equals("分享成功")));

        install(d, "com.tencent.mm");
        qfsdk.shareToWX("好友助力");
        d.idle();
        assertEquals("Wechat", Platform.lastShare.get("platform"));
        assertEquals("好友助力", Platform.lastShare.get("text"));
    }

    private static void install(GameDriver d, String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(d.game.getPackageManager()).installPackage(info);
    }

    /** A14: the server's notices after login, their links, and "不再提示" marking one read. */
    @Test
    public void noticesFollowLoginAndOnlyTickedOnesAreMarkedRead() throws Exception {
        GameDriver d = GameStart.started();
        d.server.settings.put("notices", new JSONArray()
                .put(new JSONObject().put("id", "7").put("content", "<p>停服维护</p>\n<p><a href=\"https://example.org/n7\">详情</a></p>"))
                .put(new JSONObject().put("id", "8").put("content", "<p>新服开启</p>")));
        d.server.store.create("noticeplayer", "secret1");
        d.login("noticeplayer", "secret1");
        assertTrue(d.waitFor(() -> d.find("notice_lin") != null));
        WebView notice = shown(d);
        assertEquals("<span>停服维护</span><br/><span><a href=\"https://example.org/n7\">详情</a></span><br/>",
                shadowOf(notice).getLastLoadDataWithBaseURL().data);

        // The player taps the link: it opens in the full-page browser, the notice stays.
        assertTrue(shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, "https://example.org/n7"));
        Intent link = shadowOf(d.game).getNextStartedActivity();
        assertEquals(FullwebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://example.org/n7", link.getStringExtra("clientUrl"));

        d.click("no_point");
        d.click("title_right");
        assertEquals("<span>新服开启</span><br/>", shadowOf(shown(d)).getLastLoadDataWithBaseURL().data);
        d.click("no_point");
        d.click("no_point");
        d.click("title_right");
        assertNull(d.find("notice_lin"));
        String memId = d.server.store.users.get("noticeplayer").memId;
        assertTrue(d.waitFor(() -> d.server.store.readNotices.containsKey(memId)));
        d.pass(500);
        assertEquals(Set.of("7"), d.server.store.readNotices.get(memId));
    }

    private static WebView shown(GameDriver d) {
        return (WebView) ((ViewGroup) d.find("notice_lin")).getChildAt(0);
    }
}
