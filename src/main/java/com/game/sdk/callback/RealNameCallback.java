/*
 * A single success hook; the JSON text is passed on without being parsed.
 */
package com.game.sdk.callback;

/**
 * 实名认证结果，json 含生日和年龄
 */
public interface RealNameCallback {

    void onRealSuccess(String json);
}
