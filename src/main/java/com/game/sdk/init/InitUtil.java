/*
 * Runs SDK start-up by first showing a loading dialog and resetting the session cookie and the
 * stored init flag. A background task then fetches ROM info, and that string is posted with the
 * common parameters to the init endpoint. A JSON reply is written into static YTAppService fields
 * and preferences, may open an update dialog, and otherwise ends in onInitSuccess. A failed reply
 * with code -27 shows its message and stops. Any other failure calls sdkInit again after one
 * second through the caller's Handler, and the static retryCount turns the fifth failure into
 * onInitFail.
 */
package com.game.sdk.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.advertUtils.KuaiShouUtil;
import com.game.sdk.advertUtils.TouTiaoUtil;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.domain.InitTask;
import com.game.sdk.domain.RomInfoTask;
import com.game.sdk.domain.base.ConnectionFactory;
import com.game.sdk.domain.base.HttpDataSource;
import com.game.sdk.domain.base.NetResponseHandler;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.crash.CrashReporter;
import com.game.sdk.view.dialog.LoadingDialog;
import com.game.sdk.view.dialog.UpdateDialogManager;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InitUtil {

    private Context context;

    private static final int MAX_RETRY = 5;
    /**
     * Static, so it counts failures across repeated sdkInit calls. It is reset only when it
     * reaches MAX_RETRY, so one success does not clear earlier failures.
     */
    private static int retryCount = 0;
    @SuppressLint("StaticFieldLeak")
    private static InitUtil sInstance;

    /**
     * Only the application context is kept, so the static singleton does not hold the Activity
     * passed in.
     */
    private InitUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Not synchronized; the context only matters on the first call.
     */
    public static InitUtil getInstance(Context context) {
        if (sInstance == null)
            sInstance = new InitUtil(context);
        return sInstance;
    }

    /**
     * SDK 初始化
     */
    public static void sdkInit(final Context context, final Handler handler, final InitCallback initCallback) {
        // The dialog is shown only if it is not already up, so a scheduled retry reuses the dialog
        // from the first attempt.
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.setGpuPending(true);
            LoadingDialog.show(context, "加载中...");
        }

        // The order is fixed: clear sessionCookieId and mark the SDK not initialised, then fetch ROM
        // info, then call the init endpoint with that result.
        HttpDataSource.sessionCookieId = null;
        Logger.msg("test,先去保存初始化状态");
        PreferencesUtil.saveInitedStatus(false, context);
        Logger.msg("test,保存成功准备获取设备信息以供初始化");
        initRomInfo(context, handler, initCallback);
    }

    /**
     * Each call starts on a new cached thread pool, and only the success callback continues the
     * chain.
     */
    private static void initRomInfo(final Context context, final Handler handler, final InitCallback initCallback) {
        Logger.msg("test,准备执行RomInfoTask任务");
        new RomInfoTask(context, new RomInfoCallBack() {
            @Override
            public void onSuccess(String result) {
                Logger.msg("test,准备调用初始化接口");
                initWithRomInfo(context, handler, initCallback, result);
            }

        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private static void initWithRomInfo(final Context context, final Handler handler, final InitCallback initCallback, String romInfo) {
        getInstance(context).initNet(context, romInfo, new NetCallBack() {

            @Override
            public void onNetSuccess(ServerResponse result) {
                Logger.msg("test,初始化结果");
                // The first-install flag is cleared for any reply that reaches onNetSuccess,
                // before the data is parsed.
                PreferencesUtil.saveISFIRST_INSTALL(context, false);
                JSONObject json = null;
                try {
                    json = new JSONObject(result.data);
                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                    // A reply whose data is not a JSON object fails as a network error would.
                    onNetFail(null);
                    return;
                }


                // The JSONObject constructor either throws or returns an object, so this branch is
                // always taken after the try.
                if (json != null) {
                    handleToutiao(context, json);
                    handleKuaishou(context, json);
                    saveHeartbeat(context, json);
                    handleRegisterOne(context, json);
                    handleCaptcha(context, json);
                    // The update check gets initCallback, and when it reports a dialog shown,
                    // onInitSuccess is not called here.
                    boolean updateShown = checkVersion(initCallback, context, json);

                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.hide();
                    }

                    parseSettings(json);

                    if (!updateShown) {
                        Logger.msg("test,初始化准备回调");
                        if (initCallback != null) {
                            Logger.msg("test,初始化开始回调" + result.message);
                            // A null or empty server message is replaced by a default success
                            // text.
                            if (result.message == null || result.message.equals(""))
                                initCallback.onInitSuccess("初始化成功");
                            else
                                initCallback.onInitSuccess(result.message);

                        }
                    }
                }
            }

            @Override
            public void onNetFail(final ServerResponse result) {
                // Code -27 ends the attempt without a retry and without onInitFail; the init flag
                // stays false from sdkInit.
                if (result != null && result.code == -27) {
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.hide();
                    }
                    NetResponseHandler.showToast(context, result.message, result);
                    CrashReporter.report(context, "错误提示： " + result.message + " || " + YTAppService.gameUrl + "|| SIGIN = " + YTAppService.platformName);
                    return;
                } else {
                    PreferencesUtil.saveInitedStatus(false, context);
                    // For example, with retryCount at 3, this failure makes it 4 and schedules a
                    // retry; the next failure makes it 5, resets it to 0 and reports onInitFail.
                    retryCount++;
                    if (retryCount >= MAX_RETRY) {
                        retryCount = 0;
                        //隐藏进度框
                        if (LoadingDialog.isShowing()) {
                            LoadingDialog.hide();
                        }

                        if (initCallback != null) {
                            if (result == null || TextUtils.isEmpty(result.message)) {
                                initCallback.onInitFail("网络异常");
                            } else {
                                initCallback.onInitFail(result.message);
                            }

                        }
                        //提示连接异常
                        NetResponseHandler.showToast(context, "网络异常", result);
                    } else {
                        // Without a handler nothing is scheduled and no callback is made, and the
                        // loading dialog stays open.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //重新尝试初始化
                                    sdkInit(context, handler, initCallback);
                                }
                            }, 1000L);

                        }

                    }
                }


            }
        });

    }

    private static void saveHeartbeat(Context context, JSONObject json) {
        // optInt yields 0 when the key is missing. This method is the one place here that sets the
        // init flag to true.
        YTAppService.heartbeatIntervalSeconds = json.optInt("heartbeat_cycle");
        PreferencesUtil.saveInitedStatus(true, context);
    }

    private static boolean checkVersion(InitCallback initCallback, Context context, JSONObject json) {
        boolean updateShown = false;
        JSONObject versionJsonObj = json.optJSONObject("version_check");
        // A Version is built even when version_check is absent and the lookup gave null.
        final Version version = new Version(versionJsonObj);
        // While updateDialogShown is set, no update check runs and the result is always false.
        if (!YTAppService.updateDialogShown) {
            UpdateDialogManager.getInstance(context).setInitCallback(initCallback);
            updateShown = UpdateDialogManager.getInstance(context).checkUpdate(version, "init");
        }
        return updateShown;
    }

    /**
     * Stores the raw block in preferences, then starts the advert SDK only when appid is non-zero
     * and appname is not empty; otherwise its flag is set false.
     */
    private static void handleToutiao(Context context, JSONObject json) {
        JSONObject data = json.optJSONObject("toutiao_appinfo");
        if (data != null) {
            PreferencesUtil.save_toutiao_data(context, data.toString());
            int id = data.optInt("appid");
            String name = data.optString("appname");
            String channel = data.optString("channel");
            if (id == 0 || TextUtils.isEmpty(name)) {
                TouTiaoUtil.initialized = false;
            } else {
                AdvertUtil.initAdvert(context, id, name, channel, "toutiao");
            }
            Logger.msg("快手data == " + data);
        }
    }

    /**
     * Same handling as the block above, for a second advert block; the log line reads the key
     * again, so it also logs when the block is absent.
     */
    private static void handleKuaishou(Context context, JSONObject json) {
        JSONObject kuaishou_data = json.optJSONObject("kuaishou_appinfo2");
        if (kuaishou_data != null) {
            PreferencesUtil.save_kuaishou_data(context, kuaishou_data.toString());
            int id = kuaishou_data.optInt("appid");
            String name = kuaishou_data.optString("appname");
            String channel = kuaishou_data.optString("channel");
            if (id == 0 || TextUtils.isEmpty(name)) {
                KuaiShouUtil.initialized = false;
            } else {
                AdvertUtil.initAdvert(context, id, name, channel, "kuaishou");
            }

        }
        Logger.msg("快手data == " + json.optJSONObject("kuaishou_appinfo2"));
    }

    private static void handleRegisterOne(Context context, JSONObject json) {
        try {
            // The has() check keeps the previous openRegisterOne when the key is absent.
            if (json.has("open_register_one")) {
                YTAppService.openRegisterOne = json.optInt("open_register_one");
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * Each setting is changed only when its key is present; absent keys keep earlier values.
     */
    private static void handleCaptcha(Context context, JSONObject json) {
        if (json.has("open_pic_captcha")) {
            // 使用open_pic_captcha字段判断是否开启图形验证
            YTAppService.openPicCaptcha = json.optInt("open_pic_captcha");
        }

        if (json.has("pic_captcha_vendor")) {
            PreferencesUtil.savecaptcha_vendor(json.optInt("pic_captcha_vendor"), context);
        }

        if (json.has("shumei_switch")) {
            YTAppService.shumeiSwitch = json.optInt("shumei_switch");
        }
    }

    /**
     * Unlike the has()-guarded settings, these always overwrite, so missing keys replace earlier
     * values with the opt defaults.
     */
    private static void parseSettings(JSONObject json) {
        try {
            YTAppService.canDevMode = json.optBoolean("can_dev_mode");
            YTAppService.anticheat = json.optJSONObject("anticheat");
            YTAppService.serverUrl = json.optString("debug");
        } catch (Exception e) {
            Logger.msg("解析数据出错");
        }
    }

    /**
     * 初始化接口请求
     */
    private void initNet(Context context, String romInfo, NetCallBack cb) {
        // With no network the task never starts, no callback is invoked and no retry is scheduled.
        if (ConnectionFactory.isNetworkAvailable(context)) {
            Logger.msg("test,初始化initNet");
            String params = buildInitParams(romInfo).toString();
            new InitTask(cb).executeOnExecutor(Executors.newCachedThreadPool(), context, "https://sdk.game.example/sdk/init.php", params, true, true, true, true);
        } else {
            NetResponseHandler.showToast(context, "请检查网络", null);
            LoadingDialog.hide();
        }
    }

    /**
     * 构造初始化参数
     */
    private JSONObject buildInitParams(String romInfo) {
        ParamJson pj = new ParamJson();
        Logger.msg("初始化公共参数_____________________________________________hao _____");
        // The ROM string gets the GPU part first, then the UUID part. Both steps write into
        // YTAppService.romInfo.
        YTAppService.romInfo = RomUtils.appandGpu(romInfo);
        YTAppService.romInfo = RomUtils.appand119UUid(context, YTAppService.romInfo);
        // After the ROM string is stored, the common request parameters are added for the init
        // action, and the built JSON becomes the request body.
        ParamsObjUtil.setPublicParams(pj, "init");
        return pj.buildParams();
    }

}
