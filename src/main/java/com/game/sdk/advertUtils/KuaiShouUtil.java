/*
 * Wraps the TurboAgent library for AdvertUtil. initSdk must run first: it sets the shared
 * initialized flag, builds the config with an OAID proxy that reads YTAppService.device, registers
 * a listener that fills that OAID, and reports app activation. Every event method here then checks
 * the flag and only logs when the SDK has not been started. Calls made before the server enables
 * the helper are therefore dropped, not queued.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.utils.Logger;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KuaiShouUtil {

    public static boolean initialized = false;

    /**
     * The flag is set before TurboAgent.init so that onAppActive at the end passes its own check.
     * Debug output is enabled on every build of the config.
     */
    static void initSdk(Context context, String appId, String appName, String channel) {
        Logger.msg("快手初始化：appid=" + appId + "-----appName=" + appName + "------channel =" + channel + "Logger.BUG = "+Logger.BUG);
        initialized = true;

        Log.d("newadvert","快手执行初始化");

        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        // Evaluated each time the proxy is asked, so an OAID stored later by
                        // MiitHelper or by the listener below is returned. It is "" while no
                        // device info exists.
                        return YTAppService.device != null ? YTAppService.device.oaid : "";
                    }
                })
                .setAppChannel(channel)
                .setEnableDebug(true)
                .build());

        registerOaidListener(context);

        onAppActive();
    }

    static void onResume(Activity activity) {

        if (initialized) {

            Log.d("newadvert","快手执行OnResume");

            Logger.msg("快手ksOnResume");

            TurboAgent.onPageResume(activity);

        } else {
            Logger.msg("快手没有初始化");
        }
    }

    static void onPause(Activity activity) {
        if (initialized) {
            Logger.msg("快手ksOnPause");

            TurboAgent.onPagePause(activity);
        } else {
            Logger.msg("快手没有初始化");
        }
    }

    static void onAppActive() {

        if (initialized) {
            Logger.msg("快手activi");

            TurboAgent.onAppActive();

        } else {
            Logger.msg("快手没有初始化");
        }

    }

    /**
     * 注册上报
     */
    static void onRegister() {
        if (initialized) {
            Log.d("newadvert","快手执行注册");
            TurboAgent.onRegister();
        } else {
            Log.d("newadvert","快手没有初始化");
            Logger.msg("快手没有初始化");
        }
    }

    /**
     * 付费上报
     */
    static void onPay(double money) {

        // Receives the double from AdvertUtil.reportPayAmount. The server-driven pay step uses
        // onOrderPayed with a float instead.
        if (initialized) {
            TurboAgent.onPay(money);

        } else {
            Logger.msg("快手没有初始化");
        }
    }

    /**
     * 游戏内容上报
     */
    static void onOrderSubmit(double minAmount) {
        if (initialized) {
            TurboAgent.onOrderSubmit(minAmount);
        } else {
            Logger.msg("快手没有初始化");
        }
    }

    static void onOrderPayed(float amount) {

        if (initialized) {
            Log.d("newadvert","快手执行支付");
            TurboAgent.onOrderPayed(amount);
        } else {
            Log.d("newadvert","快手没有初始化");
            Logger.msg("快手没有初始化");
        }
    }

    static void onCreateRole(String name) {

        if (initialized) {
            Log.d("newadvert","快手执行创角");
            TurboAgent.onGameCreateRole(name);
        } else {
            Log.d("newadvert","快手没有初始化");
            Logger.msg("快手没有初始化");
        }
    }

    static void onUpgradeRole(int level) {

        if (initialized) {
            TurboAgent.onGameUpgradeRole(level);
        } else {
            Logger.msg("快手没有初始化");
        }
    }

    /**
     * Only unregisters the OAID listener, which may already have removed itself after its first
     * OAID.
     */
    static void onDestroy() {
        if (!initialized) {
            Logger.msg("destroyObserver没有初始化");
        } else {
            TurboAgent.unRegisterOAIDListener();
        }
    }

    /**
     * The flag check only logs; registration happens either way. The listener creates
     * YTAppService.device when it is missing, overwrites its oaid, then unregisters itself after
     * the first value, so later OAID changes are not received.
     */
    static void registerOaidListener(Context context) {
        if (!initialized) {
            Logger.msg("kuaishou 取oaid没有初始化");
        }
        TurboAgent.registerOAIDListener(context, new OAIDListener() {
            @Override
            public void OnOAIDValid(String oaid) {
                if (YTAppService.device == null) {
                    YTAppService.device = new DeviceInfo();
                }
                YTAppService.device.oaid = oaid;

                Logger.msg("得到快手oaid = " + oaid);
                //得到oaid后移除
                TurboAgent.unRegisterOAIDListener();
            }
        });
    }



}
