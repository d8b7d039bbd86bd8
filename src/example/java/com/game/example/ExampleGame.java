/*
 * The start: runs the example game against the stand-in server. It prints the agreement as it
 * shows, agrees as a player would, answers the permission request, prints init's answer from the
 * server, then taps the game's login button, prints the login window and closes the game.
 * Run with: mvn -q test -Dtest=ExampleGame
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
        d.game.login.performClick();
        d.waitFor(() -> d.find("btn_hand_login") != null);
        System.out.println("[screen] login window:" + d.screen());
        d.close();
    }
}
