/*
 * Shows a two-button dialog inflated from dialog_outapp_layout. btn_close dismisses it and calls
 * callback.cancel; btn_out_sdk dismisses it and calls callback.confirm. show toggles with the
 * floating main view, closing that view instead of showing the dialog when it is open. Otherwise
 * it builds a new dialog into the static field.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.utils.MResource;

public class OutAppDialog {

	/**
	 * Replaced on each build; the button handlers dismiss the dialog but keep the reference, so
	 * isShowing turns false while the field stays non-null.
	 */
	public static Dialog dialog = null;

	private static void buildDialog(Activity context,
			final ClickCallback callback) {
		dialog = new Dialog(context, MResource.getIdByName(context, "style",
				"MyDialog"));
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			android.view.WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			dialogWindow.setAttributes(lp);
		}
		/** 设置布局文件 */
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(MResource.getIdByName(
				context, "layout", "dialog_outapp_layout"), null);
		Button btn_close = (Button) layout.findViewById(MResource.getIdByName(
				context, "id", "btn_close"));
		Button btn_out = (Button) layout.findViewById(MResource.getIdByName(
				context, "id", "btn_out_sdk"));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(layout);

		// The callback is captured here and called after the dismiss, so it must be non-null or a
		// click throws.
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				callback.cancel();
			}
		});

		btn_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				callback.confirm();
			}
		});

	}

	public static void show(Activity context, boolean cancelable,
			final ClickCallback callback) {
		if(FloatMainView.getInstance(context).isShowing()){
			FloatMainView.getInstance(context).dismiss();
		}else{
			buildDialog(context, callback);
			if (dialog != null && !dialog.isShowing()) {
				// Replaces the true set in buildDialog.
				dialog.setCancelable(cancelable);
				dialog.show();
			}
		}
	}

	/**
	 * Not called in this class; unlike the button handlers, it also clears the field.
	 */
	@SuppressWarnings("unused")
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
