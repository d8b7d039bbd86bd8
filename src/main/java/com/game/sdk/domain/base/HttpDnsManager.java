/*
 * Wraps an HTTPDNS client so requests can reach the SDK host by IP instead of system DNS. init
 * must run before resolveUrl can return anything. It creates the static service once, pre-resolves
 * the one configured host, and allows cached and expired IPs. resolveUrl swaps that host in a URL
 * string for the first returned IP. applyHostnameVerifier keeps TLS checks on the domain carried
 * in the Host header.
 */
package com.game.sdk.domain.base;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.game.sdk.utils.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 网址转成ip
 */
public class HttpDnsManager {

	private static HttpDnsManager instance = null;
	/**
	 * Static and set only by init; while it is null, resolveUrl returns an empty string.
	 */
	private static HttpDnsService service;

	public static HttpDnsManager getInstance() {
		if (instance == null) {
			instance = new HttpDnsManager();
		}
		return instance;
	}

	public void init(Context context) {
		// Later calls are ignored, so the first context and settings stay in place.
		if (service == null) {
			Logger.msg("阿里https dns 初始化");
			// 第一步：accountID需要用户自行填入此处。
			String accountID = "YOUR_ACCOUNT_ID";
			service = HttpDns.getService(context, accountID);
			ArrayList<String> list = new ArrayList<String>(
					Arrays.asList(new String[] { "sdk.game.example" }));
			service.setPreResolveHosts(list);
			service.setExpiredIPEnabled(true); // 允许返回过期 ip
			service.setLogEnabled(true);
			service.setHTTPSRequestEnabled(true);// https解析
			service.setCachedIPEnabled(true);
			service.setPreResolveAfterNetworkChanged(true);
		}

	}

	/**
	 * 将url 解析成ip
	 */
	public String resolveUrl(URL url, String urlString) {
		if (service != null) {
			// The host queried is the configured one, not url's host.
			String ips[] = service.getIpsByHostAsync("sdk.game.example");
			Logger.msg("game_sdk_ali ip = " + ips.length);
			if (ips.length > 0) {
				Logger.msg("aliDE id = " + ips[0]);
				Logger.msg("sdk_game_ali HTTPDNS = Get IP: " + ips[0]
						+ " for host: " + url.getHost()
						+ " from HTTPDNS successfully!");

				return urlString.replaceFirst(url.getHost(),
						ips[0]);
			}
		} else {
			Logger.msg("httpdns 对象为null");
		}
		// Callers treat an empty result as "no IP" and keep the domain connection.
		return "";
	}

	/**
	 * 配置降级过滤器
	 */
	private static void installDegradationFilter() {
		if (service != null) {
			DegradationFilter degradationFilter = new DegradationFilter() {
				@Override
				public boolean shouldDegradeHttpDNS(String hostName) {
					Logger.msg("阿里域名解析降级方法：" + hostName);
					// Returning true makes every host fall back to normal DNS once this filter is
					// set on the service.
					return true;
				}
			};
			service.setDegradationFilter(degradationFilter);
		} else {
			Logger.msg("httpdns 对象为null");
		}
	}

	public void applyHostnameVerifier(final HttpsURLConnection connection) {
		if (connection != null) {
			// The verifier is tied to this connection so it can read that connection's Host
			// header. When no Host is set, it falls back to the URL's host, and the platform
			// default verifier makes the decision.
			connection.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					String host = connection.getRequestProperty("Host");
					if (null == host) {
						host = connection.getURL().getHost();
					}
					return HttpsURLConnection.getDefaultHostnameVerifier()
							.verify(host, session);
				}
			});
		}
	}
}
