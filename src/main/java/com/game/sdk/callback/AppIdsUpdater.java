package com.game.sdk.callback;

/**
 * OAID 获取结果，"" 表示没有
 */
public interface AppIdsUpdater {

    void OnIdsAvalid(String ids);
}
