/*
 * Only while YTAppService.canDevMode is true, records when each known SDK request or page was last
 * seen and shows these times in a full-screen dialog. setDebugData maps a URL to a fixed key and
 * stores the current time in the "debugDev" preferences. showData builds HTML text from those
 * entries through buildDebugInfo and buildEntry. Entries older than 24 whole hours are cleared
 * when displayed.
 */
package com.game.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.YTAppService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试数据工具
 */
public class DebugDevUtil {

    /**
     * Opened lazily from the first context seen and then shared; buildEntry reads it directly and
     * relies on buildDebugInfo having set it.
     */
    private static SharedPreferences prefs = null;
    /**
     * Shared formatter for the saved start time on each entry line.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static void setDebugData(Context context, String url) {
        // All debug recording and display runs only while YTAppService.canDevMode is true.
        if (!YTAppService.canDevMode) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("debugDev", Context.MODE_PRIVATE);
        }
        // The checks are independent, so when a URL matches more than one fragment the later check
        // wins; a URL matching none stores nothing.
        String key = "";
        //加入时间戳,用于区分保存数据
        if (url.contains("/registerNew.php")) {//注册
            key = "register";
        }
        if (url.contains("/registerMobile.php")) {//手机注册
            key = "registerMobile";
        }
        if (url.contains("/loginMobile.php")) {//手机登录
            key = "loginMobile";
        }
        if (url.contains("/login.php")) {//登录
            key = "login";
        }
        if (url.contains("/user/addUserRole.php")) {//创角
            key = "addUserRole";
        }
        if (url.contains("identity.php")) {//实名认证
            key = "identity";
        }
        if (url.contains("resetPwdByMobile")) {//忘记密码
            key = "resetPwdByMobile";
        }
        if (url.contains("Web/Api/checkVerify")) {//图形验证码
            key = "checkVerify";
        }
        if (url.contains("heartbeat")) {//心跳接口
            key = "heartbeat";
        }
        if (url.contains("order/game/pay.php")) {//支付接口
            key = "pay";
        }
        if (url.contains("order/rechargeptb/pay.php")) {//平台币支付接口
            key = "rechargeptb";
        }
        // Matches a page name rather than a request path.
        if (url.contains("NoticeActivity")) {//公告页面
            key = "announcement";
        }
        if (!TextUtils.isEmpty(key)) {
            // Stores the time as millisecond text, which buildEntry parses back with
            // Long.parseLong.
            prefs.edit().putString(key, String.valueOf(System.currentTimeMillis())).apply();
        }
    }

    private static String buildDebugInfo(Context context) {
        if (!YTAppService.canDevMode) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (context == null) {
            return "";
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("debugDev", Context.MODE_PRIVATE);
        }
        // The lines always come in this fixed order, and every key is listed whether or not it was
        // recorded.
        stringBuffer.append(buildEntry("register", "一键注册"));
        stringBuffer.append(buildEntry("registerMobile", "手机号码注册"));
        stringBuffer.append(buildEntry("loginMobile", "短信登录"));
        stringBuffer.append(buildEntry("login", "登录"));
        stringBuffer.append(buildEntry("addUserRole", "创角"));
        stringBuffer.append(buildEntry("identity", "实名认证"));
        stringBuffer.append(buildEntry("resetPwdByMobile", "忘记密码"));
        stringBuffer.append(buildEntry("checkVerify", "图形验证码"));
        stringBuffer.append(buildEntry("heartbeat", "心跳接口"));
        stringBuffer.append(buildEntry("pay", "支付接口"));
        stringBuffer.append(buildEntry("rechargeptb", "充值平台币"));
        stringBuffer.append(buildEntry("announcement", "公告页面"));
        return stringBuffer.toString();
    }

    private static String buildEntry(String key, String content) {
        String savedMillis = prefs.getString(key, "");
        if (!TextUtils.isEmpty(savedMillis)) {
            long startTime = Long.parseLong(savedMillis);
            // Elapsed milliseconds are divided down to whole hours with integer division; e.g. 25
            // hours 30 minutes gives 25, which is over 24, while 24 hours 59 minutes gives 24 and
            // still shows.
            long intervalTime = (Math.round(System.currentTimeMillis() - startTime) / 1000) / 3600;
            Logger.msg("开始时间：" + startTime + "当前时间：" + System.currentTimeMillis() + "间隔时间：" + intervalTime + "小时");
            if (intervalTime <= 24) {
                return content + "：" + dateFormat.format(new Date(startTime)) + "<br>";
            } else {
                // An expired entry is reset to an empty string, so later calls show only its label
                // until setDebugData records it again.
                prefs.edit().putString(key, "").apply();
            }
        }
        // Each line ends with an HTML break because showData renders the whole text with
        // Html.fromHtml.
        return content + "：" + "<br>";
    }

    public static void showData(Context context) {
        if (!YTAppService.canDevMode) {
            return;
        }
        // The dialog style is looked up by name at run time through MResource, and the window is
        // stretched to fill the screen.
        final Dialog dialog = new Dialog(context,
                MResource.getIdByName(context, "style", "MyDialog"));
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        LinearLayout allLayout = new LinearLayout(context);
        allLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        allLayout.setOrientation(LinearLayout.VERTICAL);

        TextView closeTextView = new TextView(context);
        closeTextView.setTextSize(20);
        closeTextView.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "black333")));
        closeTextView.setText("关闭");
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        TextView infoTextView = new TextView(context);
        infoTextView.setTextSize(16);
        infoTextView.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "black333")));
        String infoStr = buildDebugInfo(context);
        // The flag overload of Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoTextView.setText(Html.fromHtml(infoStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            infoTextView.setText(Html.fromHtml(infoStr));
        }
        infoTextView.setPadding(10, 10, 10, 10);
        allLayout.addView(closeTextView);
        allLayout.addView(infoTextView);
        dialog.setContentView(allLayout);
        dialog.show();
    }

}
