/*
 * Implementations should null-check result in onNetFail, because CardUtil passes null when the
 * device is offline.
 */
package com.game.sdk.callback;

import com.game.sdk.bean.ServerResponse;

/**
 * 网络请求结果；失败时 result 可能为 null
 */
public interface NetCallBack {

    void onNetSuccess(ServerResponse result);

    void onNetFail(ServerResponse result);
}
