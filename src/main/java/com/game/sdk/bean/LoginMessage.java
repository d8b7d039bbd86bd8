/*
 * Public fields with no defaults: fields that a given event does not carry stay null, so listeners
 * should read only the ones that match type.
 */
package com.game.sdk.bean;

/**
 * 登录子页面之间传递的事件（LoginEventListener.onEvent）。type 为事件名：
 * verCodeSuecss/verCodeCacel（验证码，成功时带 captchaCode），initAccount（带 username、password），
 * fastRegisterErr，telRegisterMsg/telRegisterMsgErr，realName，forgetPasswordMsg
 */
public class LoginMessage {

    public String type;
    public String captchaCode;
    public String username;
    public String password;
}
