/*
 * Opens the example game's login window against the server and walks its flows: account login,
 * quick login, phone login, one-tap register, phone register and password reset. Then it checks
 * LoginUtils' input rules and how server errors keep the player in the window. open starts the
 * game, agrees, answers permissions and opens the window. call, sms and captcha poll until the
 * callback, SMS code or captcha picture they need is there. @After releases the LoginView
 * singleton, closes the driver and empties the saved-account table, because these outlive a single
 * test.
 */
package com.game.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.game.example.GameDriver;
import com.game.sdk.db.AccountDbHelper;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.view.login.LoginView;
import com.game.stubserver.Reply;
import com.game.stubserver.Store;
import com.game.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The login window's jobs from the example game's login button against the stand-in
 * server; then LoginUtils' input rules and the server's error answers that the views handle.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest {

    /**
     * The phone number used for phone login, register and reset; the phone rules accept it, and
     * the same number short one digit is refused.
     */
    private static final String PHONE = "13800138000";
    /**
     * Path of the captcha-picture route that one test replaces and restores.
     */
    private static final String VERIFY = "/index.php/Web/Register/verify";
    private GameDriver d;

    @Before
    public void server() throws Exception {
        d = new GameDriver();
    }

    @After
    public void close() throws Exception {
        // the login window, its sub-views and the saved accounts are the SDK's statics: one run's stand for the next
        if (d.game != null) {
            // Released only when a game was started; inputRules never starts one.
            LoginView.getInstance().release();
        }
        d.close();
        // Empties the saved accounts in the application's database, so the next test's quick login
        // can't find this test's account.
        AccountDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("account", null, null);
    }

    @Test
    public void accountLogin() throws Exception {
        // With identity_switch on, a login by a user with no ID number must end at the real-name
        // window.
        d.server.settings.getJSONObject("user").put("identity_switch", 1);
        d.server.store.create("abc", "abc12345");
        Store.User user = d.server.store.create("player01", "abc12345");
        open(true);
        d.type("hand_et_username", "abc");
        d.type("hand_et_pwd", "abc12345");
        d.click("btn_hand_login");
        // A 3-letter name is refused by the length rule before any request goes out.
        assertEquals("账号只能由6至16位英文或数字组成", d.toast());
        handLogin("player01", "abc99999");
        // call waits for the first loginError, and the same message also shows as a toast.
        assertEquals("loginError 密码错误", call("loginError", 1));
        assertEquals("密码错误", d.toast());
        // the 3-letter account was never sent: its user on the server has no session
        assertNull(d.server.store.users.get("abc").token);
        handLogin("player01", "abc12345");
        String line = call("loginSuccess", 1);
        assertEquals("loginSuccess mem_id=" + user.memId + " user_token=" + user.token, line);
        Context ctx = d.game;
        assertTrue(AccountDbHelper.getInstance(ctx).hasUser(ctx, "player01"));
        // The saved account file holds the name and password joined by a comma.
        assertEquals("player01,abc12345", FilesUtil.readAccountFile(ctx, 0));
        // no ID number and the server requires one: the real-name window
        assertTrue(d.waitFor(() -> d.find("et_id") != null));
    }

    @Test
    public void quickLoginUsesTheSavedAccount() throws Exception {
        d.server.store.create("player02", "abc12345");
        open(true);
        handLogin("player02", "abc12345");
        assertNotNull(call("loginSuccess", 1));
        // With a saved account, the login button opens quick login, which logs in by itself: the
        // second loginSuccess.
        d.game.login.performClick();
        assertTrue(d.waitFor(() -> d.find("tv_quick_username") != null));
        assertEquals("player02， 欢迎回来", d.text("tv_quick_username"));
        assertNotNull(call("loginSuccess", 2));
        // its switch link stops the countdown and goes to account login
        d.game.login.performClick();
        // A third tap shows quick login again, and its switch link is clicked before it can log
        // in.
        assertTrue(d.waitFor(() -> d.find("tv_cut_login") != null));
        d.click("tv_cut_login");
        // Waits 3.5 seconds by the wall clock, then the account window must still show with no
        // third loginSuccess.
        long end = System.currentTimeMillis() + 3500;
        d.waitFor(() -> System.currentTimeMillis() > end);
        assertNotNull(d.find("btn_hand_login"));
        assertEquals(2, d.game.callbacks.stream().filter(c -> c.startsWith("loginSuccess")).count());
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        Store.User user = phoneUser("abc12345");
        open(true);
        d.click("tv_tellogin");
        d.type("tel_et_username", PHONE);
        d.click("btn_tel_send_code");
        d.type("tel_et_code", sms("btn_tel_send_code"));
        d.click("btn_tel_login");
        assertEquals("loginSuccess mem_id=" + user.memId, call("loginSuccess", 1).split(" user_token")[0]);
    }

    @Test
    public void oneTapRegisterSavesTheAccountToTheAlbumAndEntersTheGame() throws Exception {
        // Storage is denied at init, so saving the account image later has to ask for it again.
        open(false);
        d.click("tv_fast_register");
        assertTrue(d.waitFor(() -> d.text("fast_et_username").length() > 0));
        String name = d.text("fast_et_username");
        d.click("btn_fast_register");
        assertTrue(d.waitFor(() -> d.find("save_account_img") != null));
        assertEquals("账号:" + name, d.text("fast_sucess_tv_username"));
        // The generated password is read from the server's store and must match the success page.
        assertEquals("密码:" + d.server.store.users.get(name).password, d.text("fast_sucess_tv_password"));
        // storage was denied at init: saving asks for it, and the game forwards the answer (code 32)
        d.click("save_account_img");
        d.answerPermissions(true);
        assertEquals("loginSuccess mem_id=" + d.server.store.users.get(name).memId,
                call("loginSuccess", 1).split(" user_token")[0]);
        assertTrue(d.toast().startsWith("保存到:"));
        // Exactly one image file is in the album folder after saving.
        assertEquals(1, FilesUtil.getExternalRoot("星游").list().length);
    }

    @Test
    public void unsavedAccountImageIsNotReportedSaved() throws Exception {
        // a file stands where the album folder goes: the image can't be written
        assertTrue(FilesUtil.getExternalRoot("星游").createNewFile());
        open(true);
        d.click("tv_fast_register");
        assertTrue(d.waitFor(() -> d.text("fast_et_username").length() > 0));
        d.click("btn_fast_register");
        assertTrue(d.waitFor(() -> d.find("save_account_img") != null));
        d.click("save_account_img");
        assertNotNull(call("loginSuccess", 1));
        // String.valueOf keeps the check from throwing if no toast was shown at all.
        assertFalse(String.valueOf(d.toast()).startsWith("保存到:"));
    }

    @Test
    public void registerPagesShowTheCaptchaThePageAsksFor() throws Exception {
        // With the vendor switch set to 2, each register page asks for its captcha through the
        // bridge's imgCodeVendor call, and goBack returns to the login window for the next link.
        d.server.settings.getJSONObject("init").getJSONObject("data").put("open_pic_captcha", 1).put("pic_captcha_vendor", 2);
        open(true);
        for (String link : new String[] {"tv_fast_register", "tv_telregister"}) {
            d.click(link);
            RegisterWindowJavaScriptInterface qfsdk = (RegisterWindowJavaScriptInterface)
                    shadowOf((WebView) d.find("register_webview")).getJavascriptInterface("qfsdk");
            // The bridge call is made as the page would make it, and idle lets the UI work it
            // posts run before the view is looked up.
            GameDriver.fromPage(() -> qfsdk.jsCallBack("imgCodeVendor", "", "", "", ""));
            d.idle();
            assertNotNull(d.find("img_ver_code"));
            d.click("btn_ver_code_cancel");
            assertNull(d.find("img_ver_code"));
            GameDriver.fromPage(() -> qfsdk.jsCallBack("goBack", "", "", "", ""));
            d.idle();
        }
    }

    @Test
    public void phoneRegisterWithImageCaptchaAndSmsCode() throws Exception {
        d.server.settings.getJSONObject("init").getJSONObject("data").put("open_pic_captcha", 1);
        open(true);
        registerUntilCaptcha();
        // The code typed is the one the server stored for the picture shown; confirming it makes
        // the view send the SMS code.
        d.type("et_ver_code", captcha());
        d.click("btn_ver_code_confirm");
        d.type("register_et_code", sms("btn_register_send_code"));
        d.click("btn_tel_register");
        // ll_close_save belongs to the success page; closing it logs the new phone account in.
        assertTrue(d.waitFor(() -> d.find("ll_close_save") != null));
        assertEquals("账号:" + PHONE, d.text("fast_sucess_tv_username"));
        assertNull(d.find("btn_tel_register"));
        d.click("ll_close_save");
        assertEquals("loginSuccess mem_id=" + d.server.store.byPhone(PHONE).memId,
                call("loginSuccess", 1).split(" user_token")[0]);
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        phoneUser("old12345");
        open(true);
        d.click("btn_forget");
        d.type("et_username_forget", PHONE);
        d.type("et_pwd_forget", "new12345");
        d.click("btn_send_code_forget");
        d.type("et_code_forget", sms("btn_send_code_forget"));
        // After the reset, the window goes back to account login, where the new password must
        // work.
        d.click("btn_forgetPassword_forget");
        assertTrue(d.waitFor(() -> d.find("btn_hand_login") != null));
        assertEquals("密码修改成功", d.toast());
        handLogin(PHONE, "new12345");
        assertNotNull(call("loginSuccess", 1));
    }

    @Test
    public void inputRules() {
        // LoginUtils is called directly with a plain Activity; no game is started.
        Activity a = Robolectric.setupActivity(Activity.class);
        // Each row holds account, password and expected toast; the 17-character account and the
        // 5-character password fall outside 6 to 16.
        String[][] refused = {{"", "abc12345", "请输入账号"}, {"player01", "", "请输入密码"},
                {"玩家player01", "abc12345", "账号只能由6至16位英文或数字组成"},
                {"player01player017", "abc12345", "账号只能由6至16位英文或数字组成"},
                {"player01", "abc12", "密码只能由6至16位英文或数字组成"}};
        for (String[] r : refused) {
            assertFalse(LoginUtils.validateAccountAndPassword(a, r[0], r[1]));
            assertEquals(r[2], d.toast());
        }
        assertTrue(LoginUtils.validateAccountAndPassword(a, "player01", "abc12345"));
        // Ten digits are refused as a bad format.
        String[][] phones = {{"", "手机号码不能为空"}, {"1380013800", "手机号码格式错误"}};
        for (String[] r : phones) {
            assertFalse(LoginUtils.validatePhone(a, r[0]));
            assertEquals(r[1], d.toast());
        }
        assertTrue(LoginUtils.validatePhone(a, PHONE));
        // one-tap register's names need letters and digits
        String[][] names = {{"abc1", "账号太短，至少6位"}, {"abcdefgh", "账号必须包含英文跟数字"}};
        for (String[] r : names) {
            assertFalse(LoginUtils.validateUsername(a, r[0]));
            assertEquals(r[1], d.toast());
        }
        assertTrue(LoginUtils.validateUsername(a, "12345abc"));
        // Seventeen letters: the password is too long.
        assertFalse(LoginUtils.validatePassword(a, "abcdefghijklmnopq"));
        assertEquals("密码太长，最多16位", d.toast());
        // The text "null" counts as an empty password.
        assertFalse(LoginUtils.checkPasswordWithToast(a, "null"));
        assertEquals("请输入密码", d.toast());
    }

    @Test
    public void registerErrorsAreShownAndTheCaptchaAsksAgain() throws Exception {
        d.server.settings.getJSONObject("init").getJSONObject("data").put("open_pic_captcha", 1);
        phoneUser("abc12345");
        open(true);
        registerUntilCaptcha();
        // A wrong code shows its error and loads a new picture, so captcha() again finds a single
        // stored code.
        d.type("et_ver_code", "x");
        d.click("btn_ver_code_confirm");
        assertTrue(d.waitFor(() -> "验证码错误".equals(d.toast())));
        // a wrong code loads a new picture
        d.type("et_ver_code", captcha());
        d.click("btn_ver_code_confirm");
        // the phone is taken: the server's message, and the captcha again
        assertTrue(d.waitFor(() -> "该手机号已注册".equals(d.toast())));
        // Clearing the users frees the phone, so the next confirm goes on to the SMS; a wrong SMS
        // code then fails the register with no success page.
        d.server.store.users.clear();
        d.type("et_ver_code", captcha());
        d.click("btn_ver_code_confirm");
        sms("btn_register_send_code");
        d.type("register_et_code", "000000x");
        d.click("btn_tel_register");
        assertTrue(d.waitFor(() -> "短信验证码错误".equals(d.toast())));
        assertNull(d.find("ll_close_save"));
    }

    @Test
    public void captchaPictureWithoutCookieIsShownAndWithoutNetworkFailsAtOnce() throws Exception {
        d.server.settings.getJSONObject("init").getJSONObject("data").put("open_pic_captcha", 1);
        // The real verify route is saved and put back in finally, since the test replaces it with
        // a bare 8x8 PNG sent without any cookie.
        StubServer.Route verify = d.server.route(VERIFY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        d.server.route(VERIFY, req -> Reply.raw("image/png", png.toByteArray()));
        try {
            open(true);
            registerUntilCaptcha();
            // With no active network, a tap to reload the picture fails at once with the retry
            // toast.
            shadowOf((ConnectivityManager) d.game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            d.click("iv_ver_code");
            assertTrue(d.waitFor(() -> "验证码加载失败，点击图片重试".equals(d.toast())));
        } finally {
            d.server.route(VERIFY, verify);
        }
    }

    @Test
    public void loginErrorsKeepThePlayerInTheWindow() throws Exception {
        d.server.store.create("player03", "abc12345");
        open(true);
        handLogin("player03", "abc12345");
        assertNotNull(call("loginSuccess", 1));
        // The password is changed on the server after the account was saved, so the next quick
        // login is refused and leads to account login.
        d.server.store.users.get("player03").password = "changed1";
        // quick login with a password changed elsewhere: the error, then account login
        d.game.login.performClick();
        assertEquals("loginError 密码错误", call("loginError", 1));
        assertTrue(d.waitFor(() -> d.find("btn_hand_login") != null));
        d.click("tv_tellogin");
        d.type("tel_et_username", PHONE);
        d.click("btn_tel_send_code");
        // PHONE has no user yet, so the SMS send is refused; the user is created after that.
        assertTrue(d.waitFor(() -> "该手机号未注册".equals(d.toast())));
        phoneUser("abc12345");
        d.click("ll_back_user_tel_login");
        d.click("btn_forget");
        d.type("et_username_forget", PHONE);
        d.type("et_pwd_forget", "new12345");
        // The code is typed without sending one for the reset, so it is refused and the stored
        // password stays.
        d.type("et_code_forget", "123456");
        d.click("btn_forgetPassword_forget");
        assertTrue(d.waitFor(() -> "短信验证码错误".equals(d.toast())));
        assertEquals("abc12345", d.server.store.byPhone(PHONE).password);
    }

    /** Starts the game, agrees, answers init's permissions and opens the login window. */
    private void open(boolean grant) {
        d.startGame();
        d.click("goto_game");
        d.answerPermissions(grant);
        assertNotNull(call("onInitSuccess", 1));
        d.game.login.performClick();
        assertTrue(d.waitFor(() -> d.find("btn_hand_login") != null));
    }

    private void registerUntilCaptcha() {
        d.click("tv_telregister");
        d.type("register_et_username", PHONE);
        d.type("register_et_pwd", "abc12345");
        d.click("btn_register_send_code");
        // Waits until the picture has a drawable, so callers can type its code.
        assertTrue(d.waitFor(() -> ((ImageView) d.find("iv_ver_code")).getDrawable() != null));
    }

    private void handLogin(String name, String pwd) {
        d.type("hand_et_username", name);
        d.type("hand_et_pwd", pwd);
        d.click("btn_hand_login");
    }

    /** The n-th callback that starts with the prefix, once the game has had it; null after the time-out. */
    private String call(String prefix, int n) {
        // Rebuilt on every poll so the matches are counted from the whole list each time; e.g.,
        // n=2 needs two lines with the prefix and returns the second.
        List<String> lines = new ArrayList<>();
        d.waitFor(() -> {
            lines.clear();
            d.game.callbacks.stream().filter(c -> c.startsWith(prefix)).forEach(lines::add);
            return lines.size() >= n;
        });
        // After the time-out with too few matches, null comes back for callers to assert on.
        return lines.size() >= n ? lines.get(n - 1) : null;
    }

    private Store.User phoneUser(String pwd) {
        // The phone number is also the account name, and phone is set so that byPhone and the
        // phone flows find this user.
        Store.User u = d.server.store.create(PHONE, pwd);
        u.phone = PHONE;
        return u;
    }

    /** The SMS code the server sent, once the view has its answer (the send button counts down). */
    private String sms(String sendButton) {
        // Waits for both the stored code and the button's countdown text, so the view has handled
        // the send answer before the code is typed.
        assertTrue(d.waitFor(() -> d.server.store.smsCodes.containsKey(PHONE) && d.text(sendButton).startsWith("重新获取")));
        return d.server.store.smsCodes.get(PHONE);
    }

    /** The code of the picture shown (the ones before it were checked). */
    private String captcha() {
        // One stored captcha with the confirm button showing means the current picture's code is
        // the only one there.
        assertTrue(d.waitFor(() -> d.server.store.captchas.size() == 1 && d.find("btn_ver_code_confirm") != null));
        return d.server.store.captchas.values().iterator().next();
    }
}
