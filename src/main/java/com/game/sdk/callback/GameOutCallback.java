/*
 * Both methods pass a message; which method is called carries the choice.
 */
package com.game.sdk.callback;

/**
 * 游戏退出弹窗的结果：onSuccess 退出游戏，onFail 继续游戏
 */
public interface GameOutCallback {

    void onSuccess(String msg);

    void onFail(String msg);
}
