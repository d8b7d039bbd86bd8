/*
 * Decides whether a new version needs the update dialog. With a version URL it stops the SDK's
 * alarm manager and shows VersionUpdateDialog; a later cancel reports init success and restarts
 * the alarm. Without a URL it returns false.
 */
package com.game.sdk.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.init.InitCallback;
import com.game.sdk.utils.Logger;

/**
 * 更新
 *
 */
public class UpdateDialogManager {

	private static UpdateDialogManager instance;
	private Context context;
	private InitCallback initCallback;
	
	private UpdateDialogManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Lazy singleton without locking; the context from the first call is kept and later ones are
	 * ignored.
	 */
	public static UpdateDialogManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateDialogManager(context);
		}
		return instance;
	}
	
	public void setInitCallback(InitCallback initCallback) {
		this.initCallback = initCallback;
	}

	public boolean checkUpdate(Version version,String type) {
		if (version == null || TextUtils.isEmpty(version.getUrl())) {// 没有最新版本url
			return false;
		}
		YTSDKManager.stopAlarmManage();
		// Returns true without showing a second dialog; the alarm is already stopped at this point
		// and stays off.
		if (VersionUpdateDialog.isShowing()) {// 强更窗口已经展示
			Logger.msg("强更窗口已经展示");
			return true;
		}
		// Passed as not cancelable; confirm only logs, leaving the download to the dialog itself.
		VersionUpdateDialog.show(context, version, false, type, new ClickCallback() {

			@Override
			public void confirm() {
				Logger.msg("点击下载");
			}

			@Override
			public void cancel() {
				Logger.msg("点击取消");
				if(initCallback!=null){
					initCallback.onInitSuccess("初始化成功");
				}
				YTSDKManager.startalarmManager(context);
			}
		});
		return true;
	}
}
