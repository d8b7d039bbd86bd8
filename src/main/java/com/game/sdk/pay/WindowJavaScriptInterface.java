/*
 * Exposes methods to pages loaded in a WebView for recharging ptb, copying text to the clipboard,
 * dialing a number, opening or sharing to the apps checked by isQQInstall and isWeixinAvilible,
 * and saving a changed password. Each @JavascriptInterface method takes the page's strings and
 * checks for the needed app, SIM or logged-in user, showing a toast when a check fails. The
 * recharge request is parsed from JSON and handed to RechargeWebBridge on the UI thread together
 * with the WebView, so the bridge can reach the page's named callback. rechargePtb casts context
 * to Activity, so that method needs an Activity.
 */
package com.game.sdk.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js和sdk间方法互相调用接口
 */

public class WindowJavaScriptInterface {
    /**
     * Used for toasts, clipboard access and intents; rechargePtb casts it to Activity.
     */
    private Context context;
    /**
     * Passed to RechargeWebBridge so results can reach the page.
     */
    private WebView webView;

    public WindowJavaScriptInterface(Context context,WebView webView) {
        this.context = context;
        this.webView = webView;
    }
    @JavascriptInterface
    public void rechargePtb(String orderData) {

        // A null string is dropped; malformed JSON is caught below and only printed.
        if (orderData == null) {
            return;
        }

        try {
            JSONObject orderJson = new JSONObject(orderData);
            final String uid = orderJson.optString("uid");
            final float rechargeMoney;
            float paymentamount=0;
            // Empty or absent amounts count as 0.
            if (!TextUtils.isEmpty(orderJson.optString("rechargeMoney"))) {
                rechargeMoney = Float.parseFloat(orderJson.optString("rechargeMoney"));
            } else {
                rechargeMoney = 0;
            }
            if (!TextUtils.isEmpty(orderJson.optString("paymentamount"))) {
                paymentamount = Float.parseFloat(orderJson.optString("paymentamount"));
            } else {
                paymentamount = 0;
            }

            final String payWay = orderJson.optString("selectPayWay");
            final String callbackName = orderJson.optString("callBackMethodName");//充值回调

            float ptbPayAmount = paymentamount;
            // The card part is the total minus the ptb amount; e.g. rechargeMoney 100 and
            // paymentamount 30 give 70, passed through calaulateProfit.
            float cardMoney = CommonUtil.calaulateProfit(rechargeMoney - ptbPayAmount);
            // Only a card extra is built here, and the ptb slot is an empty string, unlike in
            // PaymentManager.
            String payExtra = PayApi.buildPaymentExtras(
                    PayApi.buildPayExtra("card",orderJson.optString("selectCard"),cardMoney,0), "");

            // The recharge runs only when the page's uid matches the logged-in mem_id, and is
            // otherwise ignored without a message. JavaScript interface calls arrive off the UI
            // thread, hence runOnUiThread.
            if ((YTAppService.userInfo != null) && !TextUtils.isEmpty(YTAppService.userInfo.mem_id)
                    && uid.equals(YTAppService.userInfo.mem_id)) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Amounts are passed as String.valueOf text, e.g. 100.0f becomes "100.0".
                        RechargeWebBridge.recharge(
                                (Activity) context,
                                webView,
                                callbackName,
                                YTAppService.userInfo.mem_id,
                                String.valueOf(rechargeMoney),
                                String.valueOf(ptbPayAmount),
                                payWay, payExtra);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 复制到内存
     */
    @JavascriptInterface
    public void copyToClipboard(String text){
        Logger.msg("code = "+ text+"版本 = "+Build.VERSION.SDK_INT);

        // Above HONEYCOMB the android.content clipboard is used, otherwise the older android.text
        // one; both paths show the same toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(text);
            Toast.makeText(context, "复制成功,请前往微信关注公众号", Toast.LENGTH_LONG).show();
        } else {
            copyTextLegacy(text);
            Toast.makeText(context, "复制成功,请前往微信关注公众号", Toast.LENGTH_LONG).show();
        }
        // The launcher is opened after copying without an install check; openWeChatLauncher's
        // catch handles the case where it cannot be found.
        openWeChatLauncher(context);

    }

    /**
     * Copies like copyToClipboard but with a different toast and no app launch.
     */
    @JavascriptInterface
    public void copyToClipGameUrl(String text){
        Logger.msg("code = "+ text+"版本 = "+Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(text);
            Toast.makeText(context, "复制成功,赶紧去分享给好友吧!", Toast.LENGTH_LONG).show();
        } else {
            copyTextLegacy(text);
            Toast.makeText(context, "复制成功,赶紧去分享给好友吧!", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Same as copyToClipGameUrl except for the toast text.
     */
    @JavascriptInterface
    public void copyToClipCode(String text){
        Logger.msg("code = "+ text+"版本 = "+Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(text);
            Toast.makeText(context, "复制成功,赶紧去使用吧!", Toast.LENGTH_LONG).show();
        } else {
            copyTextLegacy(text);
            Toast.makeText(context, "复制成功,赶紧去使用吧!", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * 电话连接
     */

    @JavascriptInterface
    public void callPhone(final String phone){
        // Without a SIM card only a toast is shown; with one, the dial intent starts once
        // CALL_PHONE is granted through hasPermission.
        if (RomUtils.hasSimCard(context)) {

            PermissionUtils.requestPermissions(context, Manifest.permission.CALL_PHONE,
                    new PermissionCallback() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void hasPermission() {
                            // ACTION_DIAL opens the dialer with the number filled in rather than
                            // placing the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            context.startActivity(intent);


                        }
                    });
        }else {
            Toast.makeText(context, "很抱歉没有SIM卡,无法拨打电话", Toast.LENGTH_SHORT).show();
        }

    }
    //打开QQ客户端

    @JavascriptInterface
    public void goToQQ(String qq) {
        if (RomUtils.isQQInstall(context)) {
            // Opens a chat with the given number through the mqqwpa scheme, then hides the float
            // button.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            FloatMainView.hideButton();
        } else {
            Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    //打开微信
    @JavascriptInterface
    public void goToWX(String wx,String msg) {
        // The id is copied before the install check, so it stays on the clipboard even when the
        // app is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            copyTextToClipboard(wx);
        } else {
            copyTextLegacy(wx);
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (RomUtils.isWeixinAvilible(context)) {
            openWeChatLauncher(context);
        } else {
            Toast.makeText(context, "请安装WX客户端", Toast.LENGTH_SHORT).show();
        }
    }

    private void copyTextToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);

        // "simple text" is the clip's label.
        ClipData clipData = ClipData.newPlainText("simple text", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    //旧版剪贴板接口
    private void copyTextLegacy(String text) {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

    //分享给QQ
    @JavascriptInterface
    public void shareToQQ( String shareData){
        if (RomUtils.isQQInstall(context)) {
            // shareData is passed on unchanged to ShareUtils.
            ShareUtils.onQQShare(shareData);
        } else {
            Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }
    //分享给微信
    @JavascriptInterface
    public void shareToWX( String shareData){
        if (RomUtils.isWeixinAvilible(context)) {
            ShareUtils.onweichatShare(shareData);
        } else {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 打开微信客户端
     */
    private  void openWeChatLauncher(Context context)
    {
        // A null context does nothing.
        if (null != context)
        {
            try
            {
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the launcher activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(cn);
                context.startActivity(launchIntent);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //手游重置密码更新本地密码
    @JavascriptInterface
    public void updateLocalPw( String passWord){
        // Only when a user with a username is logged in is the new password stored for that
        // username, both in the account database and as the last account.
        if(YTAppService.userInfo != null && YTAppService.userInfo.getUsername() != null) {
            String username = YTAppService.userInfo.getUsername();
            LoginUtils.saveAccountToDb(context, username, passWord);
            LoginUtils.saveLastAccount(context, username, passWord);
        }
    }
}
