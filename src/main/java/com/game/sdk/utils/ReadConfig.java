/*
 * Reads the game's SDK settings from the host app's manifest meta-data and writes them into static
 * YTAppService fields, where the request builders read them. Both readers fetch the meta-data
 * Bundle afresh and never throw for missing entries: absent keys become "", and an unparsable
 * baidu app id becomes 0. getGameAndAppId must run before any signed request is built, because
 * ParamsObjUtil reads the ids it sets.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;

/**
 * 读取游戏的 SDK 配置：宿主应用 AndroidManifest.xml 中 &lt;application&gt; 下的 &lt;meta-data&gt;
 */
public class ReadConfig {

    private static final String KEY_GAME_ID = "YT_GAME_ID";
    private static final String KEY_APP_ID = "YT_APP_ID";
    private static final String KEY_AGENT = "YT_AGENT";
    private static final String KEY_AGENT_GAME = "YT_AGENT_GAME";
    /** "1" 时百度使用内置 key */
    private static final String KEY_BAIDU_DEFAULT = "YT_BAIDU_DEFAULT";
    private static final String KEY_BAIDU_APP_ID = "YT_BAIDU_APP_ID";
    private static final String KEY_BAIDU_APP_KEY = "YT_BAIDU_APP_KEY";

    /**
     * 游戏 id、应用 id、渠道，以及宿主应用的版本号
     */
    public static void getGameAndAppId(Context context) {
        Bundle meta = readMetaData(context);
        YTAppService.gameId = getString(meta, KEY_GAME_ID);
        YTAppService.appId = getString(meta, KEY_APP_ID);
        YTAppService.agent = getString(meta, KEY_AGENT);
        YTAppService.agentGame = getString(meta, KEY_AGENT_GAME);
        // If the package lookup fails, versionCode and version keep their earlier values.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            YTAppService.versionCode = String.valueOf(info.versionCode);
            YTAppService.version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("catch", "err: ", e);
        }
        Logger.msg("游戏配置 gameId=" + YTAppService.gameId + " appId=" + YTAppService.appId
                + " agent=" + YTAppService.agent);
    }

    /**
     * 百度统计：appData "1" 使用内置 key，baiduAppId 为 app id，baiduAppKey 为 app key
     */
    public static void getBaiDuInfo(Context context) {
        Bundle meta = readMetaData(context);
        YTAppService.appData = getString(meta, KEY_BAIDU_DEFAULT);
        String appId = getString(meta, KEY_BAIDU_APP_ID);
        try {
            // trim lets a padded value such as " 123 " parse. A non-numeric value lands in the
            // catch and gives 0.
            YTAppService.baiduAppId = TextUtils.isEmpty(appId) ? 0 : Integer.parseInt(appId.trim());
        } catch (NumberFormatException e) {
            Log.e("catch", "err: ", e);
            YTAppService.baiduAppId = 0;
        }
        YTAppService.baiduAppKey = getString(meta, KEY_BAIDU_APP_KEY);
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("catch", "err: ", e);
        }
        // An empty Bundle lets getString return "" for every key instead of failing on null.
        return new Bundle();
    }

    /** 数字形式的值在 Bundle 里是 Integer，统一转成字符串；缺省为 "" */
    private static String getString(Bundle meta, String key) {
        // A manifest value written as 1001 comes back as Integer 1001 and is returned as "1001". A
        // boolean value would become "true".
        Object value = meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
