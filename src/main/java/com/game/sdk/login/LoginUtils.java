/*
 * Login-screen helpers. The validators toast the first problem found and return false. A
 * successful login reply goes through handleLoginResponse, which stores the member id and token on
 * the user, saves the account to the database and the last-account files, clears the first-install
 * flag, and starts YTAppService with the user placed in its static fields. The saved files are
 * read back by LoadAccountTask, which startLoadAccountTask launches.
 */
package com.game.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.FloatData;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.db.AccountDbHelper;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.floatview.FloatIdentityView;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;

import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * 检查账号密码输入格式
     * @param activity
     * @param accountStr
     * @param passwordStr
     * @return
     */
    public static boolean validateAccountAndPassword(Activity activity, String accountStr, String passwordStr) {
        // 汉字 正则匹配
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");

        //用户名和密码的合法性检测
        if (TextUtils.isEmpty(accountStr)) {
            // Checks run in order and only the first failure is shown: empty account, empty
            // password, account length outside 6 to 16 or containing a CJK ideograph, the same
            // checks for the password, then connectivity. Only that ideograph range is rejected,
            // so "abc 12!" passes the account check.
            NetResponseHandler.showToast(activity, "请输入账号", null);
        } else if (TextUtils.isEmpty(passwordStr)) {
            NetResponseHandler.showToast(activity, "请输入密码", null);
        } else if (accountStr.length() < 6 || accountStr.length() > 16 || pattern.matcher(accountStr).find()) {
            NetResponseHandler.showToast(activity, "账号只能由6至16位英文或数字组成", null);
        } else if (passwordStr.length() < 6 || passwordStr.length() > 16 || pattern.matcher(passwordStr).find()) {
            NetResponseHandler.showToast(activity, "密码只能由6至16位英文或数字组成", null);
        } else if (!ConnectionFactory.isNetworkAvailable(activity)) {
            //网络连接错误
            NetResponseHandler.showToast(activity, "网络连接错误，请检查当前网络状态！", null);
        } else {
            return true;
        }
        return false;
    }

    public static boolean validatePhone(Activity activity, String phoneNum) {
        // Only emptiness and a length of exactly 11 are checked, so any 11 characters pass.
        if (TextUtils.isEmpty(phoneNum)) {
            //phone为空
            NetResponseHandler.showToast(activity, "手机号码不能为空", null);
        } else if (phoneNum.length() != 11) {
            //phone格式错误
            NetResponseHandler.showToast(activity, "手机号码格式错误", null);
        } else {
            return true;
        }
        return false;
    }

    public static boolean validatePassword(Activity activity, String password) {
        boolean checked = false;

        if (TextUtils.isEmpty(password)) {
            NetResponseHandler.showToast(activity, "密码不能为空", null);
        } else if ((!TextUtils.isEmpty(password)) && (password.length() < 6)) {
            NetResponseHandler.showToast(activity, "密码太短，至少6位", null);
        } else if ((!TextUtils.isEmpty(password)) && (password.length() > 16)) {
            NetResponseHandler.showToast(activity, "密码太长，最多16位", null);
        } else {
            checked = true;
        }
        return checked;
    }

    public static boolean validateUsername(Activity activity, String userName) {
        boolean checked = false;

        if (TextUtils.isEmpty(userName)) {
            NetResponseHandler.showToast(activity, "请输入账号", null);
        } else if ((userName.length() < 6)) {
            NetResponseHandler.showToast(activity, "账号太短，至少6位", null);
        } else if ((userName.length() > 16)) {
            NetResponseHandler.showToast(activity, "账号太长，最多16位", null);
        } else if (!Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]").matcher(userName).matches()) {
            NetResponseHandler.showToast(activity, "账号必须包含英文跟数字", null);
        } else {
            checked = true;
        }
        return checked;
    }

    public static boolean checkPasswordWithToast(Activity activity, String password) {
        boolean checked = false;
        /*检测密码的合法性*/
        if ((password == null) || ("null".equals(password)) || (password.isEmpty())) {
            Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if ((password.length() < 6)) {
            Toast.makeText(activity, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
        } else if ((password.length() > 16)) {
            Toast.makeText(activity, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
        } else {
            checked = true;
        }
        return checked;
    }

    public static void handleLoginResponse(Context context, ServerResponse response, String userName, String passWord, UserInfo userinfo) {
        try {
            final JSONObject responseJson = new JSONObject(response.data);
            // Only a reply whose "a" value is not null counts as success; otherwise nothing is
            // saved and no service starts.
            if (!JsonUtil.isNull(responseJson, "a")) {
                //登录成功返回用户信息
                String mem_id = responseJson.getString("a");
                // "b" is read before anything is saved. A reply missing it throws JSONException,
                // which is logged, and no login state is changed.
                String user_token = responseJson.getString("b");
                // A null userinfo is replaced by a new object; the caller's reference does not see
                // it, but YTAppService.userInfo does.
                if (userinfo == null)
                    userinfo = new UserInfo();
                userinfo.setMem_id(mem_id);
                userinfo.setUser_token(user_token);

                // save success user into db and file
                saveAccountToDb(context, userName, passWord);
                saveLastAccount(context, userName, passWord);

                PreferencesUtil.saveISFIRST_INSTALL(context, false);

                //登录成功
                startLoginService(context, userinfo);
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Stores "name,password" in copy 1 only with write-storage permission and in copy 0 always, in
     * the format and order LoadAccountTask reads back.
     */
    public static void saveLastAccount(Context context, String userName, String passWord) {
        if (PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilesUtil.saveLastAccountFile(context, userName + "," + passWord, 1);
        }
        FilesUtil.saveLastAccountFile(context, userName + "," + passWord, 0);
    }

    public static void saveAccountToDb(Context context, String userName, String passWord) {
        // A name that hasUser reports is deleted and saved again, so the stored password is the
        // one just used.
        if (!AccountDbHelper.getInstance(context).hasUser(context, userName))
            AccountDbHelper.getInstance(context).saveUser(context, userName, passWord);
        else {
            AccountDbHelper.getInstance(context).deleteUser(context, userName);
            AccountDbHelper.getInstance(context).saveUser(context, userName, passWord);
        }

    }

    private static void startLoginService(Context context, UserInfo userinfo) {
        // The static flag and user are set before startService, so they are already in place when
        // the service runs with the login_success extra.
        YTAppService.isLogin = true;
        YTAppService.userInfo = userinfo;  //将其与appservice的来往数据全局变量连接在一起

        Intent serviceIntent = new Intent(context, YTAppService.class);
        serviceIntent.putExtra("login_success", "login_success");
        context.startService(serviceIntent);
    }


    public static void fetchUserInfo(Activity context, LoginCallback callback, String mem_id) {
        // A null callback only logs and returns, so no request is made. Otherwise, the request
        // type and member id are set on the callback before the request starts.
        if (callback == null) {
            Logger.msg("登录页面接口请求回调为null");
            return;
        } else {
            callback.setRequestType("sdkUserInfo");
            callback.setMemId(mem_id);

            //获取用户信息
            SdkNetData.sdkUserInfoNet(context, callback);
        }
    }

    public static void startLoadAccountTask(Activity context, LoginResultListener listener) {
        // Each call creates a new cached thread pool instead of using YTAppService.threadPool.
        new LoadAccountTask(context, listener).executeOnExecutor(Executors.newCachedThreadPool());
    }

    public static void fetchNotice(Activity context, LoginCallback callback) {
        // A null activity skips the notice request without any message.
        if (context != null) {
            callback.setRequestType("sdkNotice");

            //获取公告数据
            SdkNetCodeData.getNoticeData(context, YTAppService.appId, callback);
        }
    }


    public static void showIdentityDialog(Activity activity, UserInfoBean userinfobean) {
        // When the CP controls the dialog, nothing is shown. When no real ID is stored and
        // identity_switch is non-zero, the identity layer is shown; otherwise nothing happens.
        if (userinfobean.isIdentity_switch_cp_control()) { // 为ture，cp弹窗，SDK内部不自动弹窗
            Logger.msg("CP弹窗,SDK内部不自动弹窗");
        } else if (TextUtils.isEmpty(userinfobean.getRealID())
                && userinfobean.getIdentity_switch() != 0) {
            // The game's own activity hosts the layer when it exists and is not finishing;
            // otherwise the activity passed in is used.
            if (YTSDKManager.getGameContext() != null)
                if (!YTSDKManager.getGameContext().isFinishing())
                    activity = YTSDKManager.getGameContext();
            // 显示实名认证的ui
            FloatData data = new FloatData(); //新创建的浮层数据对象
            data.setUserInfo(userinfobean); // 把自己需要用到的参数设置给蒙层数据对象
            data.setActivity(activity);// 设置当前的Activity
            FloatIdentityView.getInstance(activity).show(data); // 获取单例并把浮层数据对象传进去
        }
    }

    public static UserInfo buildUserInfo(Activity activity, String username, String password) {
        UserInfo info = new UserInfo();
        // Device data is initialised on first use so that the imei and deviceInfo reads below have
        // a device object.
        if (YTAppService.device == null)
            RomUtils.initDeviceMsg(activity);

        info.setImeil(YTAppService.device.imei);
        info.setDeviceinfo(YTAppService.device.deviceInfo);
        info.setAgent(YTAppService.agent);
        // Null or empty credentials become empty strings.
        info.setUsername(TextUtils.isEmpty(username) ? "" : username);
        info.setPassword(TextUtils.isEmpty(password) ? "" : password);

        return info;
    }


}
