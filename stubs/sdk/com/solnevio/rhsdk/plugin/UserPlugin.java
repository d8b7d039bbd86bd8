/*
 * Stand-in for the channel framework's user plug-in (com.solnevio.rhsdk, not served by any registry),
 * written from its callers in com.u8.sdk.SolneVioSDK and com.solnevio.rhsdk.tasks.VerifyTokenTask.
 * login is the channel's sign-in: this device's id, signed, gets a channel token from the channel
 * server (GET UConfigs.LOGIN_PATH), then the framework's own VerifyTokenTask checks it. The
 * channel's methods are the names in "supported"; the role data it is given is kept in "extraData".
 */
package com.solnevio.rhsdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.tasks.VerifyTokenTask;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserPlugin {
    private static UserPlugin instance;

    /** The methods this channel implements. */
    public final Set<String> supported = new HashSet<String>(
            Arrays.asList("login", "logout", "switchLogin", "submitExtraData", "exit"));
    /** The role data the game reported, in order. */
    public final List<UserExtraData> extraData = new CopyOnWriteArrayList<UserExtraData>();

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    public boolean isSupport(String method) {
        return supported.contains(method);
    }

    public void login() {
        final String udid = udid(RHSDK.getInstance().getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = SdkUtils.getPublicParams();
                params.put("udid", udid);
                params.put("sign", SdkUtils.getParamsSign(params));
                String reply = HttpUtils.httpGet(UConfigs.url(UConfigs.LOGIN_PATH), params);
                String token = null;
                String msg = "渠道登录失败";
                try {
                    JSONObject object = new JSONObject(reply);
                    msg = object.optString("msg", msg);
                    if (object.getInt("code") == 1) {
                        token = object.getJSONObject("data").getString("sdkToken");
                    }
                } catch (Exception e) {
                    RHLogger.getInstance().e("渠道登录返回异常: " + reply);
                }
                final String sdkToken = token;
                final String message = msg;
                RHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sdkToken == null) {
                            RHSDK.getInstance().getSDKListener().onResult(5, message);
                            return;
                        }
                        RHSDK.getInstance().getSDKListener().onResult(4, message);
                        new VerifyTokenTask().execute(sdkToken);
                    }
                });
            }
        }).start();
    }

    /** This install's device id, made once and kept. */
    private static String udid(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("rhsdk", Activity.MODE_PRIVATE);
        String udid = prefs.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("udid", udid).apply();
        }
        return udid;
    }

    public void logout() {
        RHSDK.getInstance().setAuthResult(null);
        RHSDK.getInstance().getSDKListener().onLogout();
    }

    public void switchLogin() {
        RHSDK.getInstance().getSDKListener().onSwitchAccount();
        login();
    }

    /** Reports the logged-in user's real-name status. */
    public void getRealNameInfo() {
        UToken user = RHSDK.getInstance().getAuthResult();
        int status = -1;
        try {
            status = Integer.parseInt(user.getRealNameAuthStatus());
        } catch (Exception e) {
            RHLogger.getInstance().e("没有实名认证状态: " + user);
        }
        RHSDK.getInstance().ongetRealNameResult(status, "实名认证状态:" + status);
    }

    public void submitExtraData(UserExtraData data) {
        extraData.add(data);
        RHLogger.getInstance().d("submitExtraData type " + data.getDataType() + ", role " + data.getRoleID()
                + ", level " + data.getRoleLevel() + ", created " + data.getRoleCreateTime());
    }

    /** The channel's exit dialog. */
    public void exit() {
        final Activity activity = RHSDK.getInstance().getContext();
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RHSDK.getInstance().getSDKListener().onSureQuitResult();
                        exitGameOnExits();
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RHSDK.getInstance().getSDKListener().onCancelQuitResult();
                    }
                })
                .show();
    }

    /** The game is quitting: the channel's session ends. */
    public void exitGameOnExits() {
        RHLogger.getInstance().i("exitGameOnExits");
        RHSDK.getInstance().setAuthResult(null);
    }
}
