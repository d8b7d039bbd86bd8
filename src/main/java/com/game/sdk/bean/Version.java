package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 版本更新信息：init 和心跳返回的 version_check。
 * A null block (no version_check) gives empty values, and an empty url means no update.
 */
public class Version {

    private String url = "";
    private String game_version = "";
    private String tip = "";
    private String forceupdate = "";

    public Version(JSONObject versionJson) {
        if (versionJson != null) {
            url = versionJson.optString("url");
            game_version = versionJson.optString("game_version");
            tip = versionJson.optString("tip");
            forceupdate = versionJson.optString("forceupdate");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getGame_version() {
        return game_version;
    }

    public String getTip() {
        return tip;
    }

    /**
     * "1" 为强制更新
     */
    public String getForceupdate() {
        return forceupdate;
    }
}
