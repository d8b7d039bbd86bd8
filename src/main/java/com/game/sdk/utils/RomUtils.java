/*
 * Collects device and environment details for a game SDK: telephony identifiers, Android ID, web
 * user agent, Wi-Fi MAC, network and SIM state, vendor ROM versions and installed chat or payment
 * apps. initDeviceMsg is the main path. It fills the shared YTAppService.device record from
 * getImei, getAndroidId, getUserUa, getNewMac, getDeviceInfo and RomCreatUuidUtil. getDeviceId,
 * appandGpu and appand119UUid later read that record or extend a JSON device string with it. Most
 * getters catch exceptions and fall back to an empty string, false, -1 or a fixed default instead
 * of throwing, and the ROM checks read system properties through a getprop child process.
 */
package com.game.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机的相关信息(手机型号,IMEI等)
 */
public class RomUtils {

    /**
     * Tag used by the logs in getAndroidId and getLineNumber; the other methods log under literal
     * tags.
     */
    private static final String LOG_TAG = "RomUtils";

    /**
     * Opens the general application-settings screen from the given context; the intent names no
     * package, so it does not target this app's own page.
     */
    private static void openAppSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
    }

    /**
     * 获取用户UA
     */
    public static String getUserUa(Context mContext) {
        // Stays empty when context is null. Each call builds a new WebView only to read its
        // default user agent, then destroys it, so it must run on a thread with a Looper, normally
        // the main thread.
        String ua = "";
        if (mContext != null) {
            WebView webView = new WebView(mContext.getApplicationContext());
            ua = webView.getSettings().getUserAgentString();
            webView.destroy();
            Logger.msg(ua);
        }
        return ua;
    }


    /**
     * True only when the manufacturer string equals "HUAWEI" ignoring case, unlike
     * checkIsHuaweiRom, which is a case-sensitive substring test.
     */
    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Parses the text after the first underscore of the property, e.g. "abc_9.1" gives 9.1; with
     * no underscore indexOf returns -1, so the whole string is parsed. A null read, an empty value
     * or any parse failure falls back to 4.0.
     */
    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            if (emuiVersion != null) {
                String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
                return Double.parseDouble(version);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            return 4.0;
        }

        return 4.0;
    }


    /**
     * System property key whose value getMiuiVersion parses.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * Drops the first character and parses the rest as an int, so "V12" gives 12. An empty value
     * makes substring(1) throw, and that case, a non-numeric tail or a null read all yield -1.
     */
    public static int getMiuiVersion() {
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                Log.e("RomUtils", "get miui version code error, version : " + version);
            }
        }
        return -1;
    }

    /**
     * Runs the getprop shell command in a child process and returns only its first output line, or
     * null on IOException. The read blocks until that line or end of output arrives; the process
     * is then destroyed.
     */
    public static String getSystemProperty(String propName) {
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            Log.e("RomUtils", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RomUtils", "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }


    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }


    /**
     * Case-sensitive substring test that is true when the manufacturer contains either "QiKU" or
     * "360".
     */
    public static boolean checkIs360Rom() {
        return Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360");
    }


    /**
     * 显示当前设备的物理地址
     */
    public static String getNewMac() {
        // Only the interface named wlan0 is considered. The method returns null when that
        // interface has no hardware address, "" when no wlan0 exists or enumeration throws, and
        // otherwise colon-separated uppercase hex.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a boxed byte prints its unsigned value, so bytes 0x0A and 0xFF
                        // build "0A:FF:", and the trailing colon is then removed to give "0A:FF".
                        mac.append(String.format("%02X:", b));
                    }

                    // Guards the trailing-colon removal for an empty address array, which leaves
                    // "".
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";

    }


    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // A null context returns "". With READ_PHONE_STATE granted, a cached IMEI from
        // PreferencesUtil wins; otherwise the telephony device id is queried and, when non-empty,
        // cached and returned. Without the permission, only the cached value is returned.
        String imei = "";
        if (context == null) {
            Logger.msg("获取imei context = null");
            return "";
        }
        if (PermissionUtils.selfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
            imei = PreferencesUtil.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                Logger.msg("用本地缓存的IMEI" + imei);
            } else {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null
                            && !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                        imei = telephonyManager.getDeviceId();
                        if (!TextUtils.isEmpty(imei)) {
                            PreferencesUtil.saveImei(imei, context);
                        }
                        return imei;
                    }
                } catch (Exception e) {
                    Log.e("RomUtils", "getImei: ", e);
                }
                // Reached when the telephony service is missing, the id is empty or the lookup
                // throws, so the result is "" rather than a stale value.
                imei = "";
            }
        } else {
            imei = PreferencesUtil.getImei(context);
        }
        return imei;
    }


    /**
     * 反射TM类，根据版本号去获取IMEI
     */
    @SuppressLint("MissingPermission")
    public static String invokeImei(Context context, int position) {
        // Builds a tagged diagnostic string rather than one IMEI. It holds "-a0:" with the
        // carrier-privilege flag (API 22+), "-a1:" with the API-level IMEI, then "-a2:" and "-a3:"
        // from the reflective getImei(int) for slots 0 and 1, e.g. "-a0:false-a1:X-a2:X-a3:Y".
        StringBuffer sb = new StringBuffer();
        String invokeImei = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if (manager != null) {

                // API 26 and later use getImei(); older releases fall back to getDeviceId().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = manager.getImei();
                } else {
                    imei = manager.getDeviceId();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    boolean isCa = manager.hasCarrierPrivileges();
                    sb.append("-a0:" + isCa);
                }
            }
            Logger.msg("imei11 = " + imei);
            sb.append("-a1:" + imei);


            // A null manager makes this line throw; the outer catch then returns "", dropping any
            // text already built.
            Class<?> managerClass = manager.getClass();
            try {
                // Looks up getImei(int) declared on the manager's runtime class. A reflection
                // failure is only printed, so the result keeps just the -a0 and -a1 parts.
                Method method = managerClass.getDeclaredMethod("getImei", int.class);
                String imei1 = (String) method.invoke(manager, 0);
                String imei2 = (String) method.invoke(manager, 1);
                sb.append("-a2:" + imei1);
                sb.append("-a3:" + imei2);
                Logger.msg("imei1 = " + sb);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            Logger.msg("imei1 = " + sb.toString());
            invokeImei = sb.toString();
        } catch (Exception e) {

        }

        return invokeImei;
    }

    /***
     * 获取android_id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Reads ANDROID_ID through Settings.System, querying it twice. A null context, an empty or
        // missing value, or any exception yields "".
        String androidId = "";
        try {
            if (context == null) {
                Log.e(LOG_TAG, "getAndroidI: context = null");
                return "";
            }
            if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID))) {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            }
            return androidId;
        } catch (Exception e) {
            Log.e(LOG_TAG, "getAndroidI: ", e);
        }
        return "";
    }


    /***
     * 获取手机号
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getLineNumber(Context context) {
        // Returns "" unless READ_PHONE_STATE is granted, the context is non-null and telephony
        // reports a non-empty line number; exceptions are logged and also give "".
        String lNumber = "";
        if (PermissionUtils
                .selfPermissionGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
            if (context != null) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null
                            && !TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                        lNumber = telephonyManager.getLine1Number();
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "getLineNumber: ", e);
                }
            }
        }
        return lNumber;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        String deviceInfo = "";

        try {
            // Joins the line number, "android" plus the release, the brand and the model with
            // "||". For example, with no line number and release 10 the result is
            // "||android10||BRAND||MODEL", so the string starts with the separator.
            deviceInfo = getLineNumber(context) + "||android" + Build.VERSION.RELEASE + "||"
                    + Build.BRAND + "||" +
                    Build.MODEL;
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

        return deviceInfo;
    }


    /**
     * * 返回设备启动的时间
     *
     * @param context
     * @return
     */
    public static long getBootTime(Context context) {
        long bootTime = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The boot instant in wall-clock milliseconds is the current time minus the time
                // since boot, e.g. 1,700,000 − 200,000 = 1,500,000. It is 0 below API 17 and moves
                // if the wall clock is changed.
                bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return bootTime;
    }

    /**
     * 判断手机SIM卡状态
     *
     * @param context
     * @return true 手机SIM卡可用，false 手机SIM卡异常
     */
    public static boolean hasSimCard(Context context) {
        // Only the absent and unknown states count as no card; every other state, such as
        // PIN-locked or not ready, counts as present. A null context or telephony manager throws
        // and gives false.
        boolean hasSimCard = false;
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telMgr.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    hasSimCard = false;
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    hasSimCard = false;
                    break;
                default:
                    hasSimCard = true;
                    break;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }

        return hasSimCard;
    }

    /**
     * 返回移动数据连接的状态
     *
     * @param context
     * @return
     */

    public static String getDeviceDataState(Context context) {
        String state = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int dataState = mTelephonyManager.getDataState();
            // Unlisted data states leave the result "", while an exception reports "已连接"
            // (connected).
            switch (dataState) {
                case TelephonyManager.DATA_CONNECTED:
                    state = "已连接";
                    break;
                case TelephonyManager.DATA_SUSPENDED:
                    state = "暂停";
                    break;
                case TelephonyManager.DATA_DISCONNECTED:
                    state = "断开";
                    break;
                case TelephonyManager.DATA_CONNECTING:
                    state = "正在连接";
                    break;
            }
        } catch (Exception e) {
            state = "已连接";
            Log.e("catch", "err: ", e);
        }
        return state;
    }

    /**
     * 返回手机制式（运营商类型）
     *
     * @param context
     * @return
     */
    public static String getDevicePhoneType(Context context) {
        String carrierType = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = mTelephonyManager.getPhoneType();

            // Unlisted phone types such as SIP leave the result "", while an exception gives "未知".
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    carrierType = "未知";
                    break;
                case TelephonyManager.PHONE_TYPE_GSM:
                    carrierType = "移动或联通";
                    break;

                case TelephonyManager.PHONE_TYPE_CDMA:
                    carrierType = "电信";
                    break;
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            carrierType = "未知";
        }
        return carrierType;
    }

    /**
     * 判断是否模拟器或异常
     *
     * @return true：异常；false：正常
     */
    public static boolean isPhoneImitate(Context context) {
        // All three checks always run before combining. The device is flagged when it lacks a
        // light sensor, lacks Bluetooth, or the features check reports a match.
        boolean hasLightSensor = AeisPhoneImitate.hasLightSensorManager(context);
        boolean hasBluetooth = AeisPhoneImitate.hasBlueTooth(context);
        boolean hasEmulatorFeatures = AeisPhoneImitate.isFeatures(context);

        return !hasLightSensor || !hasBluetooth || hasEmulatorFeatures;
    }

    /**
     * 判断手机是否已Root
     *
     * @param ctx
     * @return
     */

    public static boolean isRootSystem(Context ctx) {
        // The second root check runs only when the first returns false; ctx is not passed to
        // either check.
        return AExecuteAsRoot.isRootSystem1() || AExecuteAsRoot.isRootSystem2();
    }

    /**
     * 获得当前网络
     *
     * @param context
     * @return
     */
    public static String getNetworkType(Context context) {
        // The "unknown" default is kept for no active network, types other than Wi-Fi and mobile,
        // unlisted mobile subtypes and any exception.
        String networkType = "unknown";
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null) {
                    int nType = networkInfo.getType();
                    if (nType == ConnectivityManager.TYPE_WIFI) {
                        networkType = "wifi";
                    } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                        int nSubType = networkInfo.getSubtype();
                        TelephonyManager mTelephony = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        // Roaming matters only for LTE, EVDO_0 and CDMA. A roaming LTE link
                        // matches no tier and stays "unknown", while UMTS, HSDPA, GPRS and EDGE
                        // ignore roaming; an unlisted subtype such as HSPA also stays "unknown".
                        boolean isMobile = nSubType == TelephonyManager.NETWORK_TYPE_LTE
                                && !mTelephony.isNetworkRoaming();
                        if (isMobile) {
                            networkType = "4g";
                        } else {
                            isMobile = nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                    && !mTelephony.isNetworkRoaming());
                            if (isMobile) {
                                networkType = "3g";
                            } else {
                                isMobile = nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                                        || (nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                                        && !mTelephony.isNetworkRoaming());
                                if (isMobile) {
                                    networkType = "2g";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return networkType;
    }

    //判断微信是否存在
    public static boolean isWeixinAvilible(Context context) {
        // Linear scan of the installed-package list for an exact package-name match, returning
        // true on the first hit; a null context throws.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    //判断支付宝是否存在
    public static boolean checkAliPayInstalled(Context context) {
        boolean hasInstalled = false;
        try {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // True when any activity resolves a VIEW intent for this URI scheme, so any app
            // registering the scheme counts. An exception gives false.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            hasInstalled = componentName != null;
        } catch (Exception e) {
            Logger.msg("没有安装支付宝");
        }
        return hasInstalled;
    }

    //判断QQ是否存在
    public static boolean isQQInstall(Context context) {
        // Same exact-name scan as isWeixinAvilible, for the QQ package name.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasWeixin(Context context) {
        return isWeixinAvilible(context);
    }

    public static boolean hasAlipay(Context context) {
        return checkAliPayInstalled(context);
    }



    /**
     * 获取wifi名称
     *
     * @param mContext 上下文
     * @return 返回wifi名称
     */
    public static String getWifiName(Context mContext) {

        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo winfo = wm.getConnectionInfo();
            if (winfo != null) {
                String s = winfo.getSSID();
                // Strips the surrounding quotes, so "\"home\"" gives home. An unquoted SSID, one
                // of two characters or fewer, or no Wi-Fi service returns "".
                if (s.length() > 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
                    return s.substring(1, s.length() - 1);
                }
            }
        }
        return "";
    }


    /**
     * 设备信息
     *
     * @param context
     */
    public static void initDeviceMsg(Context context) {


        // Creates the shared record only on the first call; later calls overwrite the same six
        // fields in place. Because getUserUa builds a WebView, this must run on a Looper thread,
        // and getDeviceId returns "" until it has run once.
        if (YTAppService.device == null) {
            YTAppService.device = new DeviceInfo();
        }
        //1. imei
        YTAppService.device.imei = RomUtils.getImei(context);
        //2. android id
        YTAppService.device.androidId = RomUtils.getAndroidId(context);
        //3. user agent
        YTAppService.device.userAgent = RomUtils.getUserUa(context);
        //4. mac地址
        YTAppService.device.mac = RomUtils.getNewMac();
        //5. 手机的其他信息
        YTAppService.device.deviceInfo = RomUtils.getDeviceInfo(context);
        //6. uuid
        YTAppService.device.uuid = RomCreatUuidUtil.getMyuuid(context);

    }


    /**
     * 根据类型返回uuid或imei
     *
     * @param type
     * @return
     */
    public static String getDeviceId(String type) {
        // Any type other than "uuid", null included, yields the IMEI. Returns "" only when
        // YTAppService.device is null.
        String result = "";
        if ("uuid".equals(type) && YTAppService.device != null) {
            result = YTAppService.device.uuid;
        } else if (YTAppService.device != null) {
            result = YTAppService.device.imei;
        }
        return result;
    }


    /**
     * 获取GPU信息
     *
     * @param activity
     * @param contentView
     */
    public static void getGpu(Activity activity, View contentView) {

        try {
            //获取gpu信息
            RendererUtil renderer = new RendererUtil();

            // The view is found by the resource name "surfaceview" inside contentView. A missing
            // id gives null, and the resulting exception is only logged.
            GLSurfaceView glSurfaceView = contentView
                    .findViewById(MResource.getIdByName(activity, "id", "surfaceview"));
            // 设置版本
            glSurfaceView.setVisibility(View.VISIBLE);
            // GLSurfaceView requires the client version and config chooser to be set before
            // setRenderer. The config asks for 8-bit RGBA with no depth or stencil buffer.
            glSurfaceView.setEGLContextClientVersion(1);
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            glSurfaceView.setRenderer(renderer);
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }

    }


    public static String appandGpu(String deviceInfo) {
        if (!TextUtils.isEmpty(deviceInfo)) {
            JSONObject jsonObject = null;
            try {
                // Runs only for a non-empty deviceInfo with gpuInfo present, and
                // YTAppService.device must be non-null. It nests renderer, vendor and version
                // under "gpu", e.g. {"a":1} becomes {"a":1,"gpu":{...}}.
                if (YTAppService.device.gpuInfo != null) {

                    jsonObject = new JSONObject(deviceInfo);
                    JSONObject gpu = new JSONObject();
                    gpu.put("renderer", YTAppService.device.gpuInfo.getRenderer());
                    gpu.put("vendor", YTAppService.device.gpuInfo.getVendor());
                    gpu.put("version", YTAppService.device.gpuInfo.getVersion());
                    jsonObject.put("gpu", gpu);
                    // Reassigned only after every put succeeds, so malformed JSON returns the
                    // input unchanged.
                    deviceInfo = jsonObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceInfo;
    }


    /**
     * 添加跨游的uuid
     *
     * @param mContext
     * @param deviceInfo
     * @return
     */
    public static String appand119UUid(Context mContext, String deviceInfo) {
        // Adds "clipboard_uuid" holding the decoded clipboard object, or "" when none qualifies. A
        // null context, an empty string or unparseable JSON returns the input unchanged.
        if (mContext != null && !TextUtils.isEmpty(deviceInfo)) {
            JSONObject jsonObject = null;
            try {

                jsonObject = new JSONObject(deviceInfo);
                JSONObject clipboarduuid = readClipboardUuid(mContext);
                if (clipboarduuid != null) {
                    jsonObject.put("clipboard_uuid", clipboarduuid);
                } else {
                    jsonObject.put("clipboard_uuid", "");
                }


                deviceInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return deviceInfo;
    }

    /**
     * 读取剪贴板中的uuid
     *
     * @param context
     * @return
     */
    private static JSONObject readClipboardUuid(Context context) {

        JSONObject uuid = null;
        if (context != null) {
            String text = getClipboardText(context);
            Logger.msg("复制的内容 = " + text);
            if (!TextUtils.isEmpty(text)) {

                try {
                    // Decodes the clipboard text as Base64 into a platform-default-charset string.
                    // Only a JSON object with a "tag" key is accepted. Invalid Base64 throws
                    // IllegalArgumentException, which the generic catch handles, and every failing
                    // case returns null.
                    String base64 = new String(Base64.decode(text, Base64.DEFAULT));
                    if (!TextUtils.isEmpty(base64)) {
                        JSONObject json = new JSONObject(base64);
                        if (json.has("tag")) {
                            Logger.msg("119uuid = " + json.toString());
                            uuid = json;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.msg("base64异常");
                }
            }
        }

        return uuid;

    }

    /**
     * 从剪切板中获取复制的内容
     *
     * @param context
     * @return
     */
    private static String getClipboardText(Context context) {
        String result = "";
        try {
            if (context == null) {
                result = "";
            } else {
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager == null) {
                    result = "";
                } else {
                    ClipData clip = clipboardManager.getPrimaryClip();
                    if (clip != null) {
                        // Only the first item of the primary clip is read. A non-text item, no
                        // clip, a null manager or an exception all give "".
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            result = item.getText().toString();
                        } else {
                            result = "";
                        }
                    } else {
                        result = "";
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            result = "";
        }
        return result;
    }
}
