/*
 * Shows a web page full screen in a WebView built in code, with JavaScript and DOM storage on. The
 * address comes from the "clientUrl" extra, unless the "from" extra is "agreement", in which case
 * the fixed agreement page replaces it. onDestroy passes the view to YTSDKManager.destroyWebView.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.YTSDKManager;
import com.game.sdk.ui.base.BaseActivity;

/**
 * 全屏网页：加载 clientUrl，from=agreement 时加载用户协议
 *
 */
public class FullwebViewActivity extends BaseActivity {

	// 与 AgreementView 内嵌加载的是同一份协议
	private static final String AGREEMENT_URL = "https://sdk.example/public/dist/sdk_agreement/privacy_agreement.html";
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		pushView(webView);

		String url = getIntent().getStringExtra("clientUrl");
		// The agreement choice wins over any clientUrl. Calling equals on the literal keeps a
		// missing extra from throwing.
		if ("agreement".equals(getIntent().getStringExtra("from"))) {
			url = AGREEMENT_URL;
		}
		// With neither extra set, the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Runs after the activity's own teardown.
		YTSDKManager.destroyWebView(webView);
	}
}
