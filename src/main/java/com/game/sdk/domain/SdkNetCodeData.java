/*
 * Requests the game announcement list over the encrypted JSON path. It returns early through
 * SdkNetData.isNetworkAvailable when offline, which reports onNetFail without a toast. Otherwise
 * it fills the user fields, the "announcement" public parameters and the app id, then runs
 * PublicTaskCodeSdk on the shared YTAppService.threadPool with all four trailing flags true.
 */
package com.game.sdk.domain;

import android.app.Activity;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;

/**
 * 公告接口（加密 JSON）
 */
public class SdkNetCodeData {

    /**
     * 游戏公告，响应 data 为公告数组 [{"id","content"}]
     */
    public static void getNoticeData(Activity activity, String appId, LoginCallback callback) {
        if (!SdkNetData.isNetworkAvailable(activity, callback, false)) {
            return;
        }
        ParamJson paramJson = new ParamJson();
        SdkNetData.setUser(paramJson);
        ParamsObjUtil.setPublicParams(paramJson, "announcement");
        paramJson.setAppid(appId);
        new PublicTaskCodeSdk(activity, "sdkNotice", false, callback).executeOnExecutor(YTAppService.threadPool,
                activity, Constants.NOTICEDATA, paramJson.buildParams().toString(), true, true, true, true);
    }
}
