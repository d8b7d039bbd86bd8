/*
 * Stand-in for the anti-fraud SDK's app info (not served by any registry): the app's label from
 * the session's context, null without one. Written from this project's callers only.
 */
package com.ishumei.env;

import android.content.Context;

import com.ishumei.config.SessionInfo;

public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppName() {
        Context context = SessionInfo.context;
        if (context == null) {
            return null;
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
