/*
 * Stand-in for ShareSDK's entry class (not served by any registry): keeps each platform's dev info
 * and hands out the platforms that share with it. Written from this project's callers only.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, HashMap<String, Object>> devInfos =
            new HashMap<String, HashMap<String, Object>>();

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        devInfos.put(name, new HashMap<String, Object>(info));
    }

    static synchronized HashMap<String, Object> getDevInfo(String name) {
        return devInfos.get(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
