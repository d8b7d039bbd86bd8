/*
 * Provides the BaiduUtil entry points that AdvertUtil and MiitHelper call. Every method body is
 * empty, so each call returns at once with no effect. The initialized flag is set by AdvertUtil
 * after initSdk and read by its payment report.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;

public class BaiduUtil {

    public static boolean initialized =false;
    public static boolean enabled =false;


    public static void initSdk(Context context, long appid, String name) {}


    public static void reserved() {}

    public static void setUserId(String uid) {}

    public static void onResume(Activity activity) {}

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public static void reportRegister(String userId) {}


    public static void reportPaidAmount(float amount) {}


    public static void reportLogin(String userId) {}


    public static void reportCreateRole(String roleName) {}


    public static void reportOrderSubmit(float amount) {}
}
