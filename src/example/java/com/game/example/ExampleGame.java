/*
 * The start: runs the example game against the stand-in server and prints what the screen shows
 * and every callback the SDK makes. Run with: mvn -q test -Dtest=ExampleGame
 */
package com.game.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        try (GameDriver d = new GameDriver()) {
            d.startGame();
            System.out.println("[screen] first start:" + d.screen());
            d.click("goto_game");
            d.answerPermissions(true);
            System.out.println("[game] init answered: " + d.waitForCallback("onInit"));
        }
    }
}
