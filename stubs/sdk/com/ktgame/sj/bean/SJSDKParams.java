/*
 * Stand-in for the host program's params (com.ktgame.sj, not served by any registry): the host's
 * settings for the plug-in, read by name.
 */
package com.ktgame.sj.bean;

import java.util.HashMap;
import java.util.Map;

public class SJSDKParams {
    private final Map<String, String> params;

    public SJSDKParams(Map<String, String> params) {
        this.params = new HashMap<String, String>(params);
    }

    public String getString(String key) {
        return params.get(key);
    }
}
