/*
 * Stand-in for Toutiao AppLog's IOaidObserver (not served by any registry): told the device's
 * OAID once AppLog has it. Written from this project's callers only.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        Oaid(String id) {
            this.id = id;
        }
    }
}
