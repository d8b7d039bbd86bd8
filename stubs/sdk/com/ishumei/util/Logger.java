/*
 * Stand-in for the anti-fraud SDK's logger (not served by any registry): writes to the Android
 * log. Written from this project's callers only.
 */
package com.ishumei.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
