/*
 * Stand-in for the anti-fraud SDK's session holder (not served by any registry): the application
 * context and the session id that SmAntiFraud.create sets. Written from this project's callers
 * only.
 */
package com.ishumei.config;

import android.content.Context;

public class SessionInfo {

    public static Context context;
    public static String sessionId;
}
