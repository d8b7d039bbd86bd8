/*
 * Checks how touches are uploaded, using server settings of batch size 3, at most 2 uploads and a
 * 5 s interval. Once the device id has arrived, three touches fill a batch that must go up within
 * 4 s. A fourth waits for the periodic flush, at least 5 s after the start. Three more after the
 * second upload are still missing at 11 s. touch passes events straight to
 * EventCollector.recordTouch, and waitFor polls every 20 ms until its condition holds or the time
 * runs out.
 */
package com.ishumei.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.MotionEvent;

import com.game.sdk.advertUtils.ShuMeiUtil;
import com.game.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Touches go up at once when a batch is full, else at the next periodic flush, and no more than the configured uploads. */
@RunWith(RobolectricTestRunner.class)
public class EventCollectorTest {

    @Test
    public void touchesGoUpInBatchesUpToTheLimit() throws Exception {
        StubServer server = StubServer.start();
        // Set before the collector starts so the limits are in place for its first touches.
        server.settings.getJSONObject("antifraud").put("batchSize", 3).put("maxUploads", 2).put("uploadInterval", 5);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e31");
        ShuMeiUtil.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // The uploads carry the device id as smid, so the touches must wait for it.
        assertTrue(waitFor(() -> !ShuMeiUtil.getDeviceId().isEmpty(), 20000));
        List<JSONObject> batches = server.store.touchBatches;

        long start = System.currentTimeMillis();
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_MOVE);
        touch(MotionEvent.ACTION_UP);
        assertTrue("a full batch goes up before the interval", waitFor(() -> batches.size() == 1, 4000));
        JSONObject batch = batches.get(0);
        assertEquals(ShuMeiUtil.getDeviceId(), batch.getString("smid"));
        JSONArray events = batch.getJSONArray("wevent");
        assertEquals(3, events.length());
        assertEquals("Down Move Up", events.getJSONObject(0).getString("action") + " "
                + events.getJSONObject(1).getString("action") + " " + events.getJSONObject(2).getString("action"));
        // seq counts from 0 in recording order, so the third touch has 2 and the next one, in a
        // new batch, has 3.
        assertEquals(2, events.getJSONObject(2).getInt("seq"));
        assertEquals("btn_login", events.getJSONObject(0).getString("target"));

        touch(MotionEvent.ACTION_CANCEL);
        assertTrue(waitFor(() -> batches.size() == 2, 20000));
        // This single touch did not fill a batch, so it went up with the periodic flush no earlier
        // than 5 s after the start.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        events = batches.get(1).getJSONArray("wevent");
        assertEquals(1, events.length());
        // ACTION_CANCEL is recorded with an empty action name.
        assertEquals("", events.getJSONObject(0).getString("action"));
        assertEquals(3, events.getJSONObject(0).getInt("seq"));

        // The upload limit is reached: later touches are dropped, also at the next periodic flush.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_MOVE);
        touch(MotionEvent.ACTION_UP);
        // The condition never holds, so this just sleeps until 11 s after the start, past the next
        // flush at about 10 s.
        waitFor(() -> false, start + 11000 - System.currentTimeMillis());
        assertEquals(2, batches.size());
    }

    private static void touch(int action) {
        // A touch at x 100, y 200 with pressure 0.5 and size 0.1; it is recycled after it has been
        // recorded.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 100, 200, 0.5f, 0.1f, 0, 1, 1, 0, 0);
        EventCollector.getInstance().recordTouch("onTouchEvent", "btn_login", e);
        e.recycle();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // Gives false once the deadline has passed, so a zero or negative wait returns at once
            // unless the condition already holds.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
