/*
 * Single-method listener for the result of loading a saved account.
 */
package com.game.sdk.login;

import com.game.sdk.bean.UserInfo;

/**
 * 已保存账号的加载结果，没有时为 null
 */
public interface LoginResultListener {

    void onResult(UserInfo info);
}
