/*
 * Stand-in for Mob's MobSDK (not served by any registry): keeps the app context that ShareSDK
 * needs before it shares. Written from this project's callers only.
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Log.d("MobSDK", "init appKey=" + key);
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
