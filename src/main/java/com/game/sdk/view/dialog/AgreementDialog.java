/*
 * Shows one shared agreement dialog over a given activity. The dialog is built from the
 * sdk_agreement_layout resource and passed to an AgreementView together with the caller's
 * callback. createDialog reuses the static dialog while it belongs to the same activity, and show
 * displays it only for a live activity. dismiss closes it and clears the reference, so the next
 * show builds a fresh one.
 */
package com.game.sdk.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.MResource;
import com.game.sdk.view.tool.AgreementView;

public class AgreementDialog {
	
	/**
	 * Single instance shared by all calls; null until the first show, and null again after
	 * dismiss.
	 */
	private static Dialog dialog = null;

    private static void createDialog(Activity context,final ClickCallback callback){
		// A dialog built for another activity (one closed without dismiss) is built again for this one.
		if(dialog==null || dialog.getOwnerActivity()!=context){
			dialog = new Dialog(context, MResource.getIdByName(context, "style",
					"MyDialog"));
			dialog.setOwnerActivity(context);
			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				android.view.WindowManager.LayoutParams lp = dialogWindow
						.getAttributes();
				dialogWindow.setAttributes(lp);
			}
			/** 设置布局文件 */
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(MResource.getIdByName(
					context, "layout", "sdk_agreement_layout"), null);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// The AgreementView instance is not stored; it receives the layout and callback before
			// the layout becomes the content view.
			new AgreementView(context,layout,callback);
			dialog.setContentView(layout);
			}
	}

    @SuppressLint("NewApi")
	public static void show(Activity context, boolean cancelable,final ClickCallback callback){
		// isDestroyed needs API 17, which the NewApi suppression covers; a finishing or destroyed
		// activity gets no dialog.
		if(context!=null && !context.isFinishing() && !context.isDestroyed()){
			createDialog(context,callback);
			if(dialog!=null && !dialog.isShowing()){
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}
	
	/**
	 * Only a showing dialog is closed and forgotten; a hidden one keeps its reference.
	 */
	public static void dismiss(){
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public static boolean isShowing(){
		if(dialog!=null){
			return dialog.isShowing();
		}
		return false;
	}

}
