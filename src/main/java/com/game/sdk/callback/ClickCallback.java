/*
 * confirm and cancel each correspond to one of the dialog's two buttons.
 */
package com.game.sdk.callback;

/**
 * 两个按钮弹窗的结果
 */
public interface ClickCallback {

    void confirm();

    void cancel();
}
