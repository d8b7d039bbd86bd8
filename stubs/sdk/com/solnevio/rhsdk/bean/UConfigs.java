/*
 * Stand-in for the channel framework's settings (com.solnevio.rhsdk, not served by any registry): the
 * channel server's address comes from the setting "stub.server" (host:port); RHSDK.init sets VERIFY_TOKEN.
 */
package com.solnevio.rhsdk.bean;

public class UConfigs {
    public static final String LOGIN_PATH = "/rhsdk/user/login";
    public static final String VERIFY_PATH = "/rhsdk/user/verifyToken";

    public static String VERIFY_TOKEN;
    /** Cleared once an anti-addiction tip was shown. */
    public static boolean isFirstTips = true;

    public static String url(String path) {
        return "https://" + System.getProperty("stub.server") + path;
    }
}
