/*
 * Stand-in for the channel framework's callback interface (com.solnevio.rhsdk, not served by any
 * registry). onResult codes sent: 1/2 init done/failed, 4/5 channel login done/failed, 11 unpaid
 * (the billing stand-in never sends 10, paid).
 */
package com.solnevio.rhsdk.interfaces;

import com.solnevio.rhsdk.bean.UToken;

public interface IRHSdkListener {
    void onResult(int code, String msg);

    void onAuthResult(UToken token);

    void onGetRealNameResult(int code, String msg);

    void onLogout();

    void onSwitchAccount();

    void onSureQuitResult();

    void onCancelQuitResult();
}
