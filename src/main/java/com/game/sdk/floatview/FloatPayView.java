/*
 * Singleton overlay for payment that shows the pay layout and builds a CardPayView from the order
 * info in FloatData, attaching the payment listener. getInstance rebuilds when none exists or when
 * given null. show only proceeds while the static instance is set, and dismiss clears it.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.FloatData;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.pay.CardPayView;

public class FloatPayView extends BaseFloatView {

	public static final String TAG = "FloatPayView";
	private static FloatPayView instance;
	  
	public static synchronized FloatPayView getInstance(Activity activity){
		// Passing null always builds a new object, and that object's activity will be null.
		if(instance == null || activity == null){
			Logger.msg("对象等于null");
			instance = new FloatPayView(activity);
		}
		return instance;
	}
	private FloatPayView(Activity activity) {
		Logger.msg(TAG+"当前的activity:"+this.activity +"\t 传入的activity:"+activity);
		if (!(activity instanceof BaseActivity) && this.activity == null){
			this.activity = activity;
		}
	}

	@Override
	protected void bindContent() {
		if (floatView == null) {
			Logger.msg("floatview对象等于null");
			NetResponseHandler.showToast(activity, "弹出页面失败", null);
		}
		else if (floatData == null || floatData.getOrderInfo() == null) {
			NetResponseHandler.showToast(activity, "订单信息错误", null);
		}
		else {
			Logger.msg("PayView new");
			new CardPayView(floatView,activity,instance,floatData.getOrderInfo()).setPaymentListener(floatData.getPaymentListener());
		}
	}

	@Override
	protected String getLayoutName() {
		return "sdk_pay_game_layout";
	}

	@Override
	public void show(FloatData floatData){
		// Once dismiss has cleared the static instance, calling show on an old reference only logs
		// a message.
		if(instance == null){
			Logger.msg("instance == null");
		}else{
			super.show(floatData);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(instance != null){
			instance = null;
		}
	}

}
