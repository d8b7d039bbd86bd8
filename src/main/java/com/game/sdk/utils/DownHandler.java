/*
 * Updates a download progress dialog from messages posted to this Handler. A message with what
 * 1000 carries the total size in bytes and sets the title, the bar maximum and the size label. A
 * 2000 message carries the bytes done and updates the bar, the percentage and the size. A 3000
 * message only logs its text. Sizes are shown in megabytes with two decimals.
 */
package com.game.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class DownHandler extends Handler {
	private TextView maxSizeView;
	private TextView progressSizeView;
	private ProgressBar progressBar;
	private TextView percentView;
	private TextView titleView;
	private Dialog dialog;
	private DecimalFormat decimalFormat;
	/**
	 * Saved from the 1000 message; while it is 0 the percentage label is left unchanged.
	 */
	private int maxSize = 0 ;
	private Context context;
	
	public DownHandler(Context context,Dialog dialog,TextView file_max, TextView file_min, TextView file_progress, TextView dialog_title,
			ProgressBar mProBar) {
		decimalFormat = new DecimalFormat("0.00");
		this.context = context;
		this.maxSizeView = file_max;
		this.progressSizeView = file_min;
		this.progressBar = mProBar;
		this.dialog = dialog;
		this.percentView = file_progress;
		this.titleView =dialog_title;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3000:
			Logger.msg((String) msg.obj);
			break;
		case 1000:
			int maxSizeInt = 0;
			if (msg.obj != null) {
				maxSizeInt = Integer.parseInt(String.valueOf(msg.obj));
			}
			titleView.setText("正在下载更新");
			progressBar.setMax(maxSizeInt);
			float maxFloat = maxSizeInt / 1024f / 1024f;
			maxSizeView.setText(" / " + decimalFormat.format(maxFloat) + "Mb");
			Logger.msg("下载设置最大值 = " + maxSizeInt + "b == =" + maxFloat + "m");
			maxSize = maxSizeInt;
			break;
		case 2000:
			int progressSizeInt = 0;
			if (msg.obj != null) {
				progressSizeInt = Integer.parseInt(String.valueOf(msg.obj));
			}
			progressBar.setProgress(progressSizeInt);
			if (maxSize!=0) {
				
				// Example: 5242880 of 10485760 bytes gives 50%, and the size label reads "5.00Mb".
				int progress = (int) (((float)progressSizeInt / maxSize)*100);				
				percentView.setText(progress + "%");
			}
			float progressFloat = progressSizeInt / 1024f / 1024f;
			progressSizeView.setText(decimalFormat.format(progressFloat) + "Mb");
			Logger.msg("下载进度 = " + progressSizeInt + "b == =" + progressFloat + "m");
			
			break;
		default:
			break;
		}
	}
}
