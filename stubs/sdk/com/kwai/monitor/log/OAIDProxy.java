/*
 * Stand-in for Kuaishou TurboAgent's OAIDProxy (not served by any registry): lets the app hand
 * the SDK an OAID. Written from this project's callers only.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
