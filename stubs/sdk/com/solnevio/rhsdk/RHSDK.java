/*
 * Stand-in for the channel framework's entry point, com.solnevio.rhsdk (not served by any registry),
 * written from its callers in com.u8.sdk.SolneVioSDK and com.solnevio.rhsdk.tasks.VerifyTokenTask.
 * init keeps the game's Activity and takes the channel server's address from the setting
 * "stub.server": it answers the listener with 1 (ready) or 2 (no Activity or no server set). It
 * keeps the verified user and hands the token check's results to the listener. Its real-name
 * window is not rebuilt: realNameRegister reports the user as still unverified.
 */
package com.solnevio.rhsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.interfaces.IRHSdkListener;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

public class RHSDK {
    private static RHSDK instance;

    private Activity context;
    private IRHSdkListener listener;
    private UToken authResult;

    public static RHSDK getInstance() {
        if (instance == null) {
            instance = new RHSDK();
        }
        return instance;
    }

    public void setSDKListener(IRHSdkListener listener) {
        this.listener = listener;
    }

    public IRHSdkListener getSDKListener() {
        return listener;
    }

    public void init(Activity activity) {
        context = activity;
        String server = System.getProperty("stub.server");
        if (activity == null || TextUtils.isEmpty(server)) {
            RHLogger.getInstance().e("init failed: activity " + activity + ", server " + server);
            listener.onResult(2, activity == null ? "没有Activity" : "没有设置渠道服务器");
            return;
        }
        UConfigs.VERIFY_TOKEN = UConfigs.url(UConfigs.VERIFY_PATH);
        listener.onResult(1, "渠道" + getCurrChannel());
    }

    public void onCreate() {
        RHLogger.getInstance().d("onCreate");
    }

    public String getCurrChannel() {
        return SdkUtils.CHANNEL_ID;
    }

    public Activity getContext() {
        return context;
    }

    public Context getApplication() {
        return context.getApplication();
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** The verified user, or null when nobody is logged in. */
    public void setAuthResult(UToken token) {
        authResult = token;
    }

    public UToken getAuthResult() {
        return authResult;
    }

    public void onAuthResult(UToken token) {
        listener.onAuthResult(token);
    }

    public void ongetRealNameResult(int code, String msg) {
        listener.onGetRealNameResult(code, msg);
    }

    /** The real-name window is not rebuilt: the user leaves it unverified. */
    public void realNameRegister(String openRealNameAuth) {
        RHLogger.getInstance().d("realNameRegister " + openRealNameAuth);
        onAuthResult(authResult);
        ongetRealNameResult(0, "未实名认证");
    }
}
