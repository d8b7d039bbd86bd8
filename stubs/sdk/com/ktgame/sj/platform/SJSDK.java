/*
 * Stand-in for the plug-in's host program, com.ktgame.sj (not served by any registry), written from
 * its callers in com.u8.sdk: it holds the game's Activity and the host's params, loads the plug-in's
 * user and pay classes by name with the Activity as its host does, and keeps (and logs) every
 * result the plug-in reports, for the game, the example and the tests to read.
 */
package com.ktgame.sj.platform;

import android.app.Activity;
import android.util.Log;

import com.ktgame.sj.bean.SJSDKParams;
import com.ktgame.sj.callinterface.IPay;
import com.ktgame.sj.callinterfaceimpl.SJUserAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SJSDK {
    /** The plug-in classes this host loads. */
    private static final String USER_PLUGIN = "com.u8.sdk.SolneVioUser";
    private static final String PAY_PLUGIN = "com.u8.sdk.SolneVioPay";

    /** One result the plug-in reported: its callback's name, code and message. */
    public static class Result {
        public final String name;
        public final int code;
        public final String msg;

        Result(String name, int code, String msg) {
            this.name = name;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return name + "(" + code + ", " + msg + ")";
        }
    }

    private static SJSDK instance;

    /** Every result the plug-in reported, in order. */
    public final List<Result> results = new CopyOnWriteArrayList<Result>();
    private Activity context;
    private SJSDKParams params;
    private SJUserAdapter user;
    private IPay pay;

    public static SJSDK getInstance() {
        if (instance == null) {
            instance = new SJSDK();
        }
        return instance;
    }

    /** Keeps the game's Activity and params, then loads the user plug-in (which starts its init) and the pay plug-in. */
    public void init(Activity activity, SJSDKParams params) {
        this.context = activity;
        this.params = params;
        user = (SJUserAdapter) load(USER_PLUGIN, activity);
        pay = (IPay) load(PAY_PLUGIN, activity);
    }

    private static Object load(String name, Activity activity) {
        try {
            return Class.forName(name).getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plug-in " + name + " not loaded", e);
        }
    }

    public SJUserAdapter getUser() {
        return user;
    }

    public IPay getPay() {
        return pay;
    }

    public Activity getContext() {
        return context;
    }

    public SJSDKParams getSDKParams() {
        return params;
    }

    public void onInitResult(int code, String msg) {
        record("onInitResult", code, msg);
    }

    public void onLoginResult(int code, String msg) {
        record("onLoginResult", code, msg);
    }

    public void onResult(int code, String msg) {
        record("onResult", code, msg);
    }

    public void onLogout(int code) {
        record("onLogout", code, null);
    }

    private void record(String name, int code, String msg) {
        Result result = new Result(name, code, msg);
        results.add(result);
        Log.d("SJSDK", result.toString());
    }
}
