/*
 * Stand-in for the channel framework's logger (com.solnevio.rhsdk, not served by any registry): i and
 * d log in debug mode only, e always.
 */
package com.solnevio.rhsdk.utils;

import android.util.Log;

public class RHLogger {
    private static final String TAG = "RHSDK";
    public static boolean DEBUG_MODES = false;
    private static RHLogger instance;

    public static RHLogger getInstance() {
        if (instance == null) {
            instance = new RHLogger();
        }
        return instance;
    }

    public void i(String msg) {
        if (DEBUG_MODES) {
            Log.i(TAG, msg);
        }
    }

    public void d(String msg) {
        if (DEBUG_MODES) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
