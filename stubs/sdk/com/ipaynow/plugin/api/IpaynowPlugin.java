/*
 * Stand-in for the iPaynow payment plug-in (not served by any registry), a billing service that
 * answers unpaid: pay never charges and never reports paid. It delivers, on the main thread,
 * respCode "02" (cancelled, which the callers treat as not paid) with an errorCode and respMsg to
 * the receiver set by setCallResultReceiver. Written from this project's callers only.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static IpaynowPlugin instance;

    private Context context;
    private boolean checkEnvironment = true;
    private ReceivePayResult receiver;

    public static synchronized IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Context ctx) {
        context = ctx;
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        checkEnvironment = false;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult r) {
        receiver = r;
        return this;
    }

    public void pay(String payData) {
        final ReceivePayResult r = receiver;
        final ResponseParams params = new ResponseParams();
        params.respCode = "02";
        params.errorCode = "UNPAID";
        params.respMsg = "支付未完成：计费替身不收款";
        Log.d("IpaynowPlugin", "pay " + payData + " (init=" + (context != null) + ", checkEnvironment="
                + checkEnvironment + ") -> " + params.respCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (r != null) {
                    r.onIpaynowTransResult(params);
                }
            }
        });
    }
}
