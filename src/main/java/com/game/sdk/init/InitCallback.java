/*
 * Receives the outcome of SDK initialization as a message string.
 */
package com.game.sdk.init;

/**
 * SDK 初始化结果
 */
public interface InitCallback {

    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
