package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.MResource;

public class DeviceInfoDialog {

	public static Dialog dialog = null;

	private static void buildDialog(Activity context,
			final ClickCallback callback) {
		dialog = new Dialog(context, MResource.getIdByName(context, "style",
				"MyDialog"));
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);

		}

		LinearLayout close_ll = new LinearLayout(context);
		close_ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_lp_close = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		close_ll.setLayoutParams(ll_lp_close);
		close_ll.setBackgroundColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "white")));
		final ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(ll_lp_close);
		sv.setFillViewport(true);
		LinearLayout inner = new LinearLayout(context);
		inner.setLayoutParams(ll_lp_close);
		inner.setOrientation(LinearLayout.VERTICAL);

		TextView tv_close = new TextView(context);
		tv_close.setTextColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "black")));
		tv_close.setText("关闭");
		int padding = 5;
		tv_close.setPadding(padding, padding, padding, padding);
		tv_close.setTextSize(12);
		tv_close.setGravity(Gravity.RIGHT);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		final TextView tv = new TextView(context);
		tv.setTextColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "black")));
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setTextSize(12);
		tv.setPadding(10, 0, 10, 0);

		inner.addView(tv_close);
		inner.addView(tv);
		sv.addView(inner);
		close_ll.addView(sv);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(close_ll);

		// 显示本地收集的设备信息
		if (YTAppService.anticheat != null) {
			String deviceStr = JsonUtil.buildDevice(YTAppService.anticheat);
			tv.setText(Html.fromHtml(deviceStr));
		}

	}

	public static void show(Activity context, boolean cancelable,
			final ClickCallback callback) {
		if(FloatMainView.getInstance(context).isShowing()){
			FloatMainView.getInstance(context).dismiss();
		}else{
			buildDialog(context, callback);
			if (dialog != null && !dialog.isShowing()) {
				dialog.setCancelable(cancelable);
				dialog.show();
			}
		}
	}

	private static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

}
