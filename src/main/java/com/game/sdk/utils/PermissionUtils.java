/*
 * Requests Android runtime permissions and calls the callback at once only when everything is
 * already granted. When a request is actually made, nothing here calls back. The outcome arrives
 * later through the Activity's permission result, carrying one of the request codes below so the
 * receiver can tell the init pair apart from a single storage or other request. Below API 23 every
 * permission counts as granted.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.game.sdk.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请；结果由游戏转给 YTSDKManager.requestPermissionResult
 */
public class PermissionUtils {

    /** 初始化所需权限的请求码 */
    public static final int REQUEST_CODE_INIT = 64;
    /** 存储权限的请求码（保存账号截图） */
    public static final int REQUEST_CODE_STORAGE = 32;
    /** 其他单个权限的请求码 */
    private static final int REQUEST_CODE_OTHER = 16;

    /**
     * Each is checked on its own, so only the missing ones are requested.
     */
    private static final String[] INIT_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 申请初始化权限；已全部授予时立即回调
     */
    public static void requestPermissionsArray(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : INIT_PERMISSIONS) {
            if (!checkPermissions(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission();
        } else {
            Logger.msg("申请权限：" + missing);
            // Reached only on API 23 and up. Below that, checkPermissions returns true for each
            // permission, so missing stays empty.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_INIT);
        }
    }

    /**
     * 申请单个权限；已授予时立即回调
     */
    public static void requestPermissions(Context context, String permission, PermissionCallback callback) {
        if (checkPermissions(context, permission)) {
            callback.hasPermission();
        } else if (context instanceof Activity) {
            // Storage gets its own code, 32, so its result can be told apart. Every other single
            // permission shares 16.
            int code = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    ? REQUEST_CODE_STORAGE : REQUEST_CODE_OTHER;
            ((Activity) context).requestPermissions(new String[]{permission}, code);
        } else {
            // With a non-Activity context there is neither a callback nor a request, so the caller
            // never hears back.
            Logger.msg("无法申请权限，context 不是 Activity：" + permission);
        }
    }

    public static boolean checkPermissions(Context context, String permission) {
        // Before Android 6.0 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null context counts as not granted.
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Gives exactly the result of checkPermissions.
     */
    public static boolean selfPermissionGranted(Context context, String permission) {
        return checkPermissions(context, permission);
    }
}
