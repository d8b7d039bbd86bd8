/*
 * Keeps the SDK's small local state in one private SharedPreferences file. Each value has its own
 * key and a fixed default for the never-saved case. Every save uses apply(), so the disk write is
 * asynchronous, but a read right after returns the new value in the same process. Arbitrary
 * Serializable objects can also be stored under a caller-chosen key as Base64 text of Java
 * serialization.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SDK 本地状态（SharedPreferences）
 */
public class PreferencesUtil {

    /**
     * Shared by every method here. Changing it makes all previously saved values unreachable.
     */
    private static final String PREFS_NAME = "game_sdk_prefs";
    private static final String KEY_INIT_STATUS = "init_status";
    private static final String KEY_FIRST_INSTALL = "is_first_install";
    private static final String KEY_SCREEN_VIEW = "screen_view";
    private static final String KEY_TOUTIAO_DATA = "toutiao_data";
    private static final String KEY_KUAISHOU_DATA = "kuaishou_data";
    private static final String KEY_CAPTCHA_VENDOR = "captcha_vendor";
    private static final String KEY_IMEI = "imei";

    /**
     * The preferences are fetched on each call, and no Context is kept.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 初始化状态，与 getInitStatus 同一个键 */
    public static void saveInitedStatus(boolean inited, Context context) {
        prefs(context).edit().putBoolean(KEY_INIT_STATUS, inited).apply();
    }

    public static boolean getInitStatus(Context context) {
        return prefs(context).getBoolean(KEY_INIT_STATUS, false);
    }

    /** 首次安装标记，从未保存时为 true */
    public static void saveISFIRST_INSTALL(Context context, boolean first) {
        prefs(context).edit().putBoolean(KEY_FIRST_INSTALL, first).apply();
    }

    public static boolean readISFIRST_INSTALL(Context context) {
        // Defaults to true, so a fresh install reads true until something saves false.
        return prefs(context).getBoolean(KEY_FIRST_INSTALL, true);
    }

    /** 横竖屏（1 竖屏），与 readScreenView 同一个键 */
    public static void savecreenView(Context context, int screenView) {
        prefs(context).edit().putInt(KEY_SCREEN_VIEW, screenView).apply();
    }

    public static int readScreenView(Context context) {
        // Defaults to 1 (portrait) when nothing has been saved.
        return prefs(context).getInt(KEY_SCREEN_VIEW, 1);
    }

    /**
     * 以 Base64 编码的序列化对象保存，对象须实现 Serializable；与 readsharedPreferencesBean 同一个键
     */
    public static void saveSharedPreferencesBean(Context context, Object bean, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // A bean that is not Serializable throws here. The catch only logs it, so nothing is
            // saved and any older value under the key stays.
            oos.writeObject(bean);
            oos.close();
            // NO_WRAP keeps the text on one line, and the reader decodes with the same flag. The
            // two must stay in step.
            prefs(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    /** 未保存或无法读出时返回 null */
    public static Object readsharedPreferencesBean(Context context, String key) {
        // A missing key gives "", which returns null below.
        String saved = prefs(context).getString(key, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            // The caller must cast the result. A stored object that no longer deserializes falls
            // into the catch, and null is returned.
            Object bean = ois.readObject();
            ois.close();
            return bean;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return null;
    }

    public static void save_toutiao_data(Context context, String data) {
        prefs(context).edit().putString(KEY_TOUTIAO_DATA, data).apply();
    }

    public static String read_toutiao_data(Context context) {
        // Returns "" when nothing has been saved.
        return prefs(context).getString(KEY_TOUTIAO_DATA, "");
    }

    public static void save_kuaishou_data(Context context, String data) {
        prefs(context).edit().putString(KEY_KUAISHOU_DATA, data).apply();
    }

    public static String read_kuaishou_data(Context context) {
        return prefs(context).getString(KEY_KUAISHOU_DATA, "");
    }

    public static void savecaptcha_vendor(int vendor, Context context) {
        prefs(context).edit().putInt(KEY_CAPTCHA_VENDOR, vendor).apply();
    }

    public static int getcaptcha_vendor(Context context) {
        // Defaults to 0. CaptchaView shows the image captcha only for 1, so 0 means the slider.
        return prefs(context).getInt(KEY_CAPTCHA_VENDOR, 0);
    }

    public static void saveImei(String imei, Context context) {
        prefs(context).edit().putString(KEY_IMEI, imei).apply();
    }

    public static String getImei(Context context) {
        // Returns "" when nothing has been saved.
        return prefs(context).getString(KEY_IMEI, "");
    }
}
