/*
 * Stand-in for Kuaishou TurboAgent (not served by any registry), an ad service: it sends nothing.
 * Every call it is told is appended to EVENTS and logged (android.util.Log, tag "TurboAgent").
 * The OAID is the one the app's OAIDProxy gives, else the device's, as the MSA OAID stand-in
 * (MdidSdkHelper) gives it; a registered OAIDListener is told it at once when there is one.
 * Written from this project's callers only.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** What the service was told, in order, e.g. "onPay 6.0". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static TurboConfig config;
    private static OAIDListener oaidListener;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init " + turboConfig.appId + " " + turboConfig.appName + " " + turboConfig.appChannel
                + " debug=" + turboConfig.enableDebug);
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + activity.getClass().getName());
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double money) {
        record("onPay " + money);
    }

    public static void onOrderSubmit(double amount) {
        record("onOrderSubmit " + amount);
    }

    public static void onOrderPayed(float amount) {
        record("onOrderPayed " + amount);
    }

    public static void onGameCreateRole(String name) {
        record("onGameCreateRole " + name);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole " + level);
    }

    public static synchronized void registerOAIDListener(Context context, final OAIDListener listener) {
        oaidListener = listener;
        record("registerOAIDListener");
        String oaid = config != null && config.oaidProxy != null ? config.oaidProxy.getOAID() : null;
        if (listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(oaid)) {
            listener.OnOAIDValid(oaid);
        } else {
            MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    listener.OnOAIDValid(supplier.getOAID());
                }
            });
        }
    }

    public static synchronized void unRegisterOAIDListener() {
        if (oaidListener != null) {
            oaidListener = null;
            record("unRegisterOAIDListener");
        }
    }

    private static void record(String event) {
        EVENTS.add(event);
        if (config == null || config.enableDebug) {
            Log.d("TurboAgent", event);
        }
    }
}
