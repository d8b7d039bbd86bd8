/*
 * Init request built without a context; the context is taken from the first task argument once the
 * task runs.
 */
package com.game.sdk.domain;

import android.content.Context;

import com.game.sdk.callback.NetCallBack;

/**
 * 初始化请求；加载框由 InitUtil 自己关闭（重试时保持显示）
 */
public class InitTask extends PublicTaskCodeSdk {

    public InitTask(NetCallBack netCallBack) {
        super(null, "init", false, netCallBack);
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (params.length > 0 && params[0] instanceof Context) {
            // Set on the background thread before the parent's work runs, so onPostExecute later
            // has the context to pass on.
            context = (Context) params[0];
        }
        return super.doInBackground(params);
    }
}
