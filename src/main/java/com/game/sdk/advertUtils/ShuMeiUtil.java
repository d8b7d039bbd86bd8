/*
 * Wraps the SmAntiFraud device-fingerprint SDK in a lazily created singleton. The first
 * getInstance call builds the instance, and its constructor fills an SmOption and passes it to
 * SmAntiFraud.create with the given context. The static track and getDeviceId calls go straight to
 * SmAntiFraud without touching the instance, so they neither create nor check the SDK themselves.
 * getProcessName finds the current process by matching its pid in the running app process list.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.ishumei.smantifraud.SmAntiFraud;

public class ShuMeiUtil {
    /**
     * Assigned only inside getInstance and never reset, so the SDK setup in the constructor runs
     * at most once per process.
     */
    private static ShuMeiUtil instance;

    private ShuMeiUtil(Activity context) {
        initSdk(context);
    }

    /**
     * Synchronized so two threads making the first call cannot both construct and initialize the
     * SDK. The Activity passed on later calls is ignored.
     */
    public static synchronized ShuMeiUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new ShuMeiUtil(context);
        }
        return instance;
    }

    private void initSdk(Context context) {
        // Looks the process name up twice and compares the two results
        if (!getProcessName(context).equals(getProcessName(context))) {
            // Returning here skips all SDK configuration, and nothing retries it later.
            return;
        }

        // Every option is set before create is called, because create receives the option object
        // as its whole configuration.
        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        //设置organization
        option.setOrganization("YOUR_ORGANIZATION");
        //初始化AppId
        option.setAppId("default");
        //初始化Publickey
        option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwNTEyMTQyMDUxWhcNNDAwNTA3MTQyMDUxWjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCvpQPLAGiUrrJcjqmvTutWEaH2WDaWrdQ2qI/GeXqT3eCXFSU3ytIFWg2kWgWrrs6V+cTUH+5qBBiE0UZ6ldkJRUXQm2Xb4eL9qzWEwZh491bTFiWUfJbjX4XS3vpGdoMMKknUDUXtYi/KAAxbO69K2vsaJYuILY9AtkA4IMFLbUZSgP1BkQFEW94/1Y4G5uuh9tDrus2kTsAgAMsptncTy+dW6yytDaot1E7T6wITFfI8DdjCNuuDsj3hCy0gv9wdc8uXydCkTaWuprG8vDePtTdXIk8Asx9dMNOJ78pqASLrztIZlqvYbiR4vvI9Djx1y4iyOU0B7wvd2F3DBA4BAgMBAAGjUDBOMB0GA1UdDgQWBBQd6jP+MS/q8g5NTlix6COJ8ert/zAfBgNVHSMEGDAWgBQd6jP+MS/q8g5NTlix6COJ8ert/zAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBhlRIo+8wF996PHXw7+QSlJMNtNUSJlce4nnfSIVd2Uzye5YifC6VL7dPLmkgyOIROfV3jIAC68GDufhLeBIwOiGfMsWYHuRS2Q2Tl+EqNEwcRBLtI/+Fk1B4y9Z5Lvx009LdQDFByllt6buLMoBTbLtTiyNp5FvJk+CznF8ThE8F4Po7ONJ8cRFJaNtu9zrBUY6/3Bu7fQh0O2Ph4l8FLzPEZ7tseQBOwDHmb9wIZzX+pzKj1SkcuAmEeH2eZU8cyg2yutdSl2pBKgW2hCxlqT6Q74PddQz0C/Nml2g4q+/GTSiCgvQNvWPEM9yHvOp/ktxpu8ciDZ8J+WMZwUSn9");
        //初始化Ainfokey
        option.setAinfoKey("YOUR_AINFO_KEY");
        // 设置数据上传区域
        option.setArea("YOUR_ORGANIZATION");
        //初始化
        SmAntiFraud.create(context, option);
    }

    /**
     * Passes the event type and payload through unchanged, with null as the third argument.
     */
    public static void track(String type, String pdata) {
        SmAntiFraud.track(type, pdata, null);
    }

    /**
     * Starts from an empty string, so a throwing SDK call is logged and yields "" instead of
     * propagating to the caller.
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = SmAntiFraud.getDeviceId();
        } catch (Exception e) {
            Log.e("catch", "err", e);
        }
        return deviceId;
    }

    /**
     * Returns null when no running process entry has this process's pid.
     */
    private String getProcessName(Context context) {
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                // Stops at the first pid match, so only one entry is used.
                break;
            }
        }
        return processName;

    }

}
