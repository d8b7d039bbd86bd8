/*
 * Stand-in for the anti-fraud SDK's cloud config (not served by any registry): the values the
 * config server sends, read from its reply's keys; a missing key keeps the default here. Written
 * from this project's callers only.
 */
package com.ishumei.config;

import org.json.JSONObject;

public class CloudConfig {

    private final int retryLimit;
    private final boolean cloudMode;
    private final int uploadInterval;
    private final int maxUploads;
    private final int batchSize;

    CloudConfig(JSONObject json) {
        retryLimit = json.optInt("retryLimit", 0);
        cloudMode = json.optBoolean("cloudMode", true);
        uploadInterval = json.optInt("uploadInterval", 10);
        maxUploads = json.optInt("maxUploads", 10);
        batchSize = json.optInt("batchSize", 20);
    }

    /** Times the start waits 1 s for the device to be available. */
    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isCloudMode() {
        return cloudMode;
    }

    /** Seconds between touch-event uploads. */
    public int getUploadInterval() {
        return uploadInterval;
    }

    public int getMaxUploads() {
        return maxUploads;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
