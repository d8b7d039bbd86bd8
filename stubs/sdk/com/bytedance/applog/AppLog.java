/*
 * Stand-in for Toutiao AppLog (not served by any registry), an ad service: it sends nothing. Every
 * call it is told is appended to EVENTS, logged (android.util.Log, tag "AppLog") and handed to the
 * config's ILogger. Its ids are name-based UUIDs of this device's ANDROID_ID ("did:", "iid:" with
 * the package, "ssid:" + ANDROID_ID), empty before init or without an ANDROID_ID; its OAID is the
 * device's, as the MSA OAID stand-in (MdidSdkHelper) gives it, and the OAID observer is told it
 * once init has it. Written from this project's callers only.
 */
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AppLog {

    /** What the service was told, in order, e.g. "onEventLogin mobile true". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static InitConfig config;
    private static String did = "";
    private static String iid = "";
    private static String ssid = "";
    private static String oaid;
    private static IOaidObserver oaidObserver;

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            did = derive("did:" + androidId);
            iid = derive("iid:" + context.getPackageName() + ":" + androidId);
            ssid = derive("ssid:" + androidId);
        }
        MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                oaid = supplier.getOAID();
            }
        });
        record("init " + initConfig.appId + " " + initConfig.channel + " autoStart=" + initConfig.autoStart
                + " enablePlay=" + initConfig.enablePlay + " uriConfig=" + initConfig.uriConfig);
        notifyOaid();
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    public static synchronized void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        notifyOaid();
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static synchronized String getSsid() {
        return ssid;
    }

    public static synchronized String getDid() {
        return did;
    }

    public static synchronized String getIid() {
        return iid;
    }

    static void record(String event) {
        EVENTS.add(event);
        Log.d("AppLog", event);
        InitConfig c = config;
        if (c != null && c.logger != null) {
            c.logger.log(event, null);
        }
    }

    private static void notifyOaid() {
        if (oaidObserver != null && oaid != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(oaid));
        }
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
