/*
 * Runs the example game from its first start against the server's init route. It covers the
 * privacy agreement, init's success and the switches it stores, five tries on a refused code, a
 * lower-case cookie header and non-object data, a fatal code that is reported and not retried, and
 * a forced update. @Before wraps the init route so that every request is recorded in inits. @After
 * puts the saved handler back, dismisses the static agreement dialog and closes the driver.
 * waitWithClock moves the game's clock on while waiting, which the tests with delayed retries
 * need.
 */
package com.game.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.example.GameDriver;
import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.base.HttpDataSource;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.AgreementDialog;
import com.game.sdk.view.dialog.VersionUpdateDialog;
import com.game.stubserver.Reply;
import com.game.stubserver.Request;
import com.game.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The privacy agreement and init, from the example game's start to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private static final String INIT = "/sdk/init.php";
    private GameDriver d;
    /**
     * The handler the server had before wrapping; the wrapper forwards to it, and stop() restores
     * it, so routes replaced by a test don't carry over.
     */
    private StubServer.Route serverInit;
    /** The init requests the server received. */
    private final List<Request> inits = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        d = new GameDriver();
        // Fetched before the route is replaced, or the wrapper would forward to itself.
        serverInit = d.server.route(INIT);
        d.server.route(INIT, req -> {
            inits.add(req);
            return serverInit.handle(req);
        });
    }

    @After
    public void stop() throws Exception {
        d.server.route(INIT, serverInit);
        // The dialog is a static of the SDK: one left open would stand for the next test's.
        AgreementDialog.dismiss();
        d.close();
    }

    /**
     * Tests edit this object in place to change what the server's next init reply holds.
     */
    private JSONObject init() throws Exception {
        return d.server.settings.getJSONObject("init");
    }

    /** Starts the game, agrees and grants the permissions, as a player on first install. */
    private void startAndAgree() {
        d.startGame();
        d.click("goto_game");
        d.answerPermissions(true);
    }

    /** Waits while the game's time runs on, so delayed posts (init's retries) come due. */
    private boolean waitWithClock(BooleanSupplier condition) {
        // Each poll moves the game's clock 100 ms on, so a retry posted with a delay comes due
        // while the condition is polled.
        return d.waitFor(() -> {
            d.pass(100);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void agreeingInitsAtTheServerAndLaterStartsSkipTheAgreement() throws Exception {
        // Switches are set before the start; the asserts below check that init copied them into
        // YTAppService.
        init().getJSONObject("data").put("heartbeat_cycle", 30).put("open_pic_captcha", 1);
        d.startGame();
        assertNotNull("the agreement on first start", d.find("goto_game"));
        d.click("goto_game");
        d.answerPermissions(true);
        assertTrue(d.waitFor(() -> !d.game.callbacks.isEmpty()));
        assertEquals("onInitSuccess 欢迎来到测试服", d.game.callbacks.get(0));
        // The first init request's body is parsed as JSON to check the gameid and agent it sent.
        JSONObject params = new JSONObject(inits.get(0).body);
        assertEquals("1001", params.getString("gameid"));
        assertEquals("example", params.getString("agent"));
        assertTrue(PreferencesUtil.getInitStatus(d.game));
        assertEquals(30, YTAppService.heartbeatIntervalSeconds);
        assertEquals("the image captcha switch", 1, YTAppService.openPicCaptcha);
        assertTrue("the client holds the session init opened",
                d.server.store.sessions.contains(HttpDataSource.sessionCookieId));

        // A game asking again for the SDK is answered at once, with no second init.
        List<String> again = new ArrayList<>();
        // getInstance after init answers the callback at once with the already-initialised
        // message, so again holds it by the next line.
        YTSDKManager.getInstance(d.game, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                again.add(msg);
            }

            @Override
            public void onInitFail(String msg) {
                again.add(msg);
            }
        });
        assertEquals(List.of("已初始化"), again);
        // Asking with no callback is answered with none.
        YTSDKManager.getInstance(d.game, null);

        // With init's session, the login button opens the login window and doesn't init again.
        d.game.login.performClick();
        assertTrue(d.waitFor(() -> d.find("hand_et_username") != null));
        // Still one request: the login window came from init's session, with no second init.
        assertEquals(1, inits.size());

        // A restart keeps the saved init status, so the agreement is skipped but init still runs,
        // making the second request.
        d.close();
        d.startGame();
        assertNull("no agreement on a later start", d.find("goto_game"));
        assertTrue(d.waitFor(() -> d.game.callbacks.contains("onInitSuccess 欢迎来到测试服")));
        assertEquals(2, inits.size());
    }

    @Test
    public void aGameClosedBeforeTheAgreementShowsItAgainOnItsNextStart() throws Exception {
        // Closing before agreeing saves no status, so the next start shows the agreement again,
        // and agreeing then inits.
        d.startGame();
        d.close();
        startAndAgree();
        assertTrue(d.waitFor(() -> d.game.callbacks.contains("onInitSuccess 欢迎来到测试服")));
    }

    @Test
    public void withoutAgreementTheSdkStaysUninitialised() {
        d.startGame();
        // The details link starts FullwebViewActivity; then unticking the box makes the confirm
        // give a toast and keep the agreement, with no permission asked, no init request, no
        // callback and no saved status.
        d.click("agreement_detials");
        assertEquals(FullwebViewActivity.class.getName(),
                shadowOf(d.game).getNextStartedActivity().getComponent().getClassName());
        d.click("no_point_check");
        d.click("goto_game");
        assertEquals("用户协议未勾选", d.toast());
        assertNotNull("the agreement stays", d.find("goto_game"));
        assertNull("no permission asked", shadowOf(d.game).getLastRequestedPermission());
        assertTrue(inits.isEmpty());
        assertTrue(d.game.callbacks.isEmpty());
        assertFalse(PreferencesUtil.getInitStatus(d.game));
    }

    @Test
    public void refusedInitFailsAfterFiveTriesAndTheLoginButtonInitsAgain() throws Exception {
        // Code 503 makes init try again: five requests, then onInitFail with the server's message,
        // and the status stays unset.
        init().put("code", 503).put("msg", "服务器维护中");
        startAndAgree();
        assertTrue(waitWithClock(() -> !d.game.callbacks.isEmpty()));
        assertEquals("onInitFail 服务器维护中", d.game.callbacks.get(0));
        assertEquals(5, inits.size());
        assertFalse(PreferencesUtil.getInitStatus(d.game));

        // No session: showLogin starts init again instead of the login window.
        init().put("code", 200).put("msg", "维护结束");
        // With no session, the login button runs init again instead of opening the window: a sixth
        // request, onInitSuccess with the new message, and no login fields.
        d.game.login.performClick();
        assertTrue(d.waitFor(() -> d.game.callbacks.contains("onInitSuccess 维护结束")));
        assertNull(d.find("hand_et_username"));
        assertEquals(6, inits.size());
    }

    @Test
    public void initReadsALowerCaseCookieAndFailsOnDataThatIsNoObject() throws Exception {
        // The session cookie comes under a lower-case header name, and init still takes s1 as the
        // session id.
        d.server.route(INIT, req -> Reply.ok(init().getJSONObject("data"), "欢迎").header("set-cookie", "HUOSHUID=s1; path=/"));
        startAndAgree();
        assertTrue(d.waitFor(() -> !d.game.callbacks.isEmpty()));
        assertEquals("onInitSuccess 欢迎", d.game.callbacks.get(0));
        assertEquals("s1", HttpDataSource.sessionCookieId);

        // Data is a string, not an object, so init ends in the network-error failure;
        // waitWithClock lets any delayed retries run, and the loading dialog must then be gone.
        d.server.route(INIT, req -> Reply.ok("维护中", ""));
        d.close();
        d.startGame();
        assertTrue(waitWithClock(() -> d.game.callbacks.contains("onInitFail 网络异常")));
        assertNull("the loading dialog is gone", d.find("tv_msg"));
    }

    @Test
    public void fatalInitErrorIsReportedAndNotRetried() throws Exception {
        // Code -27 is handled as fatal: the message goes to the client log and a toast, and five
        // seconds of game clock bring no retry, callback or loading dialog.
        init().put("code", -27).put("msg", "游戏已停止运营");
        startAndAgree();
        assertTrue(waitWithClock(() -> !d.server.store.clientLogs.isEmpty()));
        // The log body arrives URL-encoded, so it is decoded before the text is searched.
        String report = URLDecoder.decode(d.server.store.clientLogs.get(0), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("content=错误提示： 游戏已停止运营"));
        assertEquals("游戏已停止运营", d.toast());
        d.pass(5000);
        assertNull("no retry shows the loading dialog", d.find("tv_msg"));
        assertEquals(1, inits.size());
        assertTrue(d.game.callbacks.isEmpty());
    }

    @Test
    public void forcedUpdateFromInitShowsTheUpdateDialogWithoutCancel() throws Exception {
        // With forceupdate "1", the update dialog must offer confirm only and hold back init's
        // success callback.
        init().getJSONObject("data").put("version_check", new JSONObject()
                .put("url", "https://sdk.game.example/game.apk").put("game_version", "2.0")
                .put("tip", "修复已知问题").put("forceupdate", "1"));
        startAndAgree();
        assertTrue(d.waitFor(() -> d.find("version_nb") != null));
        assertTrue(d.screen(), d.screen().contains("«新版本 V2.0» «修复已知问题»"));
        assertNotNull(d.find("confirm"));
        assertNull("a forced update can't be cancelled", d.find("cacel"));
        assertTrue("the update dialog holds back init's success", d.game.callbacks.isEmpty());
        // The download fails (the host isn't found): nothing goes to the installer.
        d.click("confirm");
        // Once the dialog closes after the failed download, every started activity is drained, and
        // none may be an ACTION_VIEW to the installer.
        assertTrue(d.waitFor(() -> !VersionUpdateDialog.isShowing()));
        for (Intent i = shadowOf(d.game).getNextStartedActivity(); i != null; i = shadowOf(d.game).getNextStartedActivity()) {
            assertNotEquals(Intent.ACTION_VIEW, i.getAction());
        }
    }
}
