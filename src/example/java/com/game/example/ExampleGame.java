/*
 * The start: runs the example game against the stand-in server and prints what the screen shows
 * and every callback the SDK makes. Run with: mvn -q test -Dtest=ExampleGame
 * Each scene plays one part of the game as a player would, on the input typed there.
 */
package com.game.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        GameDriver d = new GameDriver();
        d.startGame();
        System.out.println("[screen] first start:" + d.screen());
        d.click("goto_game");
        d.answerPermissions(true);
        System.out.println("[game] init answered: " + d.waitForCallback("onInit"));
        // scenes: login window (issue 3)
        LoginScene.run(d);
        // scenes: role report, real name (issue 5)
        RoleScene.run(d);
        // scenes: payment (issue 4)
        PayScene.run(d);
        // scenes: floating ball, user center, notification bar, notices, share (issue 6)
        FloatScene.run(d);
        // scenes: heartbeat and update, lifecycle, ads, crash report and dev info (issue 7)
        HeartbeatAdsScene.run(d);
        // scenes: anti-fraud (issue 8)
        AntiFraudScene.run(d);
        // scenes: switch account, H5 bridge, exit: last (issue 5)
        SwitchBridgeExitScene.run(d);
        // No d.close(): the game has exited, and its next looper turn would run exitGame's System.exit.
    }
}
