/*
 * Verifies a login token with the server on a background thread and turns the JSON reply into a
 * UToken. doInBackground signs the shared public params plus the token, calls
 * UConfigs.VERIFY_TOKEN and hands the body to parseResult, which may first show an anti-addiction
 * dialog whose button exits the app. On the UI thread, onPostExecute stores a successful token
 * with RHSDK and then reports a real-name status or opens real-name registration.
 * UConfigs.isFirstTips is shared state cleared whenever a tip dialog is shown.
 */
package com.solnevio.rhsdk.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Run with the token as the first execute argument; the parsed UToken arrives in onPostExecute.
 */
public class VerifyTokenTask extends AsyncTask<String, Void, UToken> {

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected UToken doInBackground(String... args) {

		Map<String, String> params = SdkUtils.getPublicParams();
		// execute must be given at least one argument, or args[0] throws here.
		params.put("sdkToken", args[0]);
		// The sign is added after sdkToken so it covers the token, and is computed before the sign
		// key itself is present.
		params.put("sign", SdkUtils.getParamsSign(params));

		return parseResult(HttpUtils.httpGet(UConfigs.VERIFY_TOKEN, params));
	}

	/**
	 * Never returns null; success is set only when code is 1 and data holds a userInfo object, so
	 * every other reply gives an unsuccessful token.
	 */
	private UToken parseResult(String value) {

		UToken token = new UToken();
		if (TextUtils.isEmpty(value)) {
			RHLogger.getInstance().d("token验证失败");
		} else {
			try {
				JSONObject object = new JSONObject(value);

				// A reply without an integer code throws JSONException here, which the outer catch
				// turns into a failed token.
				int code = object.getInt("code");
				JSONObject data = object.optJSONObject("data");

				if (data != null && data.has("event")) {

					try {
						int event = data.getInt("event");
						// Only a refused login with event 1 or 2 has a tip dialog; any other goes on.
						if (code != 1 && (event == 1 || event == 2)) {
							// The tip dialog is shown from this background thread, so it needs its own looper
							Looper.prepare();
							doRealNameTips(code, event);
							Looper.loop();
						}
					} catch (Exception e) {
						// A non-integer event is only logged, so the success check below still
						// runs.
						e.printStackTrace();
						RHLogger.getInstance().e("登录验证未取到event值");
					}

				}

				// Example: {"code":1,"data":{"userInfo":{...}}} succeeds, while code 1 with no
				// userInfo, or any other code, fails.
				if (1 == code && data != null) {
					JSONObject userInfoObj = data.optJSONObject("userInfo");
					if (userInfoObj != null) {

						token.setSuccess(true);
						// optString yields an empty string for absent fields, so these getters
						// never return null.
						token.setActiveTime(userInfoObj.optString("activeTime"));
						token.setCreateTime(userInfoObj.optString("createTime"));
						token.setSuid(userInfoObj.optString("suid"));
						token.setUid(userInfoObj.optString("uid"));
						token.setUdid(userInfoObj.optString("udid"));
						token.setToken(userInfoObj.optString("token"));
						token.setRealNameAuthStatus(userInfoObj
								.optString("realNameAuthStatus"));
						token.setOpenRealNameAuth(userInfoObj
								.optString("openRealNameAuth"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				RHLogger.getInstance().d("token验证异常：" + e.getMessage());
			}
		}

		return token;
	}

	/**
	 * The two branches differ only in title size and message: event 1 is the daily play-time limit
	 * and event 2 is the 22:00 to 08:00 login ban. Neither dialog can be dismissed except through
	 * its button.
	 */
	private void doRealNameTips(int code, int event) {

		if (code != 1 && event == 1) {
			UConfigs.isFirstTips = false;
			TextView tvTitle = new TextView(RHSDK.getInstance().getContext());
			tvTitle.setText("防沉迷提示");
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setTextColor(Color.RED);
			tvTitle.setTextSize(23);
			new AlertDialog.Builder(RHSDK.getInstance().getContext())
					.setCustomTitle(tvTitle)
					.setCancelable(false)
					.setMessage(
							"您今日累积游戏时间已经超过1.5个小时，根据健康系统规则，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。点击“确定”即可退出游戏。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
                                                    int i) {
									RHLogger.getInstance().d(
											"防沉迷超过1.5小时退出游戏成功");
									// The button finishes the SDK's activity and then ends the
									// whole process.
									RHSDK.getInstance().getContext().finish();
									System.exit(0);

								}
							}).show();
		}

		if (code != 1 && event == 2) {
			UConfigs.isFirstTips = false;
			TextView tvTitle = new TextView(RHSDK.getInstance().getContext());
			tvTitle.setText("防沉迷提示");
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setTextColor(Color.RED);
			tvTitle.setTextSize(20);
			new AlertDialog.Builder(RHSDK.getInstance().getContext())
					.setCustomTitle(tvTitle)
					.setCancelable(false)
					.setMessage(
							"您暂时不能登录游戏，根据健康系统规则，您在每日22:00-次日08:00无法登录游戏，请合理安排游戏时间。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									RHLogger.getInstance().d("防沉迷22点到8点强制退出游戏成功");
									RHSDK.getInstance().getContext().finish();
									System.exit(0);

								}
							}).show();
		}
	}



