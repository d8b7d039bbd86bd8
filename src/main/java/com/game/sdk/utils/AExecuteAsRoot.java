/*
 * Two separate root checks for the device. The first looks for an su file in a fixed list of
 * paths. The second runs the system which binary and counts any output line as a hit. Each returns
 * false when nothing is found.
 */
package com.game.sdk.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Root 检测
 */
public class AExecuteAsRoot {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su",
            "/su/bin/su", "/vendor/bin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su"
    };

    /**
     * 常见位置存在 su
     */
    public static boolean isRootSystem1() {
        for (String path : SU_PATHS) {
            // Stops at the first path that exists; a path the app cannot read counts as absent.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 系统的 which 能找到 su
     */
    public static boolean isRootSystem2() {
        Process process = null;
        try {
            // If the which binary is missing, exec throws and the catch returns false.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // One output line is enough; an empty output means su is not found.
            return in.readLine() != null;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            return false;
        } finally {
            if (process != null) {
                // Always ends the child process, whether it found su, printed nothing or failed.
                process.destroy();
            }
        }
    }
}
