/*
 * Stand-in for the channel framework's billing plug-in (com.solnevio.rhsdk, not served by any
 * registry): it keeps each order and answers unpaid (11) through the listener.
 */
package com.solnevio.rhsdk.plugin;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.utils.RHLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayPlugin {
    private static PayPlugin instance;

    /** The orders the game placed, in order. */
    public final List<PayParams> orders = new CopyOnWriteArrayList<PayParams>();

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void pay(PayParams params) {
        orders.add(params);
        RHLogger.getInstance().d("pay order " + params.getCpOrderID() + ", product " + params.getProductId()
                + ", price " + params.getPrice());
        RHSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RHSDK.getInstance().getSDKListener().onResult(11, "未支付");
            }
        });
    }
}
