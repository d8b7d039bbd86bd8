/*
 * Scene: anti-fraud (issue 8). After the agreement the anti-fraud SDK started and its collector
 * posted this device's base info; the scene prints the device id the server gave back, then the
 * player taps the game's login button (down, a small move, up), and the collector uploads those
 * touches at its next periodic flush.
 */
package com.game.example;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.game.sdk.advertUtils.ShuMeiUtil;
import com.ishumei.collect.EventCollector;

import org.json.JSONObject;

final class AntiFraudScene {

    private AntiFraudScene() {
    }

    static void run(GameDriver d) {
        d.waitFor(() -> !ShuMeiUtil.getDeviceId().isEmpty());
        System.out.println("[anti-fraud] device id from the server: " + ShuMeiUtil.getDeviceId());
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(down, down + 40 * i, actions[i], 120 + i, 300, 0.6f + 0.1f * i, 0.2f, 0, 1, 1, 0, 0);
            EventCollector.getInstance().recordTouch("onTouchEvent", "login", e);
            e.recycle();
        }
        int before = d.server.store.touchBatches.size();
        d.waitFor(() -> d.server.store.touchBatches.size() > before);
        for (JSONObject batch : d.server.store.touchBatches) {
            System.out.println("[anti-fraud] touches uploaded: " + batch.optJSONArray("wevent") + " smid=" + batch.optString("smid"));
        }
    }
}
