package com.game.sdk.callback;

/**
 * 设备信息采集完成，deviceInfoJson 为 JSON 对象文本
 */
public interface RomInfoCallBack {

    void onSuccess(String deviceInfoJson);
}
