/*
 * Stand-in for the host program's user plug-in base (com.ktgame.sj, not served by any registry): every
 * method does nothing until a plug-in overrides it, and no method is supported.
 */
package com.ktgame.sj.callinterfaceimpl;

import com.ktgame.sj.bean.SJUserExtraData;

public class SJUserAdapter {
    public void login() {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void submitExtraData(SJUserExtraData extraData) {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
