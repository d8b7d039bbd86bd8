/*
 * Builds and sends the SDK's payment requests, then parses what comes back. Each request method
 * checks connectivity, builds a ParamJson with call-specific fields plus public params tagged with
 * an action name, and runs a PublicTaskCodeSdk on YTAppService.threadPool with the caller's
 * NetCallBack. Coin top-up and in-game purchases each take two calls, create then pay.
 * fetchPayInfo parses the info response into a PayInfo and assigns its payway map to
 * YTAppService.payWays. getFirstPayChannel and getPayChannelValue read that map later, so they
 * return empty strings until fetchPayInfo has parsed a response. The remaining helpers load
 * vouchers, launch the IpaynowPlugin, and assemble the extra JSON for a payment.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.CardUtil;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.LoadingDialog;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关请求封装
 */
public class PayApi {

    /**
     * 币充值第一步：create 创建订单
     */
    static void requestPtbRechargeOrder(final Context mContext,
                                        final String mem_id,
                                        String ptb_money,
                                        NetCallBack netCallBack) {
        // Offline, the request is never sent and netCallBack is never invoked. The user only sees
        // a toast, so a caller waiting on the callback gets nothing.
        if (ConnectionFactory.isNetworkAvailable(mContext)) {
            LoadingDialog.show(mContext, "加载中...");
            // The request body is the ParamJson result turned into text with toString.
            String params = buildPtbCreateParams(ptb_money, mem_id).toString();
            new PublicTaskCodeSdk(mContext, "RechargeActivity", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
                    mContext, "https://pay.example/sdk/order/rechargeptb/create.php", params,
                    true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends amount and user id plus the shared public params under the action name
     * rechargePtbCreate. The pay step sends rechargePtbPay instead.
     */
    private static Object buildPtbCreateParams(String ptb_money, String mem_id) {
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(ptb_money);
        paramJson.setUserid(mem_id);
        ParamsObjUtil.setPublicParams(paramJson, "rechargePtbCreate");
        return paramJson.buildParams();
    }

    /**
     * 币充值第二步： pay 支付方式
     */
    static void requestPtbPay(Context mContext,
                              String mem_id,
                              String ptb_money,
                              String payway,
                              String ptbCodeStr,
                              NetCallBack netCallBack) {
        // Unlike the create step, this shows no loading dialog of its own. RechargeWebBridge calls
        // it from the create step's success callback, while that dialog is still up, and hides it
        // in its own callbacks.
        if (ConnectionFactory.isNetworkAvailable(mContext)) {
            String params = buildPtbPayParams(ptb_money, mem_id, payway, ptbCodeStr).toString();
            new PublicTaskCodeSdk(mContext, "RechargeActivity", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
                    mContext, "https://pay.example/sdk/order/rechargeptb/pay.php", params,
                    true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ptbCodeStr is sent as the sendcode field. payway is a channel id string, such as the key
     * returned by getFirstPayChannel.
     */
    private static Object buildPtbPayParams(String ptb_money, String mem_id, String payway, String ptbCodeStr) {
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(ptb_money);
        paramJson.setSendcode(ptbCodeStr);
        paramJson.setPayway(payway);
        paramJson.setUserid(mem_id);
        ParamsObjUtil.setPublicParams(paramJson, "rechargePtbPay");
        return paramJson.buildParams();
    }

    /**
     * 创建游戏内购买订单
     */
    static void requestGameOrder(Context mContext,
                                 String mem_id, String token,
                                 String ptb_money,
                                 String server_id,
                                 String product_id,
                                 String product_name,
                                 String product_desc,
                                 String attach,
                                 String role_id,
                                 String gameRoleName,
                                 String server_name,
                                 NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(mContext)) {
            LoadingDialog.show(mContext, "加载中...");
            // All eleven order fields are folded into a single ParamJson by buildGameOrderParams.
            // Only the network check and the dialog stay in this method.
            String params = buildGameOrderParams(ptb_money, mem_id, token, server_id, product_id,
                    product_name, product_desc, attach, role_id, gameRoleName, server_name).toString();
            new PublicTaskCodeSdk(mContext, "PayGameActivity", true, netCallBack)
                    .executeOnExecutor(YTAppService.threadPool, mContext, "https://pay.example/sdk/order/game/create.php",
                            params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The field mapping does not follow the parameter names one to one. gameRoleName goes into
     * username, server_name into password, and token into user_token.
     */
    private static Object buildGameOrderParams(String ptb_money, String mem_id, String token,
                                               String server_id, String product_id, String product_name,
                                               String product_desc, String attach, String role_id,
                                               String gameRoleName, String server_name) {
        ParamJson paramJson = new ParamJson();
        paramJson.setServer(server_id);
        paramJson.setProductId(product_id);
        paramJson.setProductname(product_name);
        paramJson.setProductdesc(product_desc);
        paramJson.setAttach(attach);
        paramJson.setAmount(ptb_money);
        paramJson.setRole(role_id);
        paramJson.setUserid(mem_id);
        paramJson.setUsername(gameRoleName);
        paramJson.setPassword(server_name);
        paramJson.setUser_token(token);
        ParamsObjUtil.setPublicParams(paramJson, "gamePropsCreate");
        return paramJson.buildParams();
    }

    /**
     * 游戏内道具支付
     */
    static void requestGamePay(Context mContext,
                               String mem_id,
                               float ptb_money,
                               String payway,
                               String ptbCodeStr,
                               NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(mContext)) {
            LoadingDialog.show(mContext, "正在支付请求...");
            String params = buildGamePayParams(ptb_money, mem_id, payway, ptbCodeStr).toString();
            new PublicTaskCodeSdk(mContext, "PayGameActivity", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
                    mContext, "https://pay.example/sdk/order/game/pay.php", params,
                    true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The float amount is turned into text with Java float formatting, so 6 becomes "6.0".
     */
    private static Object buildGamePayParams(float ptb_money, String mem_id, String payway, String ptbCodeStr) {
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(ptb_money + "");
        paramJson.setSendcode(ptbCodeStr);
        // A zero or negative amount forces payway "0" whatever channel was chosen. For example,
        // ptb_money 0 with payway "7" still sends payway "0".
        if (ptb_money <= 0) {
            paramJson.setPayway("0");
        } else {
            paramJson.setPayway(payway);
        }
        paramJson.setUserid(mem_id);
        ParamsObjUtil.setPublicParams(paramJson, "gamePropsPay");
        return paramJson.buildParams();
    }

    /**
     * The tag is passed to PublicTaskCodeSdk and also picks the dialog behaviour.
     */
    public static void requestInfo(Context mContext, String mTag, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(mContext)) {
            // The tag "public" shows no loading dialog. Any other tag shows a cancelable one.
            if (!"public".equals(mTag)) {
                LoadingDialog.showWithCancelable(mContext, true, "加载中...");
            }
            String params = buildInfoParams().toString();
            new PublicTaskCodeSdk(mContext, mTag, true, netCallBack).executeOnExecutor(YTAppService.threadPool,
                    mContext, "https://pay.example/sdk/info.php", params,
                    true, true, true, true);
        } else {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            LoadingDialog.hide();
        }
    }

    private static Object buildInfoParams() {
        ParamJson paramJson = new ParamJson();
        // User id and token are added only when YTAppService.userInfo is set. Without a login, the
        // request is still sent with just the public params.
        if (YTAppService.userInfo != null) {
            paramJson.setUserid(YTAppService.userInfo.mem_id);
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
        ParamsObjUtil.setPublicParams(paramJson, "info");
        return paramJson.buildParams();
    }

    /**
     * 查询定单状态
     */
    public static void queryOrderStatus(Context mContext, String product_name, String product_desc, NetCallBack netCallBack) {
        // This is the only request that reports being offline through its callback. It calls
        // onNetFail with null, so the callback must handle a null ServerResponse.
        if (ConnectionFactory.isNetworkAvailable(mContext)) {
            String params = buildQueryStatusParams(product_name, product_desc);
            new PublicTaskCodeSdk(mContext, "orderQueryStatus", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
                    mContext, "https://pay.example/sdk/order/query_status.php", params,
                    true, true, true, true);
        } else {
            netCallBack.onNetFail(null);
            LoadingDialog.hide();
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the other builders, this returns the finished String rather than the built object.
     */
    private static String buildQueryStatusParams(String product_name, String product_desc) {
        ParamJson paramJson = new ParamJson();
        paramJson.setProductname(product_name);
        paramJson.setProductdesc(product_desc);
        ParamsObjUtil.setPublicParams(paramJson, "orderQueryStatus");
        return paramJson.buildParams().toString();
    }

    /**
     * 移动支付，微信支付调用插件
     */
    static void payWithIpaynow(Activity activity, String orderToken, String pay_info, String remark, ReceivePayResult receiver) {
        // Any exception from initialising or invoking the plugin is only logged. In that case the
        // receiver is never called and no result reaches the caller.
        try {
            IpaynowPlugin plugin = IpaynowPlugin.getInstance()
                    .init(activity);
            plugin.unCkeckEnvironment();
            Log.i("TAG", pay_info);

            // The receiver is registered on the plugin before pay is invoked with pay_info.
            plugin.setCallResultReceiver(receiver)
                    .pay(pay_info);

        } catch (Exception e) {
            Log.e("err", "catch", e);
        }
    }

    /**
     * Wraps requestInfo and turns the response data into a PayInfo. A null result only toasts.
     * Empty data calls payCallback.onError. A JSON error toasts a parse error. A network failure
     * hides the dialog and toasts only when a response object came back.
     */
    public static void fetchPayInfo(final Activity activity, String mTag, final PayCallback payCallback) {
        requestInfo(activity, mTag, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                if (result == null) {
                    LoadingDialog.hide();
                    NetResponseHandler.showToast(activity, "无数据", null);
                    return;
                }
                PayInfo payInfo = new PayInfo();
                String data = result.data;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        payInfo.setPtbBalance(jsonObject.optString("ptb_remain"));

                        // optString returns an empty string for an absent key, so a missing per,
                        // ger or integral_rebate_rate leaves the PayInfo default untouched.
                        if (!TextUtils.isEmpty(jsonObject.optString("per"))) {
                            payInfo.setExchangeRate(Float.parseFloat(jsonObject.optString("per")));
                        }
                        if (!TextUtils.isEmpty(jsonObject.optString("ger"))) {
                            payInfo.setGer(Float.parseFloat(jsonObject.optString("ger")));
                        }

                        if (!TextUtils.isEmpty(jsonObject.optString("integral_rebate_rate"))) {
                            payInfo.setIntegralRebateRate(Float.parseFloat(jsonObject.optString("integral_rebate_rate")));
                        }

                        payInfo.setGmbRemain(jsonObject.optString("gmb_remain"));
                        // The qq value is read only when contact is present and is a JSON object.
                        if (jsonObject.has("contact") && jsonObject.optJSONObject("contact") != null) {
                            payInfo.setServiceQq(jsonObject.optJSONObject("contact").optString("qq"));
                        }

                        if (jsonObject.has("gmversion")) {
                            JSONObject gmversion = jsonObject.optJSONObject("gmversion");
                            payInfo.setGmVersion(new GmVersionBean(gmversion));
                        }

                        // Builds a map from a fixed channel name to a one-entry map of channel id
                        // to type. Key a becomes "alipay" and key b becomes "weixin". For example,
                        // "a":{"id":7,"type":"h5"} yields alipay -> {"7":"h5"}. optInt gives 0 for
                        // a missing id.
                        TreeMap<String, HashMap<String, String>> payway = new TreeMap<String, HashMap<String, String>>();
                        if (jsonObject.has("payway20190507")) {
                            // getJSONObject throws JSONException when the value is not an object.
                            // That jumps to the catch block, so neither the callback nor the
                            // payWays assignment happens.
                            JSONObject paywayJson = jsonObject.getJSONObject("payway20190507");
                            if (paywayJson.has("and")) {
                                JSONObject andJson = paywayJson.getJSONObject("and");
                                if (andJson.has("a")) {
                                    JSONObject alipayJson = andJson.getJSONObject("a");
                                    HashMap<String, String> tempPayway = new HashMap<String, String>();
                                    String type = alipayJson.optString("type");
                                    tempPayway.put(String.valueOf(alipayJson.optInt("id")), type);
                                    payway.put("alipay", tempPayway);
                                }
                                if (andJson.has("b")) {
                                    JSONObject weixinJson = andJson.getJSONObject("b");
                                    HashMap<String, String> tempPayway = new HashMap<String, String>();
                                    String type = weixinJson.optString("type");
                                    tempPayway.put(String.valueOf(weixinJson.optInt("id")), type);
                                    payway.put("weixin", tempPayway);
                                }
                            }
                            // setPayways runs only when the payway block exists. Otherwise PayInfo
                            // keeps its default, and that default is still assigned to
                            // YTAppService.payWays below.
                            payInfo.setPayways(payway);
                        }
                        payInfo.setCanCallbackAd(jsonObject.optBoolean("can_callback_ad"));
                        // The callback runs before YTAppService.payWays is updated. Code inside
                        // onPayInfo that calls getFirstPayChannel therefore still sees the
                        // previous map.
                        if (payCallback != null) {
                            payCallback.onPayInfo(payInfo);
                        }
                        YTAppService.payWays = payInfo.getPayways();
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                        LoadingDialog.hide();
                        Toast.makeText(activity, "数据解析错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LoadingDialog.hide();
                    if (payCallback != null) {
                        payCallback.onError("无数据");
                    }
                }
            }

            @Override
            public void onNetFail(ServerResponse result) {
                LoadingDialog.hide();
                if (result != null) {
                    NetResponseHandler.showToast(activity, "无数据", result);
                }
            }
        });
    }

    /**
     * Loads the logged-in user's vouchers for the given charge amount and stores them on payInfo
     * before notifying cardCallback. Without a user id it only hides the dialog and asks the user
     * to log in again.
     */
    public static void fetchCardList(final Context context,
                                     final PayInfo payInfo,
                                     final float chargeAmount,
                                     final CardListCallback cardCallback) {
        if (YTAppService.userInfo != null
                && !TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
            CardUtil.getMyCardInfo(YTAppService.userInfo.mem_id,
                    YTAppService.userInfo.user_token, YTAppService.appData,
                    context, "获取用户代金券", "0", "0", "1",
                    chargeAmount + "", new NetCallBack() {

                        @Override
                        public void onNetSuccess(ServerResponse result) {
                            String data = result.data;
                            ArrayList<CardBean> cardBeans = new ArrayList<CardBean>();
                            // If the data is empty or is not a JSON array, the list stays empty,
                            // and that empty list is still stored and delivered.
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    JSONArray jsonArray = new JSONArray(data);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray
                                                .optJSONObject(i);
                                        CardBean bean = new CardBean(
                                                object);
                                        cardBeans.add(bean);
                                    }
                                } catch (JSONException e) {
                                    Log.e("catch", "err: ", e);
                                }
                            }
                            // payInfo may be null. In that case nothing is stored and cardCallback
                            // receives null.
                            if (payInfo != null) {
                                payInfo.setCardList(cardBeans);
                            }
                            if (cardCallback != null) {
                                cardCallback.onCardsLoaded(payInfo);
                            }

                            LoadingDialog.hide();
                        }

                        @Override
                        public void onNetFail(ServerResponse result) {
                            if (cardCallback != null) {
                                cardCallback.onCardsFailed(payInfo);
                            }
                            LoadingDialog.hide();
                        }
                    });
        } else {
            LoadingDialog.hide();
            Toast.makeText(context, "请您重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get the first pay channel id for given type.
     * type: "alipay" or "weixin"
     */
    static String getFirstPayChannel(String type) {
        // Returns the key of the first entry in the map for this type, or an empty string when the
        // cache is null or empty. fetchPayInfo stores one id per type, so the first entry is that
        // single id.
        TreeMap<String, HashMap<String, String>> cache = YTAppService.payWays;
        String channel = "";
        if (cache != null && cache.size() > 0) {
            HashMap<String, String> map = cache.get(type);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                channel = entry.getKey();
                break;
            }
        }
        return channel;
    }

    /**
     * Get pay channel value.
     */
    static String getPayChannelValue(String type, String channel) {
        // Returns the type text stored for the channel id, such as "h5". Returns an empty string
        // when nothing is cached.
        TreeMap<String, HashMap<String, String>> cache = YTAppService.payWays;
        String value = "";
        if (cache != null && cache.size() > 0) {
            value = cache.get(type).get(channel);
        }
        return value;
    }

    /**
     * Build extra JSON for payment.
     */
    public static String buildPayExtra(String type, String value, float payAmount,
                                       float integralCount) {
        // Returns an empty string for a card type with an empty value, and for ptb with no
        // positive integralCount. For example, type "ptb", count 2.5 and amount 12.5 give
        // {"count":2.5,"amount":"12.5"}.
        String extra = "";
        try {
            if (!TextUtils.isEmpty(value) || !"card".equals(type)) {
                if (!(integralCount <= 0 && "ptb".equals(type))) {
                    JSONObject object = new JSONObject();
                    // Card extras carry the voucher id in value. Every other type, including null,
                    // carries the integral count instead.
                    if (!TextUtils.isEmpty(type) && type.equals("card")) {
                        object.put("id", value);
                        object.put("amount", payAmount + "");
                    } else {
                        object.put("count", integralCount);
                        object.put("amount", payAmount + "");
                    }
                    extra = object.toString();
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        return extra;
    }

    /**
     * Merge coupon and ptb JSON into one extra JSON string.
     */
    public static String buildPaymentExtras(String couponJson, String ptbJson) {
        // Combines the two parts under the keys coupon and ptb. An empty part is left out, and
        // when both are empty the result is an empty string.
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(couponJson)) {
            try {
                // The object is created before the coupon text is parsed. If couponJson is
                // malformed and ptbJson is empty, the result is therefore "{}" rather than "".
                jsonObject = new JSONObject();
                jsonObject.put("coupon", new JSONObject(couponJson));
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        if (!TextUtils.isEmpty(ptbJson)) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            try {
                jsonObject.put("ptb", new JSONObject(ptbJson));
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        return jsonObject == null ? "" : jsonObject.toString();
    }
}
