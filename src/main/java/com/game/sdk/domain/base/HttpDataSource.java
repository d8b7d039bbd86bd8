/*
 * Sends the SDK's HTTP requests over connections from ConnectionFactory and returns the response
 * body stream on HTTP 200, or null otherwise. postJson sends an encoded JSON body, postForm sends
 * a form body, and get sends a bare GET. Session cookies live in static fields shared by all
 * calls. A postJson to the init URL clears the HUOSHUID value, and its 200 response stores the new
 * one. A GET to the verify URL stores a separate value, which postForm later sends to the
 * check-verify URL.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.ParamPair;
import com.game.sdk.utils.Encrypt;
import com.game.sdk.utils.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpDataSource {

	private static final String TAG = "GetDataImpl";
	/**
	 * Static, so every caller shares the context given first; a later context is used only while
	 * this is still null.
	 */
	private static Context appContext;
	private static HttpDataSource instance;
	/**
	 * HUOSHUID value from the init response, sent on later JSON and form posts. It is public and
	 * static, so it is shared process-wide.
	 */
	public static String sessionCookieId = null;
	private static String jsessionId;
	/**
	 * HUOSHUID value taken from the verify GET response and sent only with the check-verify form
	 * post.
	 */
	private static String imgCodeSessionId = null;

	private HttpDataSource(Context context) {
		HttpDataSource.appContext = context;
	}

	public static HttpDataSource getInstance(Context ctx) {
		if (instance == null) {
			instance = new HttpDataSource(ctx);
		}
		if (HttpDataSource.appContext == null) {
			HttpDataSource.appContext = ctx;
		}
		return instance;
	}

	/**
	 * On 200 it returns the open response stream and leaves the connection open for the caller to
	 * read and close. It returns null when offline, on any other status, or on an exception.
	 */
	public InputStream postJson(String urlStr, String json, boolean wap,
			boolean mobile) {
		InputStream data = null;
		HttpURLConnection conn = null;
		try {
			conn = ConnectionFactory.openConnection(
					appContext, urlStr, "POST");
			if (conn == null)
				return data;

			// Headers must be set before conn.connect(), because HttpURLConnection rejects changes
			// once connected.
			conn.setRequestProperty("content-type",
					"application/json;charset=UTF-8");
			if ("https://sdk.game.example/sdk/init.php".equals(urlStr)) {
				// Clearing here means the init request never carries an old session cookie, and an
				// init without a 200 reply leaves no cookie for later calls.
				sessionCookieId = null; // 初始化时复位
			} else {
				if (sessionCookieId != null) {
					conn.addRequestProperty("Cookie", "HUOSHUID=" + sessionCookieId);
				}
			}

			// -----------------建立连接
			conn.connect();

			// -----------------通过HttpRequest的输出流通道，向服务器提交数据
			if (json != null) {
				byte[] body = Encrypt.computeData(json, wap, mobile);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.flush();
				os.close();
			}

			// getResponseCode reads the server's reply, which comes after the body has been
			// written.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// Stores a cookie only when urlStr is the init URL.
				saveInitCookie(urlStr, conn);
				data = conn.getInputStream();
			} else {
				Log.i("msg", "");
				conn.disconnect();
			}
		} catch (AssertionError e) {
			Logger.msg("No NameTypeIndex match for SHORT_STANDARD");
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Logger.msg("网络连接异常");
			Log.e("catch", "err: ", e);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}

	/**
	 * 表单方式提交参数
	 */
	public InputStream postForm(String urlStr, List<ParamPair> params) {
		HttpURLConnection conn = null;
		try {
			conn = ConnectionFactory.openConnection(
					appContext, urlStr, "POST");

			if (conn != null) {
				conn.setRequestProperty("content-type",
						"application/x-www-form-urlencoded;charset=UTF-8");

				// The check-verify post carries the cookie taken from the verify GET instead of
				// the session cookie.
				if ("https://sdk.game.example/index.php/Web/Api/checkVerify".equals(urlStr)) {
					conn.addRequestProperty("Cookie", "HUOSHUID="
							+ imgCodeSessionId);
					Logger.msg("设置cookiie index.php/Web/Api/checkVerify == "
							+ imgCodeSessionId);
				} else {
					// Requests under the rewrite path can carry both HUOSHUID and JSESSIONID, each
					// only when set. addRequestProperty keeps both values under the one Cookie
					// key.
					if (urlStr.contains("https://sdk.game.example/rewrite/")) {
						if (sessionCookieId != null) {
							conn.addRequestProperty("Cookie", "HUOSHUID="
									+ sessionCookieId);
							Logger.msg("HUOSHUID 设置rewrite== " + sessionCookieId);
						}
						if (jsessionId != null) {
							conn.addRequestProperty("Cookie", "JSESSIONID="
									+ jsessionId);
							Logger.msg("JSESSIONID  设置rewrite == " + jsessionId);
						}
					} else if (sessionCookieId != null) {
						conn.addRequestProperty("Cookie", "HUOSHUID="
								+ sessionCookieId);
						Logger.msg("HUOSHUID  设置其他 == " + sessionCookieId);
					}

				}

				conn.connect();

				// Joins name=value pairs with &, so [a=1, b=2] gives a=1&b=2. Null items are
				// skipped, and a null list gives an empty body.
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (int i = 0; i < params.size(); i++) {
						ParamPair item = params.get(i);
						if (item != null) {
							sb.append(item.getName());
							sb.append("=");
							sb.append(item.getValue());
							if (i < params.size() - 1) {
								sb.append("&");
							}
						}
					}
				}

				// -----------------通过HttpRequest的输出流通道，向服务器提交数据（表单）
				DataOutputStream os = new DataOutputStream(
						conn.getOutputStream());
				os.write(sb.toString().getBytes());
				os.flush();
				os.close();

				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {

					// The connection stays open so the caller can read this stream.
					return conn.getInputStream();

				} else {
					conn.disconnect();
				}
			}
		} catch (AssertionError e) {
			Logger.msg("No NameTypeIndex match for SHORT_STANDARD");
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Logger.msg("网络连接异常");
			Log.e("catch", "err: ", e);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public InputStream get(String urlStr) {
		return doGet(urlStr);
	}

	private InputStream doGet(String urlStr) {
		InputStream data = null;
		HttpURLConnection conn = null;
		try {
			conn = ConnectionFactory.openConnection(
					appContext, urlStr, "GET");
			if (conn == null)
				return data;
			// 连接网络
			conn.connect();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// Only the verify URL's response is searched for a cookie.
				saveVerifyCookie(urlStr, conn);
				data = conn.getInputStream();
			} else {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e("catch", "err: ", e);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}

	/**
	 * Takes the first Set-Cookie entry that mentions HUOSHUID, splits it on ";" and keeps the text
	 * after the first "=" of the first part that mentions it. For "HUOSHUID=abc; path=/" the value
	 * becomes abc. With no such cookie, sessionCookieId stays as postJson left it, cleared for
	 * init.
	 */
	private void saveInitCookie(String urlStr, HttpURLConnection conn) {

		if ("https://sdk.game.example/sdk/init.php".equals(urlStr)) {
			for (String cookie : setCookies(conn)) {
				if (cookie.contains("HUOSHUID")) {
					String parts[] = cookie.split(";");
					for (String sub : parts) {
						if (!TextUtils.isEmpty(sub)) {
							if (sub.contains("HUOSHUID")) { // 等号之后的东西
								sessionCookieId = sub.substring(sub.indexOf("=") + 1,
										sub.length());
								Logger.msg("取出cookie:: PHPSESSID = " + sub);
								break;
							}
						}
					}
					break;
				}
			}

		}
	}

	/**
	 * The Set-Cookie headers, whatever the case of their name; empty when there are none.
	 */
	private static List<String> setCookies(HttpURLConnection conn) {
		// getHeaderFields can hold a null key for the status line. equalsIgnoreCase with null is
		// false, so that entry is skipped.
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				return header.getValue();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Same parsing as saveInitCookie, but the result goes to imgCodeSessionId and only for the
	 * verify URL.
	 */
	private void saveVerifyCookie(String urlStr, HttpURLConnection conn) {
		if ("https://sdk.game.example/index.php/Web/Register/verify".equals(urlStr)) {
			for (String cookie : setCookies(conn)) {
				if (cookie.contains("HUOSHUID")) {
					String parts[] = cookie.split(";");
					for (String sub : parts) {
						if (!TextUtils.isEmpty(sub)) {
							if (sub.contains("HUOSHUID")) { // 等号之后的东西
								imgCodeSessionId = sub.substring(sub.indexOf("=") + 1,
										sub.length());
								Logger.msg("取出cookie:: IMGCODEPHPSESSID == " + sub);
								break;
							}
						}
					}
					break;
				}
			}

		}
	}

}
