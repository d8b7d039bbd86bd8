/*
 * Stand-in for Aliyun HTTPDNS's entry class (not served by any registry): one service per account.
 * Written from this project's callers only.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;

public class HttpDns {

    private static final HashMap<String, HttpDnsService> services = new HashMap<String, HttpDnsService>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new HttpDnsService(accountId);
            services.put(accountId, service);
        }
        return service;
    }
}
