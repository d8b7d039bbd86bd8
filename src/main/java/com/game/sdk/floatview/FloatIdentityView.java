/*
 * Singleton overlay that shows the identity layout and hands it to RealNameView. getInstance
 * builds a new object when none exists or when passed null. bindContent shows a toast if the
 * window failed to appear; otherwise it passes the real-name callback and user info from
 * FloatData. dismiss removes the window and clears the singleton.
 */
package com.game.sdk.floatview;

import android.app.Activity;

import com.game.sdk.bean.FloatData;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.tool.RealNameView;

public class FloatIdentityView extends BaseFloatView {

	public static final String TAG = "FloatNoticeView";
	private static FloatIdentityView instance;

	public static synchronized FloatIdentityView getInstance(Activity activity){
		// A null activity always replaces the current instance, even while one is showing.
		if(activity == null || instance == null){
			instance = new FloatIdentityView(activity);
		}
		return instance;
	}
	private FloatIdentityView(Activity activity) {
		Logger.msg(TAG+"当前的activity:"+this.activity +"\t 传入的activity:"+activity);
		// this.activity is still null inside the constructor, so this check only filters out
		// BaseActivity arguments. Those arguments leave activity null.
		if (!(activity instanceof BaseActivity) && this.activity == null){
			this.activity = activity;
		}
	}

	@Override
	protected void bindContent() {
		if (floatView == null) {
			NetResponseHandler.showToast(activity, "弹出页面失败", null);
		}
		else if (floatData != null) {
			// The static instance is passed as the owner, not this. After a dismiss that static
			// field can be null.
			RealNameView realNameView = new RealNameView(floatView,activity,instance);
			// The real-name callback is set before user info.
			realNameView.setRealNameCallback(floatData.getRealNameCallback());
			realNameView.setUserInfo(floatData.getUserInfo());
		}
	}

	@Override
	protected String getLayoutName() {
		return "sdk_identity_layout";
	}

	@Override
	public void show(FloatData floatData){
		super.show(floatData);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(instance != null){
			// Clearing the singleton makes the next getInstance build a fresh object with no
			// leftover floatView.
			instance = null;
		}
	}

}
