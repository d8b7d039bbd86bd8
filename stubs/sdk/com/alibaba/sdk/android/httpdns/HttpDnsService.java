/*
 * Stand-in for Aliyun HTTPDNS's service (not served by any registry): resolves every host to the
 * address in the system property "stub.server" (host:port of the local stand-in server), read at
 * each lookup; with no such setting, or for a host the degradation filter degrades, it answers no
 * ip. The setters keep their values. Written from this project's callers only.
 */
package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import java.util.ArrayList;

public class HttpDnsService {

    private final String accountId;
    private ArrayList<String> preResolveHosts = new ArrayList<String>();
    private boolean expiredIPEnabled;
    private boolean logEnabled;
    private boolean httpsRequestEnabled;
    private boolean cachedIPEnabled;
    private boolean preResolveAfterNetworkChanged;
    private DegradationFilter degradationFilter;

    HttpDnsService(String accountId) {
        this.accountId = accountId;
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        preResolveHosts = new ArrayList<String>(hosts);
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIPEnabled = enabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setHTTPSRequestEnabled(boolean enabled) {
        httpsRequestEnabled = enabled;
    }

    public void setCachedIPEnabled(boolean enabled) {
        cachedIPEnabled = enabled;
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
        preResolveAfterNetworkChanged = enabled;
    }

    public void setDegradationFilter(DegradationFilter filter) {
        degradationFilter = filter;
    }

    public String[] getIpsByHostAsync(String host) {
        String server = System.getProperty("stub.server");
        String[] ips;
        if (degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(host)) {
            ips = new String[0];
        } else if (server == null || server.isEmpty()) {
            ips = new String[0];
        } else {
            ips = new String[] { server };
        }
        if (logEnabled) {
            Log.d("HttpDns", accountId + " " + host + " -> " + (ips.length > 0 ? ips[0] : "no ip"));
        }
        return ips;
    }
}
