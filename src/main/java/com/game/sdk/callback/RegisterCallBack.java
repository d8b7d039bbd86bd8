package com.game.sdk.callback;

/**
 * 注册网页的 JS 回调，methodName 为 imgCodeVendor、fastRegister、goBack、codeError、getMsgCode、phoneRegister 之一
 */
public interface RegisterCallBack {

    void jsCallBack(String methodName, String uName, String uPassWord, String code, String err);
}
