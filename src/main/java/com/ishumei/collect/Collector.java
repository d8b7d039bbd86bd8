/*
 * Builds one JSON string of device and app fields per call from SmAntiFraud.options,
 * SessionInfo.context and android.os.Build. The context is read once per call and may be null. In
 * that case the Android id is null and the screen and app fields are left out, while the Build,
 * locale and time-zone fields still go in. Any exception inside the try is logged and swallowed,
 * and the object is returned holding whatever fields were put before the failure.
 */
package com.ishumei.collect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ishumei.config.SessionInfo;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ishumei.util.Logger;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Collects this device's base info as the JSON body of the base-info upload. The flag bits are
 * CloudManager's: bit 0 sends the device identifier as its MD5, bit 1 (cloud mode, or no config
 * yet) adds the full profile (screen, locale, time zone, app) that the server computes with;
 * without it only the identifying fields go.
 */
public class Collector {

    private Collector() {
    }

    public static Collector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * gives lazy, thread-safe creation of the single instance.
     */
    private static class InstanceHolder {
        private static final Collector INSTANCE = new Collector();
    }

    public String collect(int flags, CollectParams params) {
        JSONObject info = new JSONObject();
        Context ctx = SessionInfo.context;
        try {
            info.put("sessionId", params.getSessionId());
            info.put("organization", SmAntiFraud.options.getOrganization());
            info.put("appId", SmAntiFraud.options.getAppId());
            info.put("os", "android");
            String androidId = ctx == null ? null
                    : Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Example: flags 3 sends the hashed id plus the full profile, while flags 2 sends the
            // raw id plus the profile. When androidId is null, md5 returns null, and org.json's
            // put with a null value removes the key, so "androidId" is absent.
            info.put("androidId", (flags & 1) != 0 ? md5(androidId) : androidId);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            if ((flags & 2) != 0) {
                info.put("manufacturer", Build.MANUFACTURER);
                info.put("osVersion", Build.VERSION.RELEASE);
                info.put("locale", Locale.getDefault().toString());
                info.put("timezone", TimeZone.getDefault().getID());
                if (ctx != null) {
                    DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                    info.put("screen", dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi);
                    info.put("pkg", ctx.getPackageName());
                    // getPackageInfo can throw NameNotFoundException. It is caught below, so
                    // appVersion is then missing but every earlier field stays.
                    PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    info.put("appVersion", pi.versionName);
                }
            }
        } catch (Exception e) {
            Logger.log("Collector", "collect: " + e);
        }
        return info.toString();
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte. %02x on a Byte formats a negative
     * value unsigned, so -1 becomes "ff".
     */
    private static String md5(String s) throws Exception {
        if (s == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        // Hashes the UTF-8 bytes of the string. getBytes(String) can throw
        // UnsupportedEncodingException, which the throws clause lets reach collect's catch.
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
