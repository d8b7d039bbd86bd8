/*
 * Starts the game and switches the server to a forced update, then checks the heartbeat end to
 * end. The checks are the one-minute immutable alarm, no heartbeat while the app is cached in the
 * background, one heartbeat in the foreground, an update dialog with no cancel button, the alarm
 * stopping while it shows, and the download ending in an APK install intent.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.game.example.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Collections;

/** Heartbeat and update. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatUpdateTest {

    @Test
    public void heartbeatInForegroundAnnouncesForcedUpdateAndDownloadsIt() throws Exception {
        GameDriver d = GameStart.started();
        // Changed after start, so only the next heartbeat reply carries the forced-update flag.
        d.server.settings.getJSONObject("heartbeat").getJSONObject("version_check").put("forceupdate", "1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) d.game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm beat = alarms.peekNextScheduledAlarm();
        // The repeating alarm's interval is 60000 ms, one minute.
        assertEquals(60000, beat.getIntervalMs());
        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue(shadowOf(beat.operation).isImmutable());

        // The game in the background: the alarm sends no heartbeat.
        RunningAppProcessInfo game = new RunningAppProcessInfo(d.game.getPackageName(), Process.myPid(), null);
        // Cached importance marks the app as background, so this fire must send nothing. The
        // single-entry heartbeat list below confirms it.
        game.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) d.game.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(game));
        alarms.fireAlarm(beat);
        d.idle();
        game.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The next alarm is peeked again rather than reusing beat, so whatever alarm is scheduled
        // at this point is the one fired.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(d.waitFor(() -> d.find("version_nb") != null));
        // A list of exactly one entry proves the background fire was skipped and the foreground
        // one was sent.
        assertEquals(Collections.singletonList(""), d.server.store.heartbeats);
        assertEquals("新版本 V1.0.1", d.text("version_nb"));
        assertNull("a forced update has no cancel", d.find("cacel"));
        assertTrue("the heartbeat stops while the update shows", alarms.getScheduledAlarms().isEmpty());

        d.click("confirm");
        assertTrue(d.waitFor(() -> "100%".equals(d.text("file_progress"))));
        // 153600 bytes / 1024 / 1024 ≈ 0.146, which is shown rounded as 0.15Mb.
        assertEquals(" / 0.15Mb", d.text("file_max"));
        Intent install = d.waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file's length matches the 153600 bytes served, so the full download
        // reached disk.
        assertEquals(153600, new File(install.getData().getPath()).length());
        d.close();
    }
}
