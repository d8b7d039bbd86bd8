/*
 * A single hook for the callback map; implementations must accept a null argument.
 */
package com.game.sdk.callback;

import org.json.JSONObject;

/**
 * 广告回调配置（callback_map），可能为 null
 */
public interface AdvertCallback {

    void onAllResult(JSONObject callbackMap);
}
