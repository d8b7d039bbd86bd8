/*
 * Writes debug messages under one tag, only while BUG is true.
 */
package com.game.sdk.utils;

import android.util.Log;

import com.game.sdk.YTAppService;

/**
 * SDK 调试日志，BUG 为 true 时输出
 */
public class Logger {

    private static final String TAG = "game_sdk";

    /**
     * Copied from YTAppService.DEBUG when Logger first loads; being public and non-final, it can
     * be changed at run time.
     */
    public static boolean BUG = YTAppService.DEBUG;

    public static void msg(String msg) {
        if (BUG) {
            // String.valueOf turns a null message into the text null.
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
