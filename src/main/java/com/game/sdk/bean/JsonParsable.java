/*
 * Contract for objects that load their state from a JSON object, write it back to one, and supply
 * display text.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 可由 JSON 填充的数据对象
 */
public interface JsonParsable {

    String getDisplayText();

    void parseJson(JSONObject json);

    JSONObject toJson();
}
