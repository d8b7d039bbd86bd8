/*
 * Single-method listener that passes LoginMessage events between login sub-pages.
 */
package com.game.sdk.login;

import com.game.sdk.bean.LoginMessage;

/**
 * 登录子页面之间的事件；null 表示返回普通登录
 */
public interface LoginEventListener {

    void onEvent(LoginMessage message);
}
