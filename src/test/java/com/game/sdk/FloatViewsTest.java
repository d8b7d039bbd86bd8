package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.example.GameDriver;
import com.game.sdk.domain.base.HttpDataSource;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification bar, the floating ball and its user center. The bar's test runs
 * first: its first tap comes before any login of this JVM. The user center and the notice window
 * keep the first activity that opens them, so the tests of the user center's pages
 * (RechargeBridgeTest, ShareTest) and of the notices (NoticeTest) take their own JVMs.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FloatViewsTest {

    private GameDriver d;

    @After
    public void close() throws Exception {
        GameStart.close(d);
    }

    /** showNotificationBar. */
    @Test
    public void a_barShowsOnceLoggedInAndHidesAfterThreeSeconds() throws Exception {
        d = GameStart.started();
        d.game.notificationBar.performClick();
        d.idle();
        assertNull(d.find("notificationbar_content"));

        d.server.store.create("barplayer", "secret1");
        d.login("barplayer", "secret1");
        // The login brings the server's notice window after its callback: counted once it is up.
        assertTrue(d.waitFor(() -> d.find("notice_lin") != null));
        int windows = d.windows().size();
        long tapped = SystemClock.uptimeMillis();
        d.game.notificationBar.performClick();
        d.idle();
        assertEquals("游戏即将上线,敬请期待!!!!哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈",
                d.text("notificationbar_content"));
        // Idling ran the bar's 500 ms slide-in; the bar goes 3 s after the tap.
        d.pass(tapped + 2800 - SystemClock.uptimeMillis());
        View content = d.find("notificationbar_relative");
        assertTrue("the content slid down within the bar", content.getTranslationY() > 0);
        assertEquals(content.getRootView().getHeight() - content.getHeight(), content.getTranslationY(), 0);
        d.pass(300);
        assertNull(d.find("notificationbar_content"));
        assertEquals(windows, d.windows().size());
    }

    /** A tap after the switch of account, before the next login, hides the bar; after the login a tap shows it. */
    @Test
    public void b_barShowsAgainAfterTheNextLogin() throws Exception {
        d = GameStart.loggedIn("barplayer2", "secret1");
        d.game.notificationBar.performClick();
        d.game.switchAccount.performClick();
        assertTrue(d.waitFor(() -> d.find("hand_et_username") != null));
        d.game.notificationBar.performClick();
        d.idle();
        assertNull(d.find("notificationbar_content"));
        d.type("hand_et_username", "barplayer2");
        d.type("hand_et_pwd", "secret1");
        assertNotNull(d.clickForCallback("btn_hand_login", "loginSuccess"));
        d.game.notificationBar.performClick();
        d.idle();
        assertNotNull(d.find("notificationbar_content"));
        d.pass(3100);
        assertNull(d.find("notificationbar_content"));
    }

    /** A finger held on the ball slid half out brings it back and moves it; so does a straight drag. */
    @Test
    public void ballSlidOutFollowsAHeldFingerAndAStraightDrag() throws Exception {
        d = GameStart.loggedIn("dragplayer", "secret1");
        View icon = d.find("iv_float_rel");
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getRootView().getLayoutParams();
        d.pass(6000);
        press(icon, MotionEvent.ACTION_DOWN, 20, 20);
        press(icon, MotionEvent.ACTION_MOVE, 60, 120);
        d.pass(300);
        press(icon, MotionEvent.ACTION_MOVE, 60, 220);
        assertEquals(220 - icon.getRootView().getMeasuredHeight() / 2, lp.y);
        press(icon, MotionEvent.ACTION_UP, 60, 220);
        d.touch("iv_float_rel", 60, 220, 300, 220);
        assertEquals(d.game.getWindowManager().getDefaultDisplay().getWidth(), lp.x);
    }

    private static void press(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The floating ball and the user center with the server's tabs and pages. */
    @Test
    public void ballFadesDocksAndOpensTheServersTabs() throws Exception {
        d = GameStart.loggedIn("ballplayer", "secret1");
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
}
