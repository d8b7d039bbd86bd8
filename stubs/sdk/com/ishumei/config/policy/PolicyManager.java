/*
 * Stand-in for the anti-fraud SDK's policy manager (not served by any registry): keeps the policy
 * type and count the server id reply carries. Written from this project's callers only.
 */
package com.ishumei.config.policy;

import com.ishumei.util.Logger;

public class PolicyManager {

    private static final PolicyManager INSTANCE = new PolicyManager();
    private int type;
    private int count;

    public static PolicyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void update(int type, int count) {
        this.type = type;
        this.count = count;
        Logger.log("PolicyManager", "policy " + type + ", count " + count);
    }
}
