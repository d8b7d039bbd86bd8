/*
 * Looks up a resource id by type and name; 0 when not found.
 */
package com.game.sdk.utils;

import android.content.Context;

/**
 * 根据资源名称获取资源 id
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
