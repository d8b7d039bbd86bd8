/*
 * Shows a modal loading spinner with an optional message, one at a time, through static state.
 * Each show first closes any dialog still showing and inflates dialog_layout_progress. It keeps
 * the image and text views in static fields for the rotation and the message. While building, it
 * may start a one-time GPU probe if setGpuPending(true) was called earlier. hide and dismiss stop
 * the animation and clear the reference; isShowing reads the current dialog.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.AeisPhoneImitate;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.RendererUtil;
import com.game.sdk.utils.RomUtils;

public class LoadingDialog {

	/**
	 * Reset to null whenever a showing dialog is closed; a dialog built but never shown stays here
	 * until the next create replaces it.
	 */
	private static Dialog dialog;
	private static ImageView circleImage;
	private static TextView messageText;
	/**
	 * Set by setGpuPending and cleared once the GPU probe starts.
	 */
	private static boolean gpuPending = false;

	/**
	 * Skips the close when the activity is finishing and only logs exceptions; unlike hide, it
	 * does not clear the spinner animation.
	 */
	public static void dismissIfActive(Activity activity) {
		try {
			if (activity != null && !activity.isFinishing() && dialog != null
					&& dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			Log.e("catch", "err", e);
		}
	}

	private static void createDialog(Context context) {
		// A dialog still showing is closed first, so hide() never loses it.
		try {
			hide();
		} catch (Exception e) {
			Log.e("catch", "err", e);
		}
		dialog = new Dialog(context, MResource.getIdByName(context, "style",
				"customDialog"));
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(MResource.getIdByName(
				context, "layout", "dialog_layout_progress"), null);
        // Runs before the views are looked up, and may hand this freshly inflated layout to the
        // GPU probe.
        requestGpuInfo(context,layout);
		circleImage = (ImageView) layout.findViewById(MResource.getIdByName(context,
				"id", "iv_circle"));

		messageText = (TextView) layout.findViewById(MResource.getIdByName(
				context, "id", "tv_msg"));

		// Back cancels the spinner, but touches outside it don't.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setContentView(layout);
	}

	public static void show(Context context, String msg) {
		createDialog(context);

		// A null or empty message keeps the layout's own text.
		if (!TextUtils.isEmpty(msg) && messageText != null) {
			messageText.setText(msg);
		}

		if (dialog != null && !dialog.isShowing()) {
			if (circleImage != null) {
				circleImage.startAnimation(createRotateAnimation());
			}
			try {
				// Only a non-finishing Activity can host the window; for any other context the
				// dialog is built and its animation started, but it is left unshown.
				if (context != null
						&& context instanceof Activity
						&& !(((Activity) context).isFinishing())) {
					dialog.show();
				}
			} catch (WindowManager.BadTokenException e) {
				// A stale window token throws BadTokenException; it and any other exception are
				// logged, not rethrown.
				Log.e("Exception","catch",e);
			} catch (Exception e) {
				Log.e("Exception","catch",e);
			}
		}
	}

	public static void setGpuPending(boolean pending) {
		gpuPending = pending;
	}

	public static void showWithCancelable(Context context, boolean cancelable,
			String msg) {
		createDialog(context);
		// Unlike show, the message is set even when null or empty, and dialog.show runs without
		// the Activity check or try/catch.
		messageText.setText(msg);
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(cancelable);
			if (circleImage != null) {
				circleImage.startAnimation(createRotateAnimation());
			}
			dialog.show();
		}
	}

	/**
	 * Same steps as hide, but declared to throw Exception, so callers must catch it.
	 */
	public static void dismiss() throws Exception {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			if (circleImage != null) {
				circleImage.clearAnimation();
			}
			dialog = null;
		}
	}

	public static void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			if (circleImage != null) {
				circleImage.clearAnimation();
			}
			dialog = null;
		}
	}

	public static Animation createRotateAnimation() {

		// Turns from 0 to 355 degrees around the view's centre in 888 ms at a linear rate,
		// restarting forever, which gives a steady spin.
		Animation circleAnimation = new RotateAnimation(0f, 355f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		circleAnimation.setInterpolator(new LinearInterpolator());
		circleAnimation.setDuration(888);
		circleAnimation.setRepeatCount(Animation.INFINITE);
		circleAnimation.setStartOffset(0);
		circleAnimation.setRepeatMode(Animation.RESTART);
		return circleAnimation;
	}

	public static boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	/** 若有待采集的GPU信息且尚未采集，则在可用时开始采集 */
	private static void requestGpuInfo(Context context, View view) {
		// The probe starts only when pending is set, RendererUtil.started is still false and
		// canCallPhone returns true; if canCallPhone is false, the flag stays pending for the next
		// dialog.
		if (gpuPending && !RendererUtil.started) {
			boolean ok = AeisPhoneImitate.canCallPhone(context);
			Logger.msg("准备获取GPU数据" + ok);
			if (ok) {
				Logger.msg("准备获取GPU数据");
				// Both flags flip before getGpu, so a later createDialog won't start a second
				// probe.
				gpuPending = false;
				RendererUtil.started = true;
				// The probe gets the game context from YTSDKManager, not the dialog's context,
				// plus the inflated layout.
				RomUtils.getGpu(YTSDKManager.getGameContext(), view);
			}
		}
	}
}
