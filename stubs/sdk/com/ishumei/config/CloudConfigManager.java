/*
 * Stand-in for the anti-fraud SDK's cloud config manager (not served by any registry): fetch posts
 * the session to the config URL and keeps the config from the reply; until a fetch succeeds there
 * is none (null), and a failed fetch keeps the earlier one. Written from this project's callers
 * only.
 */
package com.ishumei.config;

import com.ishumei.net.HttpClient;
import com.ishumei.net.RequestConfig;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ishumei.util.Logger;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class CloudConfigManager {

    private static final CloudConfigManager INSTANCE = new CloudConfigManager();
    private volatile CloudConfig config;

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public CloudConfig getConfig() {
        return config;
    }

    /** Runs on the caller's thread; the config is in place when it returns. */
    public void fetch(RequestConfig requestConfig, String sessionId) {
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", sessionId);
            body.put("organization", SmAntiFraud.options.getOrganization());
            body.put("appId", SmAntiFraud.options.getAppId());
            new HttpClient().setConfig(requestConfig).post(body.toString().getBytes(StandardCharsets.UTF_8), null,
                    new HttpClient.Callback<CloudConfig>(false, 1) {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                config = new CloudConfig(new JSONObject(s.trim()));
                            } catch (Exception e) {
                                Logger.log("CloudConfigManager", "bad config: " + e);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.log("CloudConfigManager", "fetch failed: " + e);
        }
    }
}