	@Override
	protected void onPostExecute(UToken result) {
		super.onPostExecute(result);

		// An unsuccessful token is dropped silently, with no callback.
		if (result.isSuccess()) {

			RHLogger.getInstance().d("登录验证成功,将用户信息回调给CP");
			RHSDK.getInstance().setAuthResult(result);

			// When the user plugin supports getRealName, only the auth result is passed on.
			if (!UserPlugin.getInstance().isSupport("getRealName")) {
				// A missing or non-integer realNameAuthStatus counts as -1 (接口错误).
				int authstatus = -1;
				try {
					authstatus = Integer.valueOf(result
							.getRealNameAuthStatus());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				RHLogger.getInstance().d("当前实名认证状态是:" + authstatus);

				// With openRealNameAuth "0", statuses -1 to 5 are each reported with their label
				// and any other number is reported as -1.
				if (result.getOpenRealNameAuth().equalsIgnoreCase("0")) {
					switch (authstatus) {
					case -1:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(-1, "接口错误");
						break;
					case 0:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(0, "未实名认证");
						break;
					case 1:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(1, "实名认证成年人");
						break;
					case 2:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(2, "实名认证未成年人");
						break;
					case 3:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(3, "实名认证8岁以下未成年人");
						break;
					case 4:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(4, "实名认证8-16岁未成年人");
						break;
					case 5:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(5, "实名认证16岁以上未成年人");
						break;
					default:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(-1, "接口错误:其它情况");

						break;

					}
				} else if (result.getOpenRealNameAuth().equalsIgnoreCase("1")
						&& result.getRealNameAuthStatus().equalsIgnoreCase("0")) {
					// openRealNameAuth "1" or "2" with status "0" opens registration instead of
					// calling onAuthResult.
					RHLogger.getInstance().d("通过后台控制强制开启实名认证窗口");
					RHSDK.getInstance().realNameRegister(
							result.getOpenRealNameAuth());
				} else if (result.getOpenRealNameAuth().equalsIgnoreCase("2")
						&& result.getRealNameAuthStatus().equalsIgnoreCase("0")) {
					RHLogger.getInstance().d("通过后台控制强制开启实名认证窗口");
					RHSDK.getInstance().realNameRegister(
							result.getOpenRealNameAuth());
				} else {
					// Reached for any other pair, such as openRealNameAuth "1" with status "2",
					// which reports 2; a status outside -1 to 5 triggers no callback.
					switch (authstatus) {
					case -1:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(-1, "接口错误");
						break;
					case 0:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(0, "未实名认证");
						break;
					case 1:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(1, "实名认证成年人");
						break;
					case 2:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(2, "实名认证未成年人");
						break;
					case 3:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(3, "实名认证8岁以下未成年人");
						break;
					case 4:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(4, "实名认证8-16岁未成年人");
						break;
					case 5:
						RHSDK.getInstance().onAuthResult(result);
						RHSDK.getInstance().ongetRealNameResult(5, "实名认证16岁以上未成年人");
						break;
					default:

						break;

					}

				}
			} else {
				RHSDK.getInstance().onAuthResult(result);
			}
		}

	}

	public void showToast(final String msg) {
		try {
			// Toasts must be shown on the UI thread, so the call is posted to the SDK's activity;
			// any exception is ignored.
			RHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(RHSDK.getInstance().getApplication(), msg,
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {

		}
	}

}
