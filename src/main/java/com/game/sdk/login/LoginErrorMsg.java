/*
 * Carries the message text given to OnLoginListener.loginError.
 */
package com.game.sdk.login;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {

    public String msg;
}
