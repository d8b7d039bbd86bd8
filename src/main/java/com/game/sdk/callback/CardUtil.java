/*
 * Builds and sends the voucher-list request for the pay screen. It checks connectivity, shows a
 * loading dialog, assembles the common parameters plus the filter and paging fields, and runs the
 * request on the shared thread pool. The parsed reply goes to the caller's NetCallBack.
 */
package com.game.sdk.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券请求
 */
public class CardUtil {

    /**
     * 获取用户在该金额下可用的代金券；成功时 data 为代金券的 JSON 数组
     *
     * @param tip 加载框提示
     * @param type 代金券类型
     * @param status 代金券状态
     * @param page 页码
     */
    public static void getMyCardInfo(String memId, String userToken, String appId, Context context, String tip,
                                     String type, String status, String page, String amount, NetCallBack netCallBack) {
        // With no network nothing is sent and the callback gets onNetFail(null) at once, so
        // callers must handle a null result.
        if (!ConnectionFactory.isNetworkAvailable(context)) {
            netCallBack.onNetFail(null);
            LoadingDialog.hide();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown here and hidden later on the reply path; CardRequest, for example, calls
        // LoadingDialog.hide() in both of its callbacks.
        LoadingDialog.show(context, tip);
        ParamJson paramJson = new ParamJson();
        paramJson.setUserid(memId);
        paramJson.setUser_token(userToken);
        paramJson.setAmount(amount);
        // couponList is passed as the action name for the common parameters; appid is set only
        // after them.
        ParamsObjUtil.setPublicParams(paramJson, "couponList");
        paramJson.setAppid(appId);
        JSONObject params = paramJson.buildParams();
        // type, status and page are added to the built JSON, not to ParamJson. A JSONException is
        // only logged, and the request is still sent without whatever keys were not yet added.
        try {
            params.put("type", type);
            params.put("status", status);
            params.put("page", page);
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        // Runs on YTAppService.threadPool. The reply is judged by PublicTaskCodeSdk, so only code
        // 200 reaches onNetSuccess.
        new PublicTaskCodeSdk(context, "PayGameActivity", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
                context, Constants.URL_INFO_CARD_ME, params.toString(), false, false, false, false);
    }
}
