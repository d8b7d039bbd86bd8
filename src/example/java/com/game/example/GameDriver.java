/*
 * Drives the example game under Robolectric, the way a player would: it starts the stand-in
 * server, builds the game's activity, idles the main looper while the SDK works, finds the SDK's
 * windows and dialogs, types into their fields and taps their views.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.stubserver.StubServer;
import com.ktgame.sj.platform.SJSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public final class GameDriver implements AutoCloseable {

    private static final long TIMEOUT_MS = 20000;
    public final StubServer server;
    public ActivityController<ExampleGameActivity> controller;
    public ExampleGameActivity game;
    /** The indexes of the game's callbacks that the waits have returned. */
    private final Set<Integer> returned = new HashSet<>();

    public GameDriver() throws Exception {
        server = StubServer.start();
    }

    /** Builds and resumes the game's activity, as the launcher would. */
    public ExampleGameActivity startGame() {
        // A device has an ANDROID_ID; the ad and OAID stand-ins derive their ids from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        returned.clear();
        idle();
        return game;
    }

    /** Builds and resumes the aggregator plug-in's game (ExamplePlugin), as the launcher would. */
    public PluginGameActivity startPlugin() {
        PluginGameActivity plugin = Robolectric.buildActivity(PluginGameActivity.class).setup().get();
        idle();
        return plugin;
    }

    /** Waits for the first result the plug-in reported to its host by this callback from that index on. */
    public SJSDK.Result waitForResult(String name, int from) {
        List<SJSDK.Result> results = SJSDK.getInstance().results;
        SJSDK.Result[] found = new SJSDK.Result[1];
        waitFor(() -> {
            for (int i = from; i < results.size(); i++) {
                if (results.get(i).name.equals(name)) {
                    found[0] = results.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts of the latest dialog, or null when none is showing. */
    public String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; false after the time-out. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Waits for the game's first callback that starts with the prefix and that no wait has returned
     * yet (it may have come during the previous step) and returns it; null after the time-out.
     */
    public String waitForCallback(String prefix) {
        return callbackFrom(0, prefix);
    }

    /** Taps the view and waits for the callback that starts with the prefix which the tap brings. */
    public String clickForCallback(String idName, String prefix) {
        int before = game.callbacks.size();
        click(idName);
        return callbackFrom(before, prefix);
    }

    private String callbackFrom(int from, String prefix) {
        int[] found = {-1};
        waitFor(() -> {
            for (int i = from; i < game.callbacks.size(); i++) {
                if (!returned.contains(i) && game.callbacks.get(i).startsWith(prefix)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        if (found[0] < 0) {
            return null;
        }
        returned.add(found[0]);
        return game.callbacks.get(found[0]);
    }

    /** Waits for the game to start the activity that the test picks, passing over the others it started; its intent, or null. */
    public Intent waitForStarted(Predicate<Intent> which) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(game).getNextStartedActivity(); i != null; i = shadowOf(game).getNextStartedActivity()) {
                if (which.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The roots of every window the SDK added (floating windows and dialogs), latest last. */
    public List<View> windows() {
        WindowManager wm = (WindowManager) game.getSystemService(Activity.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return new ArrayList<>(shadow.getViews());
    }

    /** The shown view with this id name in the latest window that has one, or null. */
    public View find(String idName) {
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public void click(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on screen: " + screen());
        }
        v.performClick();
        idle();
    }

    public void type(String idName, String text) {
        TextView v = (TextView) find(idName);
        if (v == null) {
            throw new AssertionError("no field " + idName + " on screen: " + screen());
        }
        v.setText(text);
    }

    /** The text of the shown view with this id name, or null when none is shown. */
    public String text(String idName) {
        TextView v = (TextView) find(idName);
        return v == null ? null : v.getText().toString();
    }

    /** Answers the SDK's last permission request as a player would. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The answer ends the request, as the system's would, so the next one isn't refused as a second at once.
        ReflectionHelpers.setField(Activity.class, game, "mHasCurrentPermissionsRequest", false);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Installs the app with this package name on the player's phone. */
    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** Logs in through the login window with a typed account; the loginSuccess line, or null. */
    public String login(String name, String pwd) {
        game.login.performClick();
        waitFor(() -> find("hand_et_username") != null);
        type("hand_et_username", name);
        type("hand_et_pwd", pwd);
        return clickForCallback("btn_hand_login", "loginSuccess");
    }

    /** Taps the shown view with this text, or its nearest clickable parent, in the latest window that has it. */
    public void clickText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), text);
            while (v != null && !v.isClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no text " + text + " on screen: " + screen());
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Puts a finger on the shown view with this id name at (x1, y1) (screen pixels), moves it to
     * (x2, y2) and lifts it there; the same point twice is a tap.
     */
    public void touch(String idName, float x1, float y1, float x2, float y2) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on screen: " + screen());
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        if (x1 != x2 || y1 != y2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Taps the floating ball and waits until the user center has loaded its first page; that page's WebView. */
    public WebView openUserCenter() {
        touch("iv_float_rel", 10, 10, 10, 10);
        waitFor(() -> find("mainWebView") != null && shadowOf((WebView) find("mainWebView")).getLastLoadedUrl() != null);
        return (WebView) find("mainWebView");
    }

    /** The page's script runs on its own thread; the bridge hands each call to the UI thread. */
    public static void fromPage(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        js.join();
    }

    /** Lets this much of the game's time go by: the SDK's timers and animations run. */
    public void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the SDK's windows show, one window a line. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            if (root.isShown()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(root, texts);
                sb.append("\n  [").append(root.getClass().getSimpleName()).append("]").append(texts);
            }
        }
        return sb.toString();
    }

    private static void collectTexts(View v, StringBuilder into) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.append(" «").append(((TextView) v).getText()).append('»');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), into);
            }
        }
    }

    @Override
    public void close() throws Exception {
        // The SDK's last requests (such as the notices after a login) are answered before the game
        // closes; answered later, the next start's empty store would refuse their session.
        waitFor(() -> server.quietFor(300));
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }
}
