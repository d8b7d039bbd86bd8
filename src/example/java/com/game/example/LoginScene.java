/*
 * Scene: the login window (issue 3). A new player registers by phone with the SMS code the server
 * sent, enters the game, logs out (switch account) and logs in again by typing the account. The
 * player stays logged in for the scenes after it.
 */
package com.game.example;

final class LoginScene {

    private static final String PHONE = "13812345678";
    private static final String PASSWORD = "xingyou88";

    private LoginScene() {
    }

    static void run(GameDriver d) {
        d.game.login.performClick();
        d.waitFor(() -> d.find("tv_telregister") != null);
        System.out.println("[screen] login window:" + d.screen());
        d.click("tv_telregister");
        d.type("register_et_username", PHONE);
        d.type("register_et_pwd", PASSWORD);
        d.click("btn_register_send_code");
        // The SMS is there once the send button counts down.
        d.waitFor(() -> d.text("btn_register_send_code").startsWith("重新获取"));
        System.out.println("[login] SMS sent: toast «" + d.toast() + "»");
        d.type("register_et_code", d.server.store.smsCodes.get(PHONE));
        d.click("btn_tel_register");
        d.waitFor(() -> d.find("ll_close_save") != null);
        System.out.println("[screen] registered:" + d.screen());
        System.out.println("[login] enter game: " + d.clickForCallback("ll_close_save", "loginSuccess"));

        d.game.switchAccount.performClick();
        d.waitFor(() -> d.find("btn_hand_login") != null);
        System.out.println("[screen] logged out, login window again:" + d.screen());
        d.type("hand_et_username", PHONE);
        d.type("hand_et_pwd", PASSWORD);
        System.out.println("[login] account login: " + d.clickForCallback("btn_hand_login", "loginSuccess"));
    }
}
