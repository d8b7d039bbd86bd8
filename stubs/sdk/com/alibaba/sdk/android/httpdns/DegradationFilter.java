/*
 * Stand-in for Aliyun HTTPDNS's DegradationFilter (not served by any registry): says which hosts
 * skip HTTPDNS. Written from this project's callers only.
 */
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String hostName);
}
