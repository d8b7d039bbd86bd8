/*
 * Sends the SDK's account requests: login, logout, account, guest and phone registration, phone
 * login, role reporting, SMS code sending, password reset and image-code checking. Each public
 * method first checks connectivity. If online, it builds the request and runs it on the shared
 * YTAppService.threadPool, and the given NetCallBack receives the reply. Most requests use
 * ParamJson with ParamsObjUtil.setPublicParams and PublicTaskCodeSdk. The SMS, reset and verify
 * calls instead send plain ParamPair lists through PublicTaskSDK. When offline, each method shows
 * a network toast instead of sending.
 */
package com.game.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.ShuMeiUtil;
import com.game.sdk.bean.ParamPair;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.PublicTaskSDK;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request helpers and keeps no state of its own; the calls read shared values
 * from YTAppService, such as the thread pool, the current user and shumeiSwitch.
 */
public class LoginApi {

    /**
     * 退出用户
     *
     * @param memId  用户编号
     * @param token  用户token
     * @param ct     Context
     * @param netCallBack 回调
     */
    public static void logout(String memId, String token, Context ct, NetCallBack netCallBack) {
        // When offline, netCallBack is not invoked; only the loading dialog is hidden and a toast
        // shown.
        if (ConnectionFactory.isNetworkAvailable(ct)) {
            // The builder returns ParamJson.buildParams() typed as Object, and its toString()
            // becomes the request body handed to the task.
            String params = buildLogoutParams(memId, token).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ct, "", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, ct, "https://api.gamesdk.example/sdk/logout.php",
                    params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(ct, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用户登陆
     *
     * @param uname  用户名
     * @param pwd    密码
     * @param ct     上下文
     * @param netCallBack 回调
     */
    public static void login(String uname, String pwd, Context ct, NetCallBack netCallBack) {
        // Connectivity is checked before the parameters are built, so nothing is built or sent
        // while offline.
        if (ConnectionFactory.isNetworkAvailable(ct)) {
            String params = buildLoginParams(uname, pwd).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ct, "LoginActivity", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, ct, "https://api.gamesdk.example/sdk/login.php",
                    params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(ct, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 角色信息上报
     */
    public static void addUserRole(Context ct, String serverName, String serverId,
                                String roleName, String roleId, String roleGrade, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(ct)) {
            String params = buildAddUserRoleParams(serverName, serverId, roleName, roleId, roleGrade).toString();

            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ct, "addUserRole", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, ct, "https://api.gamesdk.example/sdk/user/addUserRole.php",
                    params, true, true, true, true);
        } else {
            // Unlike the other offline branches here, this one reports failure through
            // netCallBack.onNetFail(null) before hiding the dialog, so the caller learns the
            // report was not sent.
            netCallBack.onNetFail(null);
            LoadingDialog.hide();
            Toast.makeText(ct, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


    // 角色上传信息
    private static Object buildAddUserRoleParams(String serverName, String serverId, String roleName, String roleId, String roleGrade){
        // Role data reuses generic fields: server name goes in productname, server id in server,
        // role name in productdesc, role id in role and role grade in attach.
        ParamJson pojo = new ParamJson();
        pojo.setProductname(serverName);
        pojo.setServer(serverId);
        pojo.setProductdesc(roleName);
        pojo.setRole(roleId);
        pojo.setAttach(roleGrade);
        // The member id is added only when YTAppService.userInfo is set; otherwise the report
        // carries no userid.
        if (YTAppService.userInfo != null)
            pojo.setUserid(YTAppService.userInfo.mem_id);
        // Public parameters are added after the call-specific fields, labelled with the same name
        // as the endpoint.
        ParamsObjUtil.setPublicParams(pojo, "addUserRole");
        return pojo.buildParams();
    }

    // 用户登录
    private static Object buildLoginParams(String userName, String password){
        ParamJson pojo = new ParamJson();
        pojo.setUsername(userName);
        pojo.setPassword(password);

        // Login passes an empty shumeiRId, so the extra block holds at most the device id and the
        // check flag.
        pojo.setXx(buildShumeiParams("", ShuMeiUtil.getDeviceId()));

        ParamsObjUtil.setPublicParams(pojo, "login");
        return pojo.buildParams();
    }

    // 用户退出
    private static Object buildLogoutParams(String mem_id, String user_token){
        ParamJson pojo = new ParamJson();
        pojo.setUserid(mem_id);
        pojo.setUser_token(user_token);
        ParamsObjUtil.setPublicParams(pojo, "logout");
        return pojo.buildParams();
    }

    /**
     * 注册新用户
     *
     * @param userName
     * @param password
     * @param shumeiRId
     * @param productId
     * @param netCallBack
     */
    public static void registerNew(Context context, String userName, String password, String shumeiRId, int productId,NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(context)) {
            // Here shumeiRId comes from the caller, so registration can carry it in the extra
            // block, unlike login.
            String params = buildRegisterNewParams(userName, password, shumeiRId, productId).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, context, "https://api.gamesdk.example/sdk/registerNew.php",
                    params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册新用户的请求参数
     *
     * @param userName
     * @param password
     * @param shumeiRId
     * @param productId
     * @return 请求参数
     */
    private static Object buildRegisterNewParams(String userName, String password, String shumeiRId, int productId) {
        ParamJson pojo = new ParamJson();
        pojo.setUsername(userName);
        pojo.setPassword(password);
        // The numeric productId travels as a string in productname; for example, 3 becomes "3".
        pojo.setProductname(String.valueOf(productId));
        pojo.setXx(buildShumeiParams(shumeiRId, ShuMeiUtil.getDeviceId()));

        ParamsObjUtil.setPublicParams(pojo, "registerNew");
        return pojo.buildParams();
    }

    private static String buildShumeiParams(String shumeiRId, String shumeiDeviceId) {
        // With shumeiSwitch set to 0, the extra field is an empty string; any other value builds
        // the JSON block.
        if(YTAppService.shumeiSwitch==0){
            return "";
        }
        String shumei = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("shumeiDeviceId", shumeiDeviceId);
            // shumeiRId is optional. ("", "d1") yields
            // {"shumeiDeviceId":"d1","shumeiEnableTwCheck":true}, and a non-empty id adds a
            // "shumeiRId" key.
            if (!TextUtils.isEmpty(shumeiRId))
                obj.put("shumeiRId", shumeiRId);
            obj.put("shumeiEnableTwCheck", true);
            shumei = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure falls back to an empty string, so callers always receive a String
            // rather than an exception.
            shumei = "";
        }
        return shumei;
    }


    /**
     * 游客登陆
     */
    public static void registerOne(Context context, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(context)) {
            String params = buildRegisterOneParams().toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, context, "https://api.gamesdk.example/sdk/registerOne.php",
                    params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 游客登陆
     */
    private static Object buildRegisterOneParams() {
        // Guest registration sends no user fields, only what setPublicParams adds.
        ParamJson pojo = new ParamJson();

        ParamsObjUtil.setPublicParams(pojo, "registerOne");
        return pojo.buildParams();
    }


    /**
     * 手机注册
     */

    public static void registerMobile(String mobile, String password, String smsCode, String isSend, String shumeiRId, Context ctx, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {
            String params = buildRegisterMobileParams(mobile, password, smsCode, isSend, shumeiRId).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ctx, "LoginActivity", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, ctx, "https://api.gamesdk.example/sdk/registerMobile.php", params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildRegisterMobileParams(String mobile, String password, String smsCode, String isSend, String shumeiRId) {
        ParamJson pojo = new ParamJson();
        // The phone number is sent twice, as username and as userphone.
        pojo.setUsername(mobile);
        pojo.setIssend(isSend);
        // Password and SMS code are included only when isSend is exactly "1". Any other value,
        // including null, sends just the phone number, isSend and the extra block.
        if ("1".equals(isSend))
            pojo.setPassword(password);

        if ("1".equals(isSend))
            pojo.setSendcode(smsCode);

        pojo.setUserphone(mobile);
        pojo.setXx(buildShumeiParams(shumeiRId, ShuMeiUtil.getDeviceId()));

        ParamsObjUtil.setPublicParams(pojo, "registerMobile");

        return pojo.buildParams();
    }


    /**
     * 手机登陆
     */
    public static void loginMobile(String mobile, String smsCode, String isSend, Context ctx, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {
            String params = buildLoginMobileParams(mobile, smsCode, isSend).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ctx, "", true, netCallBack);
            publicTask.executeOnExecutor(YTAppService.threadPool, ctx, "https://api.gamesdk.example/sdk/loginMobile.php", params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildLoginMobileParams(String mobile, String smsCode, String isSend) {
        ParamJson pojo = new ParamJson();
        pojo.setUsername(mobile);
        pojo.setIssend(isSend);
        // As in phone registration, the SMS code is sent only when isSend equals "1"; this request
        // has no password field.
        if ("1".equals(isSend))
            pojo.setSendcode(smsCode);

        pojo.setUserphone(mobile);
        ParamsObjUtil.setPublicParams(pojo, "loginMobile");

        return pojo.buildParams();
    }


    /**
     * 发送短信验证码
     * @param context
     * @param mobile
     * @param tel_temp
     * @param netCallBack
     */

    public static void sendSmsCode(Context context, String mobile, String tel_temp, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(context)) {

            // These form-style calls build a list of name/value pairs instead of ParamJson, pass
            // false as the third PublicTaskSDK argument, and call no setPublicParams.
            List<ParamPair> pairs = new ArrayList<ParamPair>();
            pairs.add(new ParamPair("mobile", mobile));
            pairs.add(new ParamPair("smstemp", tel_temp));
            PublicTaskSDK task = new PublicTaskSDK(context, "sdk", false, netCallBack);
            task.executeOnExecutor(YTAppService.threadPool, context, "https://api.gamesdk.example/index.php/Web/Api/sendSmsCode",
                    pairs);
        } else {
            // When offline, only a toast is shown; the loading dialog is not hidden and the
            // callback is not called.
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 忘记密码
     */
    public static void resetPwdByMobile(Context ctx, String mobile, String new_pwd, String code, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {
            List<ParamPair> pairs = new ArrayList<ParamPair>();
            pairs.add(new ParamPair("mobile", mobile));
            pairs.add(new ParamPair("newpwd", new_pwd));
            // The new password fills both newpwd and newpwd2, so the two values always match.
            pairs.add(new ParamPair("newpwd2", new_pwd));
            pairs.add(new ParamPair("code", code));


            PublicTaskSDK task = new PublicTaskSDK(ctx, "sdk", false, netCallBack);
            task.executeOnExecutor(YTAppService.threadPool, ctx, "https://api.gamesdk.example/index.php/Web/Api/resetPwdByMobile",
                    pairs);

        } else {
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 校验图形验证码
     * @param ctx
     * @param code
     * @param netCallBack
     */
    public static void checkVerify(Context ctx, String code, NetCallBack netCallBack) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {

            List<ParamPair> pairs = new ArrayList<ParamPair>();
            pairs.add(new ParamPair("code", code));

            PublicTaskSDK task = new PublicTaskSDK(ctx, "checkImageCode", false, netCallBack);
            // This request goes to a different host from every other call in this class.
            task.executeOnExecutor(YTAppService.threadPool, ctx, "https://sdk.game.example/index.php/Web/Api/checkVerify",
                    pairs);
        } else {
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


}
