package com.game.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.example.GameDriver;

/** The example game started as a player starts it: the agreement accepted and init answered. */
public final class GameStart {

    private GameStart() {
    }

    public static GameDriver started() throws Exception {
        GameDriver d = new GameDriver();
        d.startGame();
        d.click("goto_game");
        d.answerPermissions(true);
        // A second start in the same JVM inits as soon as the agreement is accepted (permissions granted).
        assertTrue(d.waitFor(() -> d.game.callbacks.stream().anyMatch(c -> c.startsWith("onInitSuccess"))));
        return d;
    }

    /** Started, with this account made on the server and logged in through the login window. */
    public static GameDriver loggedIn(String name, String pwd) throws Exception {
        GameDriver d = started();
        d.server.store.create(name, pwd);
        assertNotNull(d.login(name, pwd));
        return d;
    }

    /**
     * Closes the game once the SDK's windows, which outlive it, have run their pending frames: the
     * next test's start in this JVM removes them.
     */
    static void close(GameDriver d) throws Exception {
        d.pass(1000);
        d.close();
    }

    static String last(GameDriver d) {
        return d.game.callbacks.get(d.game.callbacks.size() - 1);
    }
}
