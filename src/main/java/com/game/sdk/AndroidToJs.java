/*
 * Bridges a WebView page to the native game SDK: the page calls these @JavascriptInterface methods
 * to initialise, log in, pay and report role data. Each method posts its work to the activity's UI
 * thread and then drives one YTSDKManager kept in sdkManager. Initialisation sets that manager,
 * and the other calls fetch one on demand if init never ran. Init and login reply by running a
 * JavaScript function whose name the page passes in, handing it an object literal with msg, data
 * and code ('1' for success, '0' for failure). Payment results appear only as toasts, and
 * role-report results go nowhere.
 */
package com.game.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1:初始化
 * 2:显示登录界面
 * 3:支付平台接口
 * 4:个性化数据上报接口
 */
public class AndroidToJs {
    /**
     * Host activity used for UI-thread dispatch, toasts and SDK calls; every bridge method does
     * nothing at all if it is null.
     */
    public Activity mActivity;
    /**
     * Manager shared by all four bridge methods; initSDKOfAndriod always reassigns it, while the
     * others fill it only when it is still null, and it is only touched on the UI thread.
     */
    private YTSDKManager sdkManager;
    /**
     * Receives the loadUrl("javascript:...") replies for init and login.
     */
    private WebView webView;

    /**
     * 构造方法
     */
    public AndroidToJs(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.webView = mWebView;
    }

