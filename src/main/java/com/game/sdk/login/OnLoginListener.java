/*
 * Login result listener supplied by the game: one success, one error.
 */
package com.game.sdk.login;

/**
 * 游戏的登录回调
 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack callBack);

    void loginError(LoginErrorMsg errorMsg);
}
