/*
 * Shows a list of notices one at a time, each rendered as HTML in a fresh WebView, with a
 * per-notice "don't show again" checkbox. setNoticeJson parses a JSON array into parallel id and
 * content arrays and shows the entry at index. Each tap on the close area first reports the
 * current notice as read if the box is ticked, then advances index and shows the next notice. Once
 * index passes the last entry, the WebView is destroyed and the floating controller is dismissed.
 * Links inside a notice open in FullwebViewActivity.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告控制器：多条公告时，连读多条
 */
public class NoticeView implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private FloatNoticeView floatController;
    private String noticeJson;
    /**
     * parseNotices gives contents and noticeIds the same length, so noticeIds[i] is the id of the
     * notice shown from contents[i].
     */
    private String[] contents;
    private String[] noticeIds;
    private LinearLayout noticeLayout;
    private RelativeLayout titleRight;
    private LinearLayout noPoint;
    private ImageView noPointCheck;
    private WebView webView;
    private boolean checked = false; // 是否选中不再提示
    /**
     * Position of the notice on screen; it only grows, by one per close tap, and setNoticeJson
     * does not reset it.
     */
    private int index = 0;

    public NoticeView(View view, Activity activity, FloatNoticeView controller) {
        this.rootView = view;
        this.activity = activity;
        this.floatController = controller;
        initViews();
    }

    private void initViews() {

        noticeLayout = rootView.findViewById(MResource.getIdByName(activity, "id", "notice_lin"));
        titleRight = rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        noPoint = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point"));
        noPointCheck = rootView.findViewById(MResource.getIdByName(activity, "id", "no_point_check"));

        titleRight.setOnClickListener(this);
        noPoint.setOnClickListener(this);

    }

    /**
     * showNextNotice calls this right after clearWebView, so the container never holds more than
     * one WebView; the vertical scrollbar is turned off for notice pages.
     */
    private void initWebView() {
        webView = new WebView(activity);// 创建WebView对象
        webView.getSettings().setDefaultTextEncodingName("utf-8");// 支持utf-8
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);
        noticeLayout.addView(webView);
    }

    /**
     * 移除webview
     */
    private void clearWebView() {
        // Removing all children detaches the WebView before destroy runs. Nulling the field lets
        // the null check skip destroy on the next call, such as before the first notice.
        noticeLayout.removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
        webView = null;

    }

    /**
     * 获取公告后解析内容
     */
    public void setNoticeJson(String noticeJson) {
        this.noticeJson = noticeJson;
        parseNotices();
        // Parsing must come first because showNextNotice reads contents; if the very first parse
        // fails, contents is still null and the view goes straight to dismissing.
        showNextNotice();
    }

    /**
     * 显示下一条公告
     */
    private void showNextNotice() {
        // Example with two notices: index 0 and 1 each show content; after the second close tap
        // index is 2, equal to the length, and the else branch dismisses.
        if (null != contents && index < contents.length) {
            // The checkbox is reset for every notice, so a tick only applies to the notice it was
            // set on.
            checked = false;
            if (noPointCheck != null) {
                noPointCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_square_un_check"));
            }
            clearWebView();
            initWebView();
            String html = contents[index];
            // Paragraphs become spans followed by a line break and newlines are dropped, e.g.
            // "<p>Hi</p>\n<p>Yo</p>" becomes "<span>Hi</span><br/><span>Yo</span><br/>".
            html = html.replace("<p", "<span").replace("</p>", "</span><br/>").replace("\n", "");
            // With a null base URL the HTML is loaded from the string itself, and relative links
            // in it have no site to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        } else {
            Logger.msg("公告显示完了");
            clearWebView();
            if (floatController != null) {
                floatController.dismiss();
            }
        }
    }

    /**
     * 解析公告内容
     */
    private void parseNotices() {
        try {
            // Each element is read as an object: optString gives "" for a missing id or content,
            // and an element that is not an object leaves both slots null. On a JSONException the
            // arrays keep whatever they held before.
            JSONArray jsonArray = new JSONArray(noticeJson);

            contents = new String[jsonArray.length()];
            noticeIds = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (null != jsonObject) {
                    noticeIds[i] = jsonObject.optString("id");
                    contents[i] = jsonObject.optString("content");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == titleRight.getId()) {
            // 关闭显示内容 上报数据
            markNoticeRead();
            // markNoticeRead must run before index++, since it reads the id at the current index.
            index++;
            showNextNotice();
        } else if (v.getId() == noPoint.getId()) {
            // 选中/取消选中
            if (checked) {
                checked = false;
                if (noPointCheck != null) {
                    noPointCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_square_un_check"));
                }
            } else {
                checked = true;
                if (noPointCheck != null) {
                    noPointCheck.setImageResource(MResource.getIdByName(activity, "drawable", "img_square_check"));
                }
            }
        }
    }

    /**
     * 存储公告已读 状态
     */
    private void markNoticeRead() {
        // Nothing is sent unless the box is ticked, and checked is cleared at once. An empty id,
        // from an index past the end or a missing id in the JSON, skips the request. The result
        // only goes to the log, so the close flow never waits on it.
        if (checked) {
            checked = false;
            String noticeId = "";
            if (null != noticeIds && index < noticeIds.length) {
                noticeId = noticeIds[index];
            }
            if (!TextUtils.isEmpty(noticeId)) {
                SdkNetData.setNoticeRead(activity, noticeId, new NetCallBack() {

                    @Override
                    public void onNetSuccess(ServerResponse result) {
                        Logger.msg("不再提示");
                    }

                    @Override
                    public void onNetFail(ServerResponse result) {
                        Logger.msg("不再提示失败");
                    }
                });
            }
        }
    }

    // 设置WebViewClient类
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView webView, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 判断 URL 并且进行拦截接下来的代码
            boolean override = false;
            // Links starting with http or https open in FullwebViewActivity under the clientUrl
            // extra, and returning true keeps the notice WebView from navigating away.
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
