package com.game.sdk.callback;

/**
 * 滑块验证码通过，rid 为验证请求 id
 */
public interface AllCallback {

    void onAllResult(CharSequence rid);
}
