/*
 * Handles a periodic broadcast by sending a heartbeat to the server, but only while this app's own
 * process is reported as foreground. A successful heartbeat response carries a version_check
 * object that is handed to the update dialog manager unless YTAppService.updateDialogShown is
 * already true. Network failures are only logged. The foreground test reads the running process
 * list rather than the task stack.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.ServerResponse;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.UpdateDialogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收定时广播，应用在前台时发送心跳请求
 */
public class MyBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.msg("定时服务计时");
        // Broadcasts that arrive while the app is in the background are dropped, so no heartbeat
        // goes out for them.
        if (isAppInForeground(context,context.getPackageName())){
            sendHeartbeat(context);
        }
    }



    //    发送心跳请求，并根据返回的版本信息检查更新
    public void sendHeartbeat(final Context context) {

        SdkNetData.heart(context, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                Logger.msg("定时服务发送请求成功");
                // Once the update dialog flag is set, later heartbeats skip both the JSON parsing
                // and the version check.
                if (!YTAppService.updateDialogShown) {
                    try {
                        // result.data must be a JSON object string; a parse error is logged and
                        // the heartbeat ends without an update check.
                        JSONObject data = new JSONObject(result.data);
                        JSONObject versionJson = data.optJSONObject("version_check");
                        Version version = new Version(versionJson);
                        UpdateDialogManager.getInstance(context).checkUpdate(version, "heat");
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }
            }

            @Override
            public void onNetFail(ServerResponse result) {
                Logger.msg("定时服务发送请求失败");
            }
        });

    }

    //    判断前台页面是否属于本应用
        public boolean isTopActivityOwnApp(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recently active one; an empty list yields false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            Logger.msg("前台运行的页面对应的包名："+ topActivity.getPackageName()+"&&当前运行的应用包名："+context.getPackageName());
            // Each call both logs and toasts the two package names being compared.
            Toast.makeText(context, "前台运行的页面对应的包名："+ topActivity.getPackageName()+"&&当前运行的应用包名："+context.getPackageName(), Toast.LENGTH_SHORT).show();
            // True only when the top activity's package equals this app's package.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            } else {

                return  true;
            }
        }
        return false;
    }

    public boolean isAppInForeground(Context context, String packageName) {
        // An empty package name, a missing ActivityManager or a null process list all yield false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        // The main process is named after the package by default, so this finds this app's main
        // process; only IMPORTANCE_FOREGROUND counts, and no matching entry means false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess != null) {
                String processName = appProcess.processName;
                Logger.msg("自己的程序包名："+packageName);
                if (processName.equals(packageName)) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Logger.msg("前台运行的程序包名：" + processName);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
