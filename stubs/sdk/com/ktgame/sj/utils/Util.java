/*
 * Stand-in for the host program's helpers (com.ktgame.sj, not served by any registry).
 */
package com.ktgame.sj.utils;

public class Util {
    /** Whether the array holds the value. */
    public static boolean contain(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
