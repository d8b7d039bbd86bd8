/*
 * Builds a full-screen white dialog entirely in code. It shows the locally collected device record
 * from YTAppService.anticheat, rendered as HTML by JsonUtil.buildDevice, under a small 关闭 text
 * that closes it. show toggles with the floating main view: when that view is open, this call only
 * closes it and no dialog appears. Otherwise a new dialog replaces the static one and is shown.
 */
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

	/**
	 * Public and static, so other code can read the current dialog; it is replaced on every build
	 * and set to null only by dismiss.
	 */
	public static Dialog dialog = null;

	private static void buildDialog(Activity context,
			final ClickCallback callback) {
		dialog = new Dialog(context, MResource.getIdByName(context, "style",
				"MyDialog"));
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			// Zero decor padding plus MATCH_PARENT width and height make the window cover the
			// whole screen instead of the theme's default size.
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);

		}

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// One params object is shared by the root, the scroll view and the inner layout, each
		// filling its parent.
		LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(matchParentParams);
		rootLayout.setBackgroundColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "white")));
		final ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(matchParentParams);
		// Stretches the inner layout to at least the viewport height, so short text still leaves
		// the white area full.
		scrollView.setFillViewport(true);
		LinearLayout inner = new LinearLayout(context);
		inner.setLayoutParams(matchParentParams);
		inner.setOrientation(LinearLayout.VERTICAL);

		TextView closeText = new TextView(context);
		closeText.setTextColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "black")));
		closeText.setText("关闭");
		int padding = 5;
		closeText.setPadding(padding, padding, padding, padding);
		closeText.setTextSize(12);
		closeText.setGravity(Gravity.RIGHT);
		// Closing goes through dismiss, which also clears the static reference.
		closeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		final TextView deviceInfoText = new TextView(context);
		deviceInfoText.setTextColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "black")));
		deviceInfoText.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		deviceInfoText.setTextSize(12);
		deviceInfoText.setPadding(10, 0, 10, 0);

		inner.addView(closeText);
		inner.addView(deviceInfoText);
		scrollView.addView(inner);
		rootLayout.addView(scrollView);

		// Back and outside touches also close the dialog but leave the static field set; isShowing
		// then reports false because the dialog is no longer showing.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(rootLayout);

		// 显示本地收集的设备信息
		if (YTAppService.anticheat != null) {
			// Without anticheat data the text view stays empty and only the close text is visible.
			String deviceStr = JsonUtil.buildDevice(YTAppService.anticheat);
			deviceInfoText.setText(Html.fromHtml(deviceStr));
		}

	}

	public static void show(Activity context, boolean cancelable,
			final ClickCallback callback) {
		// When the float view is open, this call only closes it, so the device dialog needs a
		// second call to appear.
		if(FloatMainView.getInstance(context).isShowing()){
			FloatMainView.getInstance(context).dismiss();
		}else{
			buildDialog(context, callback);
			if (dialog != null && !dialog.isShowing()) {
				// The caller's cancelable value replaces the true set in buildDialog.
				dialog.setCancelable(cancelable);
				dialog.show();
			}
		}
	}

	/**
	 * Only the close text calls this; it does nothing when the dialog is absent or already hidden.
	 */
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
