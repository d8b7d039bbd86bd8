/*
 * Shows a user agreement page in a WebView inside the given root view, and lets the continue
 * button proceed only while an agree checkbox is ticked. The constructor finds the views, builds
 * the WebView and starts loading the page, so the root view must already hold the agreement
 * container, the checkbox, the continue button and the details view. Clicks on all three controls
 * go to one onClick, which tells them apart by view id. A page load error finishes the host
 * activity. Links tapped in the page open in FullwebViewActivity instead of this WebView.
 */
package com.game.sdk.view.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.sdk.advertUtils.BaiduUtil;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.MResource;

/**
 * 用户协议控制器
 *
 */
public class AgreementView implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private ClickCallback callback;
    private ImageView checkIcon;
    private Button gotoButton;
    private LinearLayout detailsLayout;
    private WebView webView;
    /**
     * Starts as true, so the checkbox begins in the agreed state and continue works without any
     * tap; each checkbox click flips it.
     */
    private boolean agreed = true;

    public AgreementView(Activity activity, View rootView, ClickCallback callback) {
        this.activity = activity;
        this.rootView = rootView;
        this.callback = callback;
        initViews();
        loadAgreement();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        LinearLayout agreementLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "sdk_agreement_layout"));
        checkIcon = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point_check"));
        gotoButton = rootView.findViewById(MResource.getIdByName(activity, "id", "goto_game"));
        detailsLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "agreement_detials"));
        // The WebView is built in code and appended to the agreement container, so its UTF-8
        // encoding, transparent background, client and JavaScript setting are all in place before
        // loadAgreement runs.
        webView = new WebView(activity);// 创建WebView对象
        webView.getSettings().setDefaultTextEncodingName("utf-8");// 支持utf-8
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        agreementLayout.addView(webView);

        checkIcon.setOnClickListener(this);
        gotoButton.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);

    }

    /**
     * 加载用户协议
     */
    private void loadAgreement() {
        webView.loadUrl("https://sdk.example/public/dist/sdk_agreement/privacy_agreement.html");
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == checkIcon.getId()) {
            // Each tap flips the flag and swaps the drawable to match, so the icon always shows
            // the current value of agreed.
            if (agreed) {
                agreed = false;
                if (checkIcon != null) {
                    checkIcon.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_un_check"));
                }
            } else {
                agreed = true;
                if (checkIcon != null) {
                    checkIcon.setImageResource(MResource.getIdByName(activity, "drawable", "img_agreement_check"));
                }
            }
        } else if (v.getId() == detailsLayout.getId()) {
            // The details area opens the full-screen web activity, passing from=agreement as its
            // only extra and no URL.
            Intent intent = new Intent(activity, FullwebViewActivity.class);
            intent.putExtra("from", "agreement");
            activity.startActivity(intent);
        } else if (v.getId() == gotoButton.getId()) {
            // Continue proceeds only while agreed is true; otherwise a toast asks the user to tick
            // the box and nothing else happens. When agreed, BaiduUtil.reserved() runs before the
            // callback, and a null callback just skips the confirm step.
            if (!agreed) {
                NetResponseHandler.showToast(activity, "用户协议未勾选", null);
            } else {
                BaiduUtil.reserved();
                if (callback != null) {
                    callback.confirm();
                }
            }
        }

    }

    // 设置WebViewClient类
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            // A failed load finishes the whole host activity, not just this view; the null check
            // covers an activity that was never set.
            if (activity != null) {
                activity.finish();
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 判断 URL 并且进行拦截接下来的代码
            boolean override = false;
            // URLs starting with http or https go to FullwebViewActivity under the clientUrl
            // extra, and returning true keeps this WebView on the agreement; other schemes return
            // false and load here.
            if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(activity, FullwebViewActivity.class);
                intent.putExtra("clientUrl", url);
                activity.startActivity(intent);
                override = true;
            }
            return override;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    };

}
