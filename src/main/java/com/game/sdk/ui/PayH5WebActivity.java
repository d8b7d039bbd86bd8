/*
 * Hosts an H5 payment page in a PayH5WebView, and the "payway" intent extra picks how the page
 * behaves. onCreate shows the view's content and registers the activity in ActivityRegistry. For
 * "weixin", onResume may re-query the order when the user returns. For "alipay", back press
 * reports a cancel to the float pay listener. onDestroy destroys the web view for either channel,
 * then hands the registry key back so the float view can be shown or hidden.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.floatview.FloatPayView;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.ui.base.ActivityRegistry;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.view.PayH5WebView;

/**
 * H5 支付页面
 *
 */
@SuppressLint("NewApi")
public class PayH5WebActivity extends BaseActivity{
	
	private PayH5WebView payWebView;
	/**
	 * Only "alipay" and "weixin" change behavior; it is null when the extra is absent, and then
	 * every channel branch is skipped.
	 */
	private String payWay;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payWebView = new PayH5WebView(this);		
		pushView(payWebView.getContentView());
		payWay = getIntent().getStringExtra("payway");
		// Registering under this fixed key replaces any earlier payment page stored there, which
		// is why onDestroy compares the stored activity with this one.
		ActivityRegistry.getInstance().register("PayH5WebActivity", this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (!TextUtils.isEmpty(payWay) && "alipay".equals(payWay)) {
			if(payWebView!=null){
				YTSDKManager.destroyWebView(payWebView.webview);
			}
		}else if(!TextUtils.isEmpty(payWay) && "weixin".equals(payWay)){
			if (payWebView!=null) {
				YTSDKManager.destroyWebView(payWebView.webview);
			}
		}
		// Unregisters this key, then hides the float view while any registered activity remains
		// and shows it when none does. An older page that a newer one replaced leaves the key alone.
		if (ActivityRegistry.getInstance().getActivity("PayH5WebActivity") == this) {
			ActivityRegistry.getInstance().onActivityRemoved(this, "PayH5WebActivity");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出/停止h5支付
	 */
	public void onBackPressed() {
		// The cancel goes out through the listener's paymentSuccess with msg "支付取消"; money is the
		// view's charge_money, or 0 without a view.
		if (!TextUtils.isEmpty(payWay) && "alipay".equals(payWay)) {
			PaymentCallbackInfo info = new PaymentCallbackInfo();
			if (payWebView!=null) {
				info.money = payWebView.charge_money;
			}else{
				info.money = 0;
			}
			info.msg = "支付取消";
			if (FloatPayView.getInstance(this)!=null && FloatPayView.getInstance(this).floatData!=null) {
				FloatPayView.getInstance(this).floatData.getPaymentListener().paymentSuccess(info);
			}
		}
		super.onBackPressed();
		FloatPayView.getInstance(this).dismiss();
	}
	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(payWay) && "weixin".equals(payWay)) {
			if (payWebView!=null) {
				// The flag is cleared right after the query, so a second resume does not query
				// again unless the flag is set back to true.
				if (payWebView.reonResume) {//避免去支付查询重复调用
					payWebView.qureyOrderbyId();
					payWebView.reonResume = false;
				}
			}
		}
	}
	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
	}


}
