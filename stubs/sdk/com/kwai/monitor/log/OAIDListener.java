/*
 * Stand-in for Kuaishou TurboAgent's OAIDListener (not served by any registry): told the OAID
 * once TurboAgent has one. Written from this project's callers only.
 */
package com.kwai.monitor.log;

public interface OAIDListener {

    void OnOAIDValid(String oaid);
}
