/*
 * Same request flow as its parent, except that the reply goes through handleCommResponse, which
 * reads the form-style field names.
 */
package com.game.sdk.domain;

import android.content.Context;

import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetResponseHandler;

/**
 * 表单接口请求（index.php/... 等）：响应 status/_Status/code、_RESULT/data、_Message/msg，200 为成功
 */
public class PublicTaskSDK extends PublicTaskCodeSdk {

    public PublicTaskSDK(Context context, String action, boolean showDialog, NetCallBack netCallBack) {
        super(context, action, showDialog, netCallBack);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Only the completion step is overridden; context, action, showDialog, the callback and
        // the success code of 200 come from the parent.
        NetResponseHandler.handleCommResponse(context, action, SUCCESS_CODE, (String) result,
                showDialog, netCallBack);
    }
}
