/*
 * Drives the example game under Robolectric, the way a player would: it starts the stand-in
 * server, builds the game's activity, idles the main looper while the SDK works, finds the SDK's
 * windows and dialogs, types into their fields and taps their views.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class GameDriver implements AutoCloseable {

    private static final long TIMEOUT_MS = 20000;
    public final StubServer server;
    public ActivityController<ExampleGameActivity> controller;
    public ExampleGameActivity game;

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
        idle();
        return game;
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

    /** Waits for the game's next callback that starts with the prefix and returns it. */
    public String waitForCallback(String prefix) {
        int seen = 0;
        for (String line : game.callbacks) {
            if (line.startsWith(prefix)) {
                seen++;
            }
        }
        final int before = seen;
        String[] found = new String[1];
        waitFor(() -> {
            int n = 0;
            for (String line : game.callbacks) {
                if (line.startsWith(prefix) && ++n > before) {
                    found[0] = line;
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
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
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
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }
}
