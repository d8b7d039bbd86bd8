/*
 * Stand-in for Toutiao AppLog's ILogger (not served by any registry): receives the SDK's log
 * lines. Written from this project's callers only.
 */
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
