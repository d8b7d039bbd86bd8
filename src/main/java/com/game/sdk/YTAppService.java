/*
 * Process-wide SDK state lives in the public static fields here, so any class reads and writes
 * them directly without going through the service. The service part provides start and stop
 * helpers, each guarded by isServiceRunning, and asks to be restarted by the system after being
 * killed.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.DesDeclaration;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 持有 SDK 全局状态的后台服务
 */
public class YTAppService extends Service {

    public static final boolean DEBUG = true;
    public static String channelCode;
    public static String appKey;
    public static String appSecret;
    public static String token = "";
    public static DeviceInfo device;
    public static String appData;
    public static char[] keyChars;
    /**
     * Cached pool: threads are created on demand and idle ones are reused, shared by the whole
     * process because the field is static.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    public static boolean noElement = false;
    public static boolean initUpdateDownloaded = false;
    public static boolean showRedDot = false;
    public static TreeMap<String, HashMap<String, String>> payWays;
    public static UserInfo userInfo;
    public static int baiduAppId = 0;
    public static String baiduAppKey = "";
    public static int openRegisterOne = 1;
    public static int openPicCaptcha = 0;
    public static String version = "";
    public static String lastLoginMsg = "";
    /**
     * Read by MyBroadCastReceiver; while true, heartbeats skip the version check and the update
     * dialog.
     */
    public static boolean updateDialogShown = false;
    public static boolean isLogin = false;
    public static int heartbeatIntervalSeconds = 60;
    public static String romInfo = "";
    public static JSONObject anticheat = null;
    public static String serverUrl = null;
    public static boolean canDevMode = false;
    public static String sdkVersionName;
    public static DesDeclaration desDeclaration;
    public static String gameUrl = "";
    public static String platformName = "";
    public static String appId;
    public static String gameId;
    public static String agent;
    public static String agentGame;
    public static String versionCode;
    public static int shumeiSwitch = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started and stopped.
        return null;
    }

    /**
     * 开始sdk service
     */
    public static void startSdkService(Context context) {
        // The running check comes first so that no second start request is sent while an instance
        // is already listed.
        if (context != null && !isServiceRunning(context)) {
            Intent service = new Intent(context, YTAppService.class);
            service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(service);
        }
    }

    /**
     * 关闭sdk service
     */
    public static void stopSdkService(Context context) {
        // Stopping is attempted only when the service is listed as running; otherwise the call
        // does nothing.
        if (context != null && isServiceRunning(context)) {
            Intent service = new Intent(context, YTAppService.class);
            context.stopService(service);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initService();
        // START_STICKY asks the system to recreate the service after its process is killed and
        // call onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    private void initService() {
    }


    /**
     * 判断本服务是否正在运行
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every service entry the system will return; a null or empty
        // list means not running.
        List<ActivityManager.RunningServiceInfo> servicesList = am
                .getRunningServices(Integer.MAX_VALUE);
        if (servicesList == null || servicesList.size() == 0) {
            return false;
        }
        for (int i = 0; i < servicesList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = servicesList.get(i);
            ComponentName serviceName = serviceInfo.service;
            // Matches by class name alone, so the first entry whose service class is YTAppService
            // returns true.
            if (serviceName.getClassName().equals(
                    YTAppService.class.getName()))
                return true;
        }
        return false;
    }
}
