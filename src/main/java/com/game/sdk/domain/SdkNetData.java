/*
 * Sends the SDK's smaller requests through one pattern: a network check, user parameters from
 * YTAppService.userInfo, then an async task on YTAppService.threadPool. The JSON calls build a
 * ParamJson, fill the user fields with setUser and the public fields with
 * ParamsObjUtil.setPublicParams, and post it through PublicTaskCodeSdk. The form calls build a
 * ParamPair list with userPairs and post it through PublicTaskSDK. Every method stops early when
 * isNetworkAvailable is false, so the callback then gets only onNetFail(null).
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ParamPair;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.callback.login.RealNameNetCallback;
import com.game.sdk.callback.orther.TabDataCallback;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的其他接口：/sdk/*.php 走加密 JSON（PublicTaskCodeSdk），index.php、float.php 的接口走表单（PublicTaskSDK）
 */
public class SdkNetData {

    /**
     * 心跳，响应 data 中带 version_check
     */
    public static void heart(Context context, NetCallBack netCallBack) {
        // No toast for the heartbeat, since tip is false; the caller only sees onNetFail.
        if (!isNetworkAvailable(context, netCallBack, false)) {
            return;
        }
        ParamJson paramJson = new ParamJson();
        setUser(paramJson);
        ParamsObjUtil.setPublicParams(paramJson, "heartbeat");
        // Uses the same four true flags as the announcement request.
        new PublicTaskCodeSdk(context, "heartbeat", false, netCallBack).executeOnExecutor(YTAppService.threadPool,
                context, Constants.HEARTBEAT, paramJson.buildParams().toString(), true, true, true, true);
    }

    /**
     * 用户资料（实名状态）
     */
    public static void sdkUserInfoNet(Activity activity, LoginCallback callback) {
        // tip is true, so when offline the loading dialog is closed and a toast is shown before
        // onNetFail.
        if (!isNetworkAvailable(activity, callback, true)) {
            return;
        }
        new PublicTaskSDK(activity, "sdkUserInfo", true, callback).executeOnExecutor(YTAppService.threadPool,
                activity, Constants.URL_USER_INFO_SDK, userPairs());
    }

    /**
     * 公告标记为已读
     */
    public static void setNoticeRead(Activity activity, String noticeId, NetCallBack netCallBack) {
        if (!isNetworkAvailable(activity, netCallBack, false)) {
            return;
        }
        // userPairs returns a new list, so adding the notice id here does not affect other
        // requests.
        List<ParamPair> pairs = userPairs();
        pairs.add(new ParamPair("id", noticeId));
        new PublicTaskSDK(activity, "noticeRead", false, netCallBack).executeOnExecutor(YTAppService.threadPool,
                activity, Constants.NOTICEREAD, pairs);
    }

    /**
     * 实名认证（noencrypt=1，明文 JSON）
     */
    public static void checkid(Activity activity, String userId, String realName, String idCard, String extra,
                               RealNameNetCallback callback) {
        if (!isNetworkAvailable(activity, callback, true)) {
            return;
        }
        ParamJson paramJson = new ParamJson();
        // Takes the user id from the caller rather than from userInfo; the token is added only
        // when someone is logged in.
        paramJson.setUserid(userId);
        if (YTAppService.userInfo != null) {
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
        paramJson.setRealname(realName);
        paramJson.setIdcard(idCard);
        paramJson.setAttach(extra);
        ParamsObjUtil.setPublicParams(paramJson, "identity");
        // The only request here that passes all four trailing flags as false.
        new PublicTaskCodeSdk(activity, "realName", true, callback).executeOnExecutor(YTAppService.threadPool,
                activity, Constants.ME_BIND_REALID, paramJson.buildParams().toString(), false, false, false, false);
    }

    /**
     * 浮窗主页面的底部标签
     */
    public static void indexBottomTab(Activity activity, TabDataCallback callback) {
        if (!isNetworkAvailable(activity, callback, false)) {
            return;
        }
        List<ParamPair> pairs = userPairs();
        // appid and gameid come from YTAppService and follow the user pairs in the list.
        pairs.add(new ParamPair("appid", YTAppService.appId));
        pairs.add(new ParamPair("gameid", YTAppService.gameId));
        new PublicTaskSDK(activity, "bottomTab", false, callback).executeOnExecutor(YTAppService.threadPool,
                activity, Constants.URL_INDEX_TAB, pairs);
    }

    /** 表单接口的用户参数 */
    static List<ParamPair> userPairs() {
        // A new mutable list on each call, so callers can append to it. It is empty when no user
        // is logged in, and the request then goes out without mem_id or user_token.
        List<ParamPair> pairs = new ArrayList<ParamPair>();
        if (YTAppService.userInfo != null) {
            pairs.add(new ParamPair("mem_id", YTAppService.userInfo.mem_id));
            pairs.add(new ParamPair("user_token", YTAppService.userInfo.user_token));
        }
        return pairs;
    }

    /** JSON 接口的用户参数 */
    static void setUser(ParamJson paramJson) {
        // Does nothing when no user is logged in; userid here is filled from mem_id.
        if (YTAppService.userInfo != null) {
            paramJson.setUserid(YTAppService.userInfo.mem_id);
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
    }

    /** 无网络时回调失败；tip 为 true 时关闭加载框并提示 */
    static boolean isNetworkAvailable(Context context, NetCallBack netCallBack, boolean tip) {
        // Returns true at once when connected and touches neither the UI nor the callback.
        if (ConnectionFactory.isNetworkAvailable(context)) {
            return true;
        }
        if (tip) {
            // The dialog and toast are UI calls, so tip=true assumes the caller is on the main
            // thread.
            LoadingDialog.hide();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
        // The only callback made when offline; callers must return right after false.
        netCallBack.onNetFail(null);
        return false;
    }
}
