/*
 * Adapts SolneVioSDK to the SJUserAdapter contract. The constructor starts SDK init with SJSDK's
 * params, and each supported user method forwards to the shared singleton.
 */
package com.u8.sdk;

import android.app.Activity;

import com.ktgame.sj.bean.SJUserExtraData;
import com.ktgame.sj.callinterfaceimpl.SJUserAdapter;
import com.ktgame.sj.platform.SJSDK;
import com.ktgame.sj.utils.Util;

public class SolneVioUser extends SJUserAdapter {
    /**
     * isSupportMethod returns true only for these names, which match the methods this class
     * overrides.
     */
    private String[] supportedMethods = {"login", "logout", "switchLogin", "submitExtraData","exit"};

	/**
	 * Init is guarded by isinit, so building a second adapter does not initialise RHSDK again.
	 */
	public SolneVioUser(Activity activity){
		 //执行SDK的初始化
		SolneVioSDK.getInstance().initSDK(SJSDK.getInstance().getSDKParams());
    }
	
	@Override
	public void exit() {
        SolneVioSDK.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Util.contain(supportedMethods, methodName);
	}


	@Override
	public void login() {
		SolneVioSDK.getInstance().login();
	}


	@Override
	public void logout() {
		SolneVioSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(SJUserExtraData extraData) {
        SolneVioSDK.getInstance().submitExtraData(extraData);
	}
	
	@Override
	public void switchLogin() {
        SolneVioSDK.getInstance().switchLogin();
	}
}
