package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.widget.TextView;

import com.game.example.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A13: showNotificationBar. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {

    @Test
    public void barShowsOnceLoggedInAndHidesAfterThreeSeconds() throws Exception {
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
}