    /**
     * JS 调用 SDK 初始化，结果回调到 callBack
     */
    @JavascriptInterface
    public void initSDKOfAndriod(final String callBack) {
        if (mActivity != null) {
            // JavascriptInterface methods are invoked on a WebView background thread, so the work
            // is posted to the UI thread, where WebView.loadUrl and Toast must run.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TOJS", "准备调用初始化");
                    // Each init call from the page replaces any manager obtained earlier with the
                    // one returned here.
                    sdkManager = YTSDKManager.getInstance(mActivity, new InitCallback() {

                        @Override
                        public void onInitSuccess(String result) {
                            Log.i("初始化结果", "初始化成功");
                            // For callBack "onInit" the page runs onInit(
                            // {'msg':'初始化成功','data':{},'code':'1'}), with the name spliced into
                            // the URL as given.
                            webView.loadUrl("javascript:" + callBack + "( {'msg':'初始化成功','data':{},'code':'1'})");
                        }

                        @Override
                        public void onInitFail(String result) {
                            Log.i("初始化结果", " {'msg':'初始化失败','data':{},'code':'0'}");
                            // Same reply shape with code '0'; the result string from the SDK is
                            // not forwarded to the page.
                            webView.loadUrl("javascript:" + callBack + "( {'msg':'初始化失败','data':{},'code':'0'})");
                        }
                    });

                }
            });
        }
    }

    /**
     * JS 调用 SDK 登录，结果回调到 callBack
     */
    @JavascriptInterface
    public void loginSDKOfAndriod(final String callBack) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sdkManager == null) {
                        // Login before init falls back to the one-argument getInstance, so no init
                        // callback is involved on this path.
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    sdkManager.showLogin(mActivity,true, new OnLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack mCallBack) {
                            String msg;
                            // A success call with a null payload is reported to the page as a
                            // failure with code '0'.
                            if (mCallBack != null) {
                                // Example: mem_id 42 and user_token abc give data
                                // {'userId':'42','userToken': 'abc'}; both values are concatenated
                                // directly into the literal.
                                msg = " {'msg':'登录成功','data':{'userId':'" + mCallBack.mem_id + "','userToken': '" + mCallBack.user_token + "'},'code':'1'}";
                            } else {
                                msg = " {'msg':'登录失败','data':{},'code':'0'}";
                            }
                            // 日志中不输出 userToken
                            Log.i("登录结果", mCallBack != null
                                    ? " {'msg':'登录成功','data':{'userId':'" + mCallBack.mem_id + "'},'code':'1'}"
                                    : msg);
                            webView.loadUrl("javascript:" + callBack + "(" + msg + ")");
                        }

                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {
                            if (errorMsg != null) {
                                // The toast appears only when an error object arrives; the page
                                // gets the same fixed failure reply either way.
                                Toast.makeText(mActivity, errorMsg.msg, Toast.LENGTH_SHORT).show();
                            }
                            webView.loadUrl("javascript:" + callBack + "( {'msg':'登录失败','data':{},'code':'0'})");
                        }

                    });
                }
            });
        }
    }

    /**
     * 支付平台接口
     */
    @JavascriptInterface
    public void paySDKOfAndriod(final String parameters) {
        Logger.msg("支付数据" + parameters);
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sdkManager == null) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    String areaID = "";//区服ID
                    String areaName = "";//区服名称
                    String roleID = "";//角色ID
                    String money = "";//支付价格
                    String productId = "";//商品Id
                    String productName = "";//商品名称
                    String productDiscrible = "";// 商品描述
                    String roleName = "";//角色名称
                    String attachString = "";//透传参数

                    Logger.msg(parameters);
                    // Null or empty parameters end the call here: no payment screen, no toast and
                    // no reply.
                    if (!TextUtils.isEmpty(parameters)) {

                        // On malformed JSON, fields read before the error keep their values, the
                        // rest stay "", and showPay below still runs with them.
                        try {
                            // optString yields "" for any key the page omits, so every argument to
                            // showPay is non-null.
                            JSONObject json = new JSONObject(parameters);
                            money = json.optString("amount"); //支付价格
                            areaID = json.optString("areaID");//区服ID
                            productId = json.optString("productId");//商品Id
                            productName = json.optString("productName");//商品名称
                            productDiscrible = json.optString("productDiscrible");// 商品描述
                            roleID = json.optString("roleID");//角色ID
                            attachString = json.optString("attachString");//透传参数
                            areaName = json.optString("areaName");//区服名称
                            roleName = json.optString("roleName");//角色名称
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);
                        }

                        // Argument order differs from the parse order: role ID first, then amount,
                        // area ID, the three product fields, the pass-through string, area name
                        // and role name.
                        sdkManager.showPay(mActivity, roleID, money, areaID, productId, productName, productDiscrible, attachString, areaName, roleName, new OnPaymentListener() {
                            @Override
                            public void paymentSuccess(PaymentCallbackInfo mCallbackInfo) {
                                // Payment outcomes are shown to the user only as toasts; nothing
                                // is sent back to the page.
                                Toast.makeText(mActivity, "支付金额数：" + mCallbackInfo.money + " 消息提示：" + mCallbackInfo.msg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void paymentError(PaymentErrorMsg errorMsg) {
                                Toast.makeText(mActivity, "支付失败：code:" + errorMsg.code + "  ErrorMsg:" + errorMsg.msg + "  预支付的金额：" + errorMsg.money, Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * 个性化数据上报接口
     */
    @JavascriptInterface
    public void roleSDKOfAndriod(final String parameters) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sdkManager == null) {
                        sdkManager = YTSDKManager.getInstance(mActivity);
                    }
                    String areaID = "";//区服ID
                    String areaName = "";//区服名称
                    String roleID = "";//角色ID
                    String roleName = "";//角色名称
                    String grade = "";//角色等级


                    Logger.msg(parameters);
                    // Null or empty parameters skip the report entirely.
                    if (!TextUtils.isEmpty(parameters)) {

                        // A parse error leaves the unread fields as "" and the report below is
                        // still sent.
                        try {
                            JSONObject json = new JSONObject(parameters);
                            areaName = json.optString("areaName");//区服名称
                            areaID = json.optString("areaID");//区服ID
                            roleName = json.optString("roleName");//角色名称
                            roleID = json.optString("roleID");//角色ID
                            // The level arrives under the JSON key roleRank and is passed on as
                            // grade.
                            grade = json.optString("roleRank");//角色等级
                        } catch (JSONException e) {
                            Log.e("catch", "err: ", e);
                        }

                        // Both callbacks have empty bodies, so the page is never told whether the
                        // report succeeded.
                        sdkManager.addUserRole(mActivity,areaName, areaID, roleName,  roleID, grade, new RolekCallback() {
                            @Override
                            public void onSuccess(Object response) {

                            }

                            @Override
                            public void onFailure(Object failure) {

                            }
                        });

                    }
                }
            });
        }
    }

}
