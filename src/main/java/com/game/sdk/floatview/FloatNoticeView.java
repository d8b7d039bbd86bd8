/*
 * Singleton overlay that shows the notice layout and hands the notice JSON from FloatData to
 * NoticeView. getInstance rebuilds when none exists or when given null. dismiss removes the window
 * and clears the singleton, and the static closeNotice does the same through the current instance.
 */
package com.game.sdk.floatview;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.bean.FloatData;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.tool.NoticeView;

public class FloatNoticeView extends BaseFloatView
{

	public static final String TAG = "FloatNoticeView";
	private static FloatNoticeView instance;

	public static synchronized FloatNoticeView getInstance(Activity activity){
		if(activity == null || instance == null){
			instance = new FloatNoticeView(activity);
		}
		return instance;
	}
	private FloatNoticeView(Activity activity) {
		Logger.msg(TAG+"当前的activity:"+this.activity +"\t 传入的activity:"+activity);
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
			// A null or empty notice string only logs a message; the inflated layout stays on
			// screen with no content bound to it.
			if(TextUtils.isEmpty(floatData.getNoticeJson())){
				Logger.msg("没有公告");
			}else{
				new NoticeView(floatView,activity,instance).setNoticeJson(floatData.getNoticeJson());
			}
		}
	}

	@Override
	protected String getLayoutName() {
		return "sdk_notice_layout";
	}

	@Override
	public void show(FloatData floatData){
		super.show(floatData);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(instance != null){
			instance = null;
		}
	}

	/**
	 * Does nothing when no notice is showing or after the singleton has been cleared.
	 */
	public static void closeNotice() {
		if (instance != null) {
			instance.dismiss();
		}
	}
}
