/*
 * Base for the JSON API tasks. The request itself runs in RequestTask, and when it completes the
 * raw response string is passed to NetResponseHandler together with the action, the success code
 * and the dialog flag. NetResponseHandler then reports the outcome to netCallBack.
 */
package com.game.sdk.domain;

import android.content.Context;

import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.domain.base.RequestTask;

/**
 * JSON 接口请求（/sdk/*.php）：响应 {"code","data","msg"}，code 200 为成功
 */
public class PublicTaskCodeSdk extends RequestTask {

    static final int SUCCESS_CODE = 200;

    /**
     * Not final, so InitTask can fill it in after construction.
     */
    protected Context context;
    protected final String action;
    protected final boolean showDialog;
    protected final NetCallBack netCallBack;

    public PublicTaskCodeSdk(Context context, String action, boolean showDialog, NetCallBack netCallBack) {
        this.context = context;
        this.action = action;
        this.showDialog = showDialog;
        this.netCallBack = netCallBack;
    }

    @Override
    protected void onPostExecute(Object result) {
        // result is cast to String, so the background step must return a String or null.
        NetResponseHandler.handleResponse(context, action, SUCCESS_CODE, (String) result,
                showDialog, netCallBack);
    }
}
