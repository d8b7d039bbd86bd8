/*
 * Provides a full-size WebView for the SDK's main panel. Each constructor stores the context and,
 * outside the layout editor, runs initWebView, which enables JavaScript and DOM storage, registers
 * the qfsdk JavaScript interface and installs SdkWebViewClient. Callers then hand it a page
 * through setUrl, which picks a cache mode from network availability, writes the HUOSHUID session
 * cookie for that URL and loads it. The inner client keeps navigation inside this view and refuses
 * pages with certificate errors.
 */
package com.game.sdk.view.main;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.domain.base.HttpDataSource;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

public class SdkMainWebView extends WebView {

    private Context context;
    private String url;
    private String title;

    public SdkMainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // isInEditMode is true only in design tools, so the view is set up only when it runs
        // inside the app.
        if (!isInEditMode()) {
            initWebView();
        }
    }

    public SdkMainWebView(Context context) {
        super(context);
        this.context = context;
        if (!isInEditMode()) {
            initWebView();
        }
    }

    public SdkMainWebView(Context context, String url, String title) {
        super(context);
        this.context = context;
        this.url = url;
        this.title = title;
        if (!isInEditMode()) {
            initWebView();
        }
    }

    private void initWebView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 启用支持javascript
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setLoadsImagesAutomatically(true);

        // 不缓存
        this.getSettings().setAppCacheEnabled(false);


        this.getSettings().setDomStorageEnabled(true);

        // 设置字符编码
        this.getSettings().setDefaultTextEncodingName("UTF-8");

        // 背景颜色透明度
        this.setBackgroundColor(context.getResources().getColor(
                MResource.getIdByName(context, "color", "tranparent")));

        // Third-party cookies are accepted only from Lollipop on, where CookieManager offers
        // setAcceptThirdPartyCookies; older versions skip this step.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            //cookies处理 当WebView加载一个url的时候，HTTP的响应消息里面包含有HTTP的头部Set-Cookie，WebView应该自动的处理Cookies，并把它们保存起来
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            }
        }

        // 添加Js方法，
        this.addJavascriptInterface(new WindowJavaScriptInterface(context, this), "qfsdk");

        // 无滚动条
        this.setVerticalScrollBarEnabled(false);
        this.setWebViewClient(new SdkWebViewClient());
    }

    /**
     * Returns the URL last passed to setUrl or to the third constructor, not the page currently
     * shown, so links followed through SdkWebViewClient do not change it.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // Cache mode and session cookie are both applied before loadUrl, so the first request
        // already uses them.
        applyCacheMode(this);
        if (!TextUtils.isEmpty(this.url)) {
            syncCookies(url);
            Logger.msg("");
            this.loadUrl(this.url);
            this.requestFocus();
        } else {
            this.loadUrl(url);
            this.requestFocus();
        }
    }

    /**
     * Online, normal HTTP caching rules apply; offline, any cached copy is served even if expired,
     * and the network is tried only when nothing is cached.
     */
    private void applyCacheMode(WebView view) {
        if (ConnectionFactory.isNetworkAvailable(view.getContext())) {
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * 将 HUOSHUID 写入该地址的 cookie
     */
    public void syncCookies(String gameUrl) {
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws;
        // sync then flushes the new cookie. Any failure is printed and swallowed, so loading goes
        // on without the cookie.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(gameUrl, "HUOSHUID=" + HttpDataSource.sessionCookieId);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every cookie in the process-wide CookieManager, which affects all WebViews of the
     * app, not only this one.
     */
    public static void clearCookies() {
        if (YTSDKManager.getGameContext() != null) {
            CookieSyncManager.createInstance(YTSDKManager.getGameContext());
        }
        Logger.msg("");
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
        }
    }

    public class SdkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each link in this same view and returns true, so the system never passes it to
            // an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Acts only when progress reports 100, re-checking connectivity so that later loads
            // use the matching cache mode.
            if (view.getProgress() == 100) {
                Logger.msg("SDKcustomWEBVIEW  onPageFinished" + url);
                applyCacheMode(view);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            Logger.msg("onReceivedSslError code = 证书校验");
            // Any certificate error aborts the load; no error is let through.
            handler.cancel(); // 不加载
        }
    }
}
