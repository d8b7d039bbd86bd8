/*
 * Turns a raw response string into a ServerResponse and routes it to a NetCallBack. When asked,
 * both handlers first dismiss the loading dialog. They report empty input as onNetFail(null), and
 * otherwise parse JSON and compare its code with successCode. handleResponse parses through
 * parseCodeResponse, and handleCommResponse through parseCompatResult. handleCommResponse also
 * passes raw data through for the addlog action. A failed code of -240 reopens login when the
 * context is an Activity.
 */
package com.game.sdk.domain.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponseHandler {

	/**
	 * 显示吐司
	 * 
	 * @param context
	 */
	public static void showToast(Context context, String tips,
			ServerResponse response) {
		// 显示错误信息
		if (context == null) {
			Logger.msg("toast acontext 为null");
			return;
		}
		// The server message takes priority and stays longer on screen; a missing or empty message
		// falls back to tips with a short duration.
		if (response != null && response.message != null
				&& !response.message.equals("")) {
			// 吐司根据服务器返回而变化
			Toast.makeText(context, response.message, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Success only when the parsed code equals successCode. Unparseable JSON reports failure with a
	 * null response. isShowDialog is unboxed, so it must not be null.
	 */
	public static void handleResponse(Context context, String action,
			int successCode, String result, Boolean isShowDialog,
			NetCallBack netCallBack) {
		// The dialog is closed before parsing, so it closes even when the result is empty or
		// invalid.
		if (isShowDialog && LoadingDialog.isShowing()) {
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				Log.e("catch", "err: ", e);
			}
		}

		if (TextUtils.isEmpty(result)) {
			netCallBack.onNetFail(null);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				ServerResponse response = new ServerResponse();
				response.parseCodeResponse(jsonObject); // 解析json
				// 判断结果
				if (response.code == successCode) {
					netCallBack.onNetSuccess(response);
				} else {
					// onNetFail runs before login is reopened, so the callback sees the failure
					// first.
					netCallBack.onNetFail(response);
					if (response.code == -240
							&& context instanceof Activity) {
						YTSDKManager.getInstance((Activity) context)
								.reshowLogin((Activity) context, action, true,
										null);
					}
				}
			} catch (JSONException e) {
				Log.e("catch", "err: ", e);
				netCallBack.onNetFail(null);
			}
		}
	}

	/**
	 * 响应的code是在status里面
	 * 
	 */
	public static void handleCommResponse(Context context, String action,
			int successCode, String data, Boolean isNeedDismiss,
			NetCallBack netCallBack) {

		// isNeedDismiss is unboxed here, so a null value throws.
		if (isNeedDismiss && LoadingDialog.isShowing()) {
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				Log.e("catch", "err: ", e);
			}
		}

		// The literal text "null" counts as no data, just like an empty string.
		if (TextUtils.isEmpty(data) || "null".equals(data)) {
			netCallBack.onNetFail(null);
		} else {
			// For addlog, the raw string becomes response.data with no JSON parsing and no code
			// check.
			if ("addlog".equals(action)) {// 日志上传直接回传原始数据
				ServerResponse response = new ServerResponse();
				response.data = data;
				netCallBack.onNetSuccess(response);
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(data);
				ServerResponse response = new ServerResponse();
				response.parseCompatResult(jsonObject);
				if (response.code == successCode) {
					netCallBack.onNetSuccess(response);
				} else {
					netCallBack.onNetFail(response);
					if (response.code == -240 && context instanceof Activity) {
						YTSDKManager.getInstance((Activity) context).reshowLogin(
								(Activity) context, action, true, null);
					}
				}
			} catch (JSONException e) {
				Log.e("catch", "err: ", e);
				netCallBack.onNetFail(null);
			} catch (Exception e) {
				Logger.msg(" netResponseCommHandlerN Exception" + e.getMessage());
			}

		}
	}
}
