/*
 * Stand-in for the anti-fraud SDK's request cache (not served by any registry): keeps the bodies
 * of requests that failed on the network, by their target URL, in memory. Written from this
 * project's callers only.
 */
package com.ishumei.config.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestCache {

    private static final RequestCache INSTANCE = new RequestCache();
    private final Map<String, List<String>> requests = new HashMap<String, List<String>>();

    public static RequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String body, String target) {
        List<String> bodies = requests.get(target);
        if (bodies == null) {
            bodies = new ArrayList<String>();
            requests.put(target, bodies);
        }
        bodies.add(body);
    }
}
