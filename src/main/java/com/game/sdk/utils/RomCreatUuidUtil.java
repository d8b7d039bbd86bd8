/*
 * Produces a device uuid that stays the same across calls. The first call derives it and stores it
 * in a separate preferences file, and later calls return the stored value.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备 uuid：首次由 ANDROID_ID 生成（取不到时随机），之后保存复用
 */
public class RomCreatUuidUtil {

    private static final String PREFS_NAME = "game_sdk_uuid";
    private static final String KEY_UUID = "uuid";

    /**
     * Synchronized, so two simultaneous first calls cannot each generate and store a different
     * random uuid.
     */
    public static synchronized String getMyuuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            String androidId = RomUtils.getAndroidId(context);
            // nameUUIDFromBytes builds an MD5-based uuid, so the same ANDROID_ID always gives the
            // same uuid even after the stored value is cleared. The random fallback does not have
            // this property.
            uuid = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
