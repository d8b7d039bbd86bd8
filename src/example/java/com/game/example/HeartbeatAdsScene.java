/*
 * Scene: heartbeat and update, lifecycle, ads, crash report and dev info (issue 7). What the ad
 * services were told so far; the player leaves the game and comes back; the heartbeat alarm goes
 * off, announces the new version, and the player downloads it; a worker thread of the game fails;
 * the developer looks at the dev info.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.game.sdk.YTAppService;
import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.view.dialog.DeviceInfoDialog;
import com.kwai.monitor.log.TurboAgent;

import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class HeartbeatAdsScene {

    private HeartbeatAdsScene() {
    }

    static void run(GameDriver d) throws Exception {
        System.out.println("[ads] toutiao was told: " + AppLog.EVENTS);
        System.out.println("[ads] kuaishou was told: " + TurboAgent.EVENTS);
        System.out.println("[ads] oaid: " + YTAppService.sdkConfig.oaid);
        int toutiao = AppLog.EVENTS.size();
        int kuaishou = TurboAgent.EVENTS.size();
        d.controller.pause();
        d.controller.resume();
        System.out.println("[lifecycle] pause, resume: toutiao " + since(AppLog.EVENTS, toutiao)
                + ", kuaishou " + since(TurboAgent.EVENTS, kuaishou));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) d.game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm beat = alarms.peekNextScheduledAlarm();
        System.out.println("[heartbeat] alarm every " + beat.getIntervalMs() / 1000 + " s; it goes off");
        alarms.fireAlarm(beat);
        d.waitFor(() -> d.find("version_nb") != null);
        System.out.println("[heartbeat] beats at the server " + d.server.store.heartbeats + ":" + d.screen());
        d.click("confirm");
        d.waitFor(() -> "100%".equals(d.text("file_progress")));
        System.out.println("[update] downloading:" + d.screen());
        System.out.println("[update] install: " + d.waitForStarted(i -> Intent.ACTION_VIEW.equals(i.getAction())));

        int logs = d.server.store.clientLogs.size();
        new Thread(() -> {
            throw new IllegalStateException("存档损坏");
        }, "game-save").start();
        d.waitFor(() -> d.server.store.clientLogs.size() > logs);
        String log = URLDecoder.decode(d.server.store.clientLogs.get(logs), StandardCharsets.UTF_8);
        System.out.println("[crash] the server's client log: " + log.substring(0, log.indexOf('\n')));

        DebugDevUtil.showData(d.game);
        System.out.println("[dev] request times:" + d.screen());
        d.clickText("关闭");
        DeviceInfoDialog.show(d.game, true, null);
        System.out.println("[dev] device info:" + d.screen());
        d.clickText("关闭");
    }

    private static List<String> since(List<String> events, int from) {
        return new ArrayList<>(events.subList(from, events.size()));
    }
}
