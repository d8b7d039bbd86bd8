/*
 * Routes game lifecycle and account events to the advertising helpers BaiduUtil, KuaiShouUtil and
 * TouTiaoUtil. Setup values for the "kuaishou" and "toutiao" types are kept in static fields.
 * Those two helpers start only when a server config fetched through PayApi.requestInfo lists the
 * init step under "activate". Register, pay and create-role reports follow one pattern: a direct
 * or gated report first, then a fresh fetch of the server's "callback_map", with each step number
 * in the matching array passed to dispatchStep. Each of these reports costs a network request, and
 * the step handling runs only after that request returns.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.AdvertCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.pay.PayApi;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertUtil {

    /**
     * 头条
     */
    private static int toutiaoAppId = -1;
    /**
     * Together with toutiaoAppId, which stays -1 until set, these hold the last "toutiao" setup
     * given to initAdvert. dispatchStep reuses them for its init step only when the id is above 0
     * and the name is non-empty.
     */
    private static String toutiaoAppName = "";
    private static String toutiaoChannel = "";
    /**
     * 快手
     */
    private static int kuaishouAppId = -1;
    /**
     * Together with kuaishouAppId, which stays -1 until set, these hold the last "kuaishou" setup
     * from initAdvert, under the same id-above-0 and non-empty-name rule in dispatchStep.
     */
    private static String kuaishouAppName = "";
    private static String kuaishouChannel = "";

    //阶段：1空闲， 2 初始化，3 注册，4 充值，5 创角

    private static int stepIdle = 1;
    /**
     * Step numbers that can appear in the server's callback_map arrays. dispatchStep and
     * initAdvert compare each array entry against these exact values.
     */
    private static int stepInit = 2;
    private static int stepRegister = 3;
    private static int stepPay = 4;
    private static int stepCreateRole = 5;


    /**
     * With "baidu", BaiduUtil starts at once. With "kuaishou" or "toutiao", the arguments are
     * stored, and the helper starts only if the server's "activate" array contains stepInit (2).
     * For example, [2] starts it, while [] or a missing array does nothing, and a duplicate 2
     * starts it twice. Any other non-empty type still sends the request but starts nothing. A null
     * or empty type does nothing at all.
     */
    public static void initAdvert(Context context, int appid, String appName, String channel,  String adverType) {
        if (!TextUtils.isEmpty(adverType)) {

            if ("baidu".equals(adverType)) {
                Log.d("newadvert", "广告数据初始化调用： 百度");
                BaiduUtil.initSdk(context, appid, appName);
                // The flag is set here, not by initSdk; reportPaymentEvent reads it to decide
                // whether to send its direct payment report.
                BaiduUtil.initialized = true;
            } else {

                if ("kuaishou".equals(adverType)) {
                    Log.d("newadvert", "广告数据初始化调用： 快手");
                    kuaishouAppId = appid;
                    kuaishouAppName = appName;
                    kuaishouChannel = channel;
                }

                if ("toutiao".equals(adverType)) {
                    Log.d("newadvert", "广告数据初始化调用： 头条");
                    toutiaoAppId = appid;
                    toutiaoAppName = appName;
                    toutiaoChannel = channel;
                }

                // The callback runs when the reply arrives, after initAdvert has returned. A
                // failed request, empty data or a reply without callback_map starts nothing.
                requestAdvertCallbacks(context, new AdvertCallback() {
                    @Override
                    public void onAllResult(JSONObject json) {

                        if (json != null) {

                            Log.d("newadvert","广告数据初始化调用：" + json.toString() );
                            //初始化阶段 传多个

                            JSONArray activateJson = json.optJSONArray("activate");

                            if (activateJson != null) {
                                Log.d("newadvert",activateJson.length() + "个数据 : " +  activateJson.toString() );

                                for (int i = 0; i < activateJson.length(); i++) {
                                    // optInt yields 0 for an entry that is not a number, and 0
                                    // matches no step.
                                    int step = activateJson.optInt(i);
                                    if (step == stepInit) {
                                        Logger.msg("广告数据 要初始化：" + step);

                                        // adverType here is the captured parameter, so only the
                                        // type passed to this call is started, not every stored
                                        // type.
                                        if ("kuaishou".equals(adverType)) {
                                            Log.d("newadvert","广告数据 快手初始化");
                                            initKuaiShou(context, appid, appName, channel);
                                        }

                                        if ("toutiao".equals(adverType)) {
                                            Log.d("newadvert","广告数据  头条初始化");
                                            initToutiao(context, appid, appName, channel);
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Marks TouTiaoUtil initialized after init returns. Only for an Activity context is onResume
     * sent straight away; a plain Context gets no resume call.
     */
    private static void initToutiao(Context context, int appid, String appName, String channel) {
        //头条初始化
        TouTiaoUtil.init(context, appName, channel, appid);
        TouTiaoUtil.initialized = true;

        if (context instanceof Activity) {
            TouTiaoUtil.onResume((Activity) context);
        }
    }

    /**
     * The int appid is passed as text, so 12345 becomes "12345". KuaiShouUtil.initSdk already sets
     * the flag itself. onResume is sent only for an Activity context.
     */
    private static void initKuaiShou(Context context, int appid, String appName, String channel) {
        KuaiShouUtil.initSdk(context, String.valueOf(appid), appName, channel);
        KuaiShouUtil.initialized = true;

        if (context instanceof Activity) {
            KuaiShouUtil.onResume((Activity) context);
        }
    }

    /**
     * Only BaiduUtil receives permission results.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaiduUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * KuaiShouUtil only logs when it has not been initialized. BaiduUtil takes part in resume but
     * not in onPause.
     */
    public static void onResume(Activity activity) {
        KuaiShouUtil.onResume(activity);
        BaiduUtil.onResume(activity);
        TouTiaoUtil.onResume(activity);
    }

    public static void onPause(Activity activity) {
        KuaiShouUtil.onPause(activity);
        TouTiaoUtil.onPause(activity);
    }

    public static void reserved() {

    }

    /**
     * 注册后调用上报
     */
    public static void reportRegister(final Activity activity, String userId) {

        //百度上报注册
        BaiduUtil.reportRegister(userId);

        // BaiduUtil is told at once. KuaiShouUtil and TouTiaoUtil hear of the registration only
        // when the server's "register" array comes back. Each entry goes to dispatchStep with
        // empty role and order fields and amount 0, so an entry of 3 reports registration and an
        // entry of 2 restarts the stored helpers.
        requestAdvertCallbacks(activity, new AdvertCallback() {
            @Override
            public void onAllResult(JSONObject json) {
                if (json != null) {
                    Log.d("newadvert","广告数据注册调用：" + json.toString() );
                    JSONArray registerJson = json.optJSONArray("register");
                    if (registerJson != null) {

                        Log.d("newadvert","广告数据注册调用 register ：" + registerJson.toString() );

                        for (int i = 0; i < registerJson.length(); i++) {
                            int step = registerJson.optInt(i);
                            dispatchStep(step, activity, "", "", "", "", "", 0.0f);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only KuaiShouUtil receives this amount, and it drops it when not initialized.
     */
    public static void reportPayAmount(double payAmount) {
        //快手上报真实支付金额
        KuaiShouUtil.onPay(payAmount);
    }

    /**
     * 游戏内容上报
     */
    public static void submitOrder(float minAmount) {
        // The float is widened to double for KuaiShouUtil and passed unchanged to BaiduUtil.
        KuaiShouUtil.onOrderSubmit(minAmount);

        //百度上报 付费时的金额
        BaiduUtil.reportOrderSubmit(minAmount);
    }


    //充值上报支付时间  orderId

    public static void reportPaymentEvent(final Activity activity, final String orderId, final String productId, final String productName, final float amount, final boolean success) {

        // Gated on BaiduUtil.initialized, which initAdvert sets after starting the "baidu" type.
        // The server-driven report below runs whether or not this gate passes.
        if (BaiduUtil.initialized) {
            //头条上报 充值事件
            reportToutiaoPayment(orderId, productId, productName, amount, success);
        }


        // Each entry of the server's "pay" array goes to dispatchStep with the order details and
        // amount. An entry of 4 reports the purchase to KuaiShouUtil and TouTiaoUtil.
        requestAdvertCallbacks(activity, new AdvertCallback() {
            @Override
            public void onAllResult(JSONObject json) {
                if (json != null) {
                    Log.d("newadvert","广告数据创付费调用：" + json.toString() );
                    JSONArray payJson = json.optJSONArray("pay");
                    if (payJson != null) {

                        Log.d("newadvert","广告数据付费调用：" + payJson.toString());

                        for (int i = 0; i < payJson.length(); i++) {
                            int step = payJson.optInt(i);
                            dispatchStep(step, activity, "", "", orderId, productId, productName, amount);
                        }
                    }
                }
            }
        });
    }

    /**
     * 上报头条充值
     */
    public static void reportToutiaoPayment(final String orderId, final String productId, final String productName,
                                            final float amount, final boolean success) {

        // Without the game context from YTSDKManager, nothing is fetched or reported.
        if (YTSDKManager.getGameContext() == null) {
            Logger.msg("数据上报上下文依据 is null");
            return;
        }

        PayApi.fetchPayInfo(YTSDKManager.getGameContext(), "public", new PayCallback() {
            @Override
            public void onPayInfo(PayInfo info) {
                // The amount is sent through BaiduUtil.reportPaidAmount only when pay info arrives
                // and isCanCallbackAd() is true. A null info or a fetch error only logs.
                if (info != null && info.isCanCallbackAd()) {
                    Logger.msg("充值金额满足，上报头条");
                    BaiduUtil.reportPaidAmount(amount);
                } else {
                    Logger.msg("门槛不够，不上报头条");
                }
            }

            @Override
            public void onError(String msg) {
                Logger.msg(msg);
            }
        });
    }


    /**
     * 上报创角事件
     */
    public static void reportCreateRole(final Activity activity, final String roleId, final String roleName) {
        // BaiduUtil gets only the role name. KuaiShouUtil and TouTiaoUtil get both role fields
        // later, if the "create_role" array lists step 5.
        BaiduUtil.reportCreateRole(roleName);

        requestAdvertCallbacks(activity, new AdvertCallback() {
            @Override
            public void onAllResult(JSONObject json) {
                if (json != null) {
                    Log.d("newadvert","广告数据创角调用：" + json.toString() );
                    JSONArray createRoleJson = json.optJSONArray("create_role");
                    if (createRoleJson != null) {

                        Log.d("newadvert","广告数据创角调用：" + createRoleJson.toString() );

                        for (int i = 0; i < createRoleJson.length(); i++) {
                            int step = createRoleJson.optInt(i);
                            dispatchStep(step, activity, roleId, roleName, "", "", "", 0.0f);
                        }
                    }
                }
            }
        });

    }

    /**
     * 数据调度
     */
    private static void dispatchStep(int step, Activity context, String roleId, String roleName,
                                     String orderId, String productId, String productName, float amount) {

        // The blocks are separate ifs, but one value matches at most one of them. Values such as 0
        // or stepIdle (1) do nothing. Step 2 restarts the helpers from the fields initAdvert
        // stored. Step 3 reports registration under a fixed method label. Step 5 reports the role.
        // Step 4 reports the purchase, always flagged successful, with the amount as text: 6.0f
        // becomes "6.0".
        if (step == stepInit) {
            Log.d("newadvert", "step：" + step + "  初始化");
            // Nothing checks whether the helper is already running, so every step 2 calls its init
            // again.
            if (toutiaoAppId > 0 && !TextUtils.isEmpty(toutiaoAppName)) {
                initToutiao(context, toutiaoAppId, toutiaoAppName, toutiaoChannel);
            }
            if (kuaishouAppId > 0 && !TextUtils.isEmpty(kuaishouAppName)) {
                initKuaiShou(context, kuaishouAppId, kuaishouAppName, kuaishouChannel);
            }
        }

        if (step == stepRegister) {
            Log.d("newadvert", "step：" + step + "  注册");
            KuaiShouUtil.onRegister();
            TouTiaoUtil.reportRegister("fastRister", true);
        }

        if (step == stepCreateRole) {
            Log.d("newadvert", "step：" + step + "  创角");
            TouTiaoUtil.reportCreateRole(roleId);
            // String.valueOf turns a null roleName into the text "null".
            KuaiShouUtil.onCreateRole(String.valueOf(roleName));
        }

        if (step == stepPay) {
            Log.d("newadvert", "step：" + step + "  付费");
            KuaiShouUtil.onOrderPayed(amount);
            TouTiaoUtil.reportPurchase(orderId, productId, productName, true, String.valueOf(amount));
        }
    }

    /**
     * 角色升级上报
     */
    public static void reportLevelUp(String level) {
        // Null or empty is skipped. Non-integer text such as "Lv10" is logged and not reported.
        if (!TextUtils.isEmpty(level)) {
            try {
                // A signed value such as "-3" parses and is reported as -3 to both helpers.
                int lv = Integer.parseInt(level);
                TouTiaoUtil.reportLevelUp(lv);
                KuaiShouUtil.onUpgradeRole(lv);
            } catch (NumberFormatException e) {
                Log.e("catch", "err: ", e);
            }
        }
    }

    /**
     * 登录成功后调用上报
     */
    public static void reportLogin(String userId) {
        // Login goes straight to TouTiaoUtil, flagged successful, and to BaiduUtil, with no server
        // lookup.
        TouTiaoUtil.reportLogin(userId, true);
        BaiduUtil.reportLogin(userId);
    }

    /**
     * Only sets the TouTiaoUtil user id; no event is reported here.
     */
    public static void reportToutiaoEvent(String userId) {
        TouTiaoUtil.setUserUniqueId(userId);
    }


    /**
     * KuaiShouUtil unregisters its OAID listener only when it has been initialized.
     */
    public static void onDestroy() {
        TouTiaoUtil.clearOaidObserver();
        KuaiShouUtil.onDestroy();
    }

    /**
     * 设置百度用户 id
     */
    public static void setBaiduUserId(String uid) {
        BaiduUtil.setUserId(uid);
    }

    /**
     * Rebuilds the "toutiao" setup from preference JSON with the keys appid, appname and channel.
     * A missing appid reads as 0 and a missing name as empty, and either one clears
     * TouTiaoUtil.initialized instead of starting anything. Malformed JSON is only printed.
     * Otherwise the setup goes through initAdvert, so the server's "activate" list still decides
     * whether the helper starts.
     */
    public static void initToutiaoFromPrefs(Activity activity) {
        String toutiaoJson = PreferencesUtil.read_toutiao_data(activity);
        if (!TextUtils.isEmpty(toutiaoJson)) {
            try {
                JSONObject jsonObject = new JSONObject(toutiaoJson);
                int appId = jsonObject.optInt("appid");
                String appName = jsonObject.optString("appname");
                String channel = jsonObject.optString("channel");
                if (appId == 0 || TextUtils.isEmpty(appName)) {
                    TouTiaoUtil.initialized = false;
                } else {
                    initAdvert(activity, appId, appName, channel,"toutiao");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as initToutiaoFromPrefs, but reads the kuaishou preference and clears or starts
     * KuaiShouUtil.
     */
    public static void initKuaiShouFromPrefs(Activity activity) {
        String kuaishouJson = PreferencesUtil.read_kuaishou_data(activity);
        if (!TextUtils.isEmpty(kuaishouJson)) {
            try {
                JSONObject jsonObject = new JSONObject(kuaishouJson);
                int appId = jsonObject.optInt("appid");
                String appName = jsonObject.optString("appname");
                String channel = jsonObject.optString("channel");
                if (appId == 0 || TextUtils.isEmpty(appName)) {
                    KuaiShouUtil.initialized = false;
                } else {
                    initAdvert(activity, appId, appName, channel,"kuaishou");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //请求广告回调

    private static void requestAdvertCallbacks(Context context, final AdvertCallback callback) {
        // Hands the "callback_map" object from the "public" info to the callback. For example,
        // data {"callback_map":{"pay":[4]}} yields {"pay":[4]}. A reply without that key passes
        // null, which every caller checks. Empty data, a JSON error or a network failure never
        // invoke the callback.
        PayApi.requestInfo(context, "public", new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                if (result != null && !TextUtils.isEmpty(result.data)) {
                    try {
                        JSONObject dataJson = new JSONObject(result.data);
                        final JSONObject callbackJson = dataJson.optJSONObject("callback_map");
                        if (callback != null) {
                            callback.onAllResult(callbackJson);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNetFail(ServerResponse result) {
                Logger.msg("请求失败");
            }
        });
    }
}
