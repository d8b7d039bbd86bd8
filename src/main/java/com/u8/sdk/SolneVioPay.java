/*
 * Implements IPay by sending each pay request to the SolneVioSDK singleton.
 */
package com.u8.sdk;

import android.app.Activity;

import com.ktgame.sj.bean.SJPayParams;
import com.ktgame.sj.callinterface.IPay;

/**
 * Forwards payment to the SolneVioSDK singleton.
 */
public class SolneVioPay implements IPay {

	public SolneVioPay(Activity context) {
	}

	@Override
	public void pay(SJPayParams params) {
		SolneVioSDK.getInstance().pay(params);

	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Claims support for every method name.
		return true;
	}
}
