/*
 * Reads one tab's name, icon URLs and target URL from a JSON object when it is constructed; there
 * are no setters, so these values never change afterwards.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 浮窗主页面的一个底部标签
 */
public class TabInfo {

    private String name;
    private String iconUrl;
    private String selectedIconUrl;
    private String url;

    /**
     * optString returns an empty string, not null, for a missing key, so every getter returns ""
     * when the server leaves that field out.
     */
    public TabInfo(JSONObject json) {
        name = json.optString("name");
        iconUrl = json.optString("icon_url");
        selectedIconUrl = json.optString("selected_icon_url");
        url = json.optString("url");
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getUrl() {
        return url;
    }
}
