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

public class LoginApi {

    /**
     * 退出用户
     *
     * @param memId  用户编号
     * @param token  用户token
     * @param ct     Context
     * @param netrun 回调
     */
    public static void logout(String memId, String token, Context ct, NetCallBack netrun) {
        if (ConnectionFactory.isNetworkAvailable(ct)) {
            String params = buildLogoutParams(memId, token).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ct, "", true, netrun);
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
     * @param netrun 回调
     */
    public static void login(String uname, String pwd, Context ct, NetCallBack netrun) {
        if (ConnectionFactory.isNetworkAvailable(ct)) {
            String params = buildLoginParams(uname, pwd).toString();
            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ct, "LoginActivity", true, netrun);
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
    public static void addUserRole(Context ct, String roleName, String level,
                                String role, String fenqu, String productDesc, NetCallBack netrun) {
        if (ConnectionFactory.isNetworkAvailable(ct)) {
            String params = buildAddUserRoleParams(roleName, level, role, fenqu, productDesc).toString();

            PublicTaskCodeSdk publicTask = new PublicTaskCodeSdk(ct, "addUserRole", true, netrun);
            publicTask.executeOnExecutor(YTAppService.threadPool, ct, "https://api.gamesdk.example/sdk/user/addUserRole.php",
                    params, true, true, true, true);
        } else {
            netrun.onNetFail(null);
            LoadingDialog.hide();
            Toast.makeText(ct, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


    // 角色上传信息
    private static Object buildAddUserRoleParams(String productname, String server, String productdesc, String role, String attach){
        ParamJson pojo = new ParamJson();
        pojo.setProductname(productname);
        pojo.setServer(server);
        pojo.setProductdesc(productdesc);
        pojo.setRole(role);
        pojo.setAttach(attach);
        if (YTAppService.userInfo != null)
            pojo.setUserid(YTAppService.userInfo.mem_id);
        ParamsObjUtil.setPublicParams(pojo, "addUserRole");
        return pojo.buildParams();
    }

    // 用户登录
    private static Object buildLoginParams(String userName, String password){
        ParamJson pojo = new ParamJson();
        pojo.setUsername(userName);
        pojo.setPassword(password);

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
        pojo.setProductname(String.valueOf(productId));
        pojo.setXx(buildShumeiParams(shumeiRId, ShuMeiUtil.getDeviceId()));

        ParamsObjUtil.setPublicParams(pojo, "registerNew");
        return pojo.buildParams();
    }

    private static String buildShumeiParams(String device_id, String shumei_id) {
        if(YTAppService.shumeiSwitch==0){
            return "";
        }
        String shumei = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("shumeiDeviceId", shumei_id);
            if (!TextUtils.isEmpty(device_id))
                obj.put("shumeiRId", device_id);
            obj.put("shumeiEnableTwCheck", true);
            shumei = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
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
        ParamJson pojo = new ParamJson();

        ParamsObjUtil.setPublicParams(pojo, "registerOne");
        return pojo.buildParams();
    }


    /**
     * 手机注册
     */

    public static void registerMobile(String psd, String confirm, String UserName, String TelNumber, String IdentifyingCode, Context ctx, NetCallBack call) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {
            String params = buildRegisterMobileParams(psd, confirm, UserName, TelNumber, IdentifyingCode).toString();
            PublicTaskCodeSdk pbk = new PublicTaskCodeSdk(ctx, "LoginActivity", true, call);
            pbk.executeOnExecutor(YTAppService.threadPool, ctx, "https://api.gamesdk.example/sdk/registerMobile.php", params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildRegisterMobileParams(String mobile, String mobilecode, String verify_code, String isSend, String is_verific) {
        ParamJson pojo = new ParamJson();
        pojo.setUsername(mobile);
        pojo.setIssend(isSend);
        if ("1".equals(isSend))
            pojo.setPassword(mobilecode);

        if ("1".equals(isSend))
            pojo.setSendcode(verify_code);

        pojo.setUserphone(mobile);
        pojo.setXx(buildShumeiParams(is_verific, ShuMeiUtil.getDeviceId()));

        ParamsObjUtil.setPublicParams(pojo, "registerMobile");

        return pojo.buildParams();
    }


    /**
     * 手机登陆
     */
    public static void loginMobile(String psd, String TelNumber, String IdentifyingCode, Context ctx, NetCallBack call) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {
            String params = buildLoginMobileParams(psd, TelNumber, IdentifyingCode).toString();
            PublicTaskCodeSdk pbk = new PublicTaskCodeSdk(ctx, "", true, call);
            pbk.executeOnExecutor(YTAppService.threadPool, ctx, "https://api.gamesdk.example/sdk/loginMobile.php", params, true, true, true, true);
        } else {
            LoadingDialog.hide();
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildLoginMobileParams(String mobile, String mobilecode, String verify_code) {
        ParamJson pojo = new ParamJson();
        pojo.setUsername(mobile);
        pojo.setIssend(verify_code);
        if ("1".equals(verify_code))
            pojo.setSendcode(mobilecode);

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

            List<ParamPair> pairs = new ArrayList<ParamPair>();
            pairs.add(new ParamPair("mobile", mobile));
            pairs.add(new ParamPair("smstemp", tel_temp));
            PublicTaskSDK task = new PublicTaskSDK(context, "sdk", false, netCallBack);
            task.executeOnExecutor(YTAppService.threadPool, context, "https://api.gamesdk.example/index.php/Web/Api/sendSmsCode",
                    pairs);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 忘记密码
     */
    public static void resetPwdByMobile(Context ctx, String mobile, String new_pwd, String code, NetCallBack netrun) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {
            List<ParamPair> pairs = new ArrayList<ParamPair>();
            pairs.add(new ParamPair("mobile", mobile));
            pairs.add(new ParamPair("newpwd", new_pwd));
            pairs.add(new ParamPair("newpwd2", new_pwd));
            pairs.add(new ParamPair("code", code));


            PublicTaskSDK task = new PublicTaskSDK(ctx, "sdk", false, netrun);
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
     * @param netrun
     */
    public static void checkVerify(Context ctx, String code, NetCallBack netrun) {
        if (ConnectionFactory.isNetworkAvailable(ctx)) {

            List<ParamPair> pairs = new ArrayList<ParamPair>();
            pairs.add(new ParamPair("code", code));

            PublicTaskSDK task = new PublicTaskSDK(ctx, "checkImageCode", false, netrun);
            task.executeOnExecutor(YTAppService.threadPool, ctx, "https://sdk.game.example/index.php/Web/Api/checkVerify",
                    pairs);
        } else {
            Toast.makeText(ctx, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


}
