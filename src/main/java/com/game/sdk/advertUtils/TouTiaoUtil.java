/*
 * Forwards game lifecycle and business events to the AppLog SDK through package-private static
 * methods: register, login, role creation, level-up, purchase, resume and pause. init sets the
 * shared initialized flag, configures and starts AppLog, then calls fetchOaid. The reporting and
 * lifecycle methods check that flag and only log a note when it is false, so init has to run
 * first. fetchOaid registers an OAID observer from a background thread that fills the shared
 * YTAppService.device, and clearOaidObserver removes it again.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.utils.Logger;

public class TouTiaoUtil {
    /**
     * Set before AppLog.init runs and never cleared, so it stays true even if configuration or
     * init throws inside init's try block.
     */
    public static boolean initialized = false;

    static void init(Context context, String appname, String channel, int appId) {
        try {
            Logger.msg("头条初始化：appid=" + appId + "-----appName=" + appname + "------channel =" + channel + "Logger" +
                    ".BUG = " + Logger.BUG);
            initialized = true;
            Log.d("newadvert", "头条执行初始化");
            // AppLog takes the numeric appId as a string, paired with the channel.
            InitConfig config = new InitConfig(String.valueOf(appId), channel);
            config.setUriConfig(0);
            // Routes SDK log lines into the app Logger. The throwable argument is dropped.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Logger.msg("toutiao： " + s);
                }
            });
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);
            // Called only after AppLog.init so that the observer is registered against an
            // initialized SDK.
            fetchOaid();
        } catch (Exception e) {
            // Any failure is logged and swallowed, and callers are not told that init failed.
            Log.e("catch", "err: ", e);
        }
    }


    static void setUserUniqueId(String userId) {
        if (initialized) {
            Logger.msg("toutiao 设置uid = " + userId);
            AppLog.setUserUniqueID(userId);
        } else {
            Logger.msg("头条没有初始化");
        }

    }


    static void reportRegister(String method, boolean is_success) {
        if (initialized) {
            Log.d("newadvert", "头条执行注册");
            Logger.msg("toutiao 注册上报 is_success = " + is_success);
            GameReportHelper.onEventRegister(method, is_success);
        } else {
            Logger.msg("头条没有初始化");
        }


    }


    static void reportLogin(String method, boolean is_success) {
        if (initialized) {
            Logger.msg("toutiao 登录上报 is_success = " + is_success);
            GameReportHelper.onEventLogin(method, is_success);
        } else {
            Logger.msg("头条没有初始化");
        }

    }

    static void reportCreateRole(String roleId) {
        if (initialized) {
            Log.d("newadvert", "头条执行创角");
            GameReportHelper.onEventCreateGameRole(roleId);
        } else {
            Logger.msg("头条没有初始化");
        }

    }

    static void reportLevelUp(int level) {
        if (initialized) {
            GameReportHelper.onEventUpdateLevel(level);
        } else {
            Logger.msg("头条没有初始化");
        }
    }

    /**
     * money is a decimal string that is truncated to whole units. For example, "6.99" gives 6 and
     * is reported, while "0.5" gives 0 and "" or null gives 0, both of which return without
     * reporting. A non-numeric string makes Double.parseDouble throw NumberFormatException, which
     * is not caught here.
     */
    static void reportPurchase(String goodsId, String goodsName, String goodsType,
                               boolean is_success, String money) {
        if (initialized) {
            Log.d("newadvert", "头条执行付费");
            int price = 0;
            if (!TextUtils.isEmpty(money)) {
                price = (int) Double.parseDouble(money);
            }
            if (price < 1) {
                return;
            }

            Logger.msg("toutiao 支付上报+ money = " + price);
            // Reports quantity 1 and currency "RMB" with the truncated integer price.
            GameReportHelper.onEventPurchase(goodsId, goodsName, goodsName, 1,
                    goodsType, "RMB", is_success, price);

        } else {
            Logger.msg("头条没有初始化");
        }


    }

    /**
     * The not-initialized check only logs, and the observer thread is started either way.
     */
    static void fetchOaid() {
        if (!initialized) {
            Logger.msg("toutiao取oaid没有初始化");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 200 ms before registering the observer. If interrupted, the stack
                    // trace is printed and registration still goes ahead.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppLog.setOaidObserver(new IOaidObserver() {
                    @Override
                    public void onOaidLoaded(Oaid oaid) {
                        // A null OAID is ignored. A missing DeviceInfo is created, and an OAID
                        // already present in it is kept, so only the first non-empty value is
                        // stored.
                        if (null != oaid) {
                            if (YTAppService.device == null) {
                                YTAppService.device = new DeviceInfo();
                            }
                            if (TextUtils.isEmpty(YTAppService.device.oaid)) {
                                YTAppService.device.oaid = oaid.id;
                                Logger.msg("头条回调 oaid = " + oaid.id);
                            }
                        }
                    }
                });
            }
        }).start();


    }

    static void clearOaidObserver() {
        if (initialized) {
            Logger.msg("头条setOaidObserver = null");
            // Passing null removes the observer set by fetchOaid, so later OAID callbacks no
            // longer reach YTAppService.device.
            AppLog.setOaidObserver(null);
        } else {
            Logger.msg("头条没有初始化");
        }
    }

    static void onResume(Activity activity) {
        if (initialized) {
            // Logs the current SDK ids on each resume before forwarding the event.
            logIds();
            Log.d("newadvert", "头条执行OnResume");

            Logger.msg("头条 toutiaoOnResume");
            AppLog.onResume(activity);
        } else {
            Logger.msg("头条没有初始化");
        }

    }

    static void onPause(Activity activity) {
        if (initialized) {
            Logger.msg("头条 toutiaoOnPause");
            AppLog.onPause(activity);
        } else {
            Logger.msg("头条没有初始化");
        }

    }


    /**
     * Not gated by the initialized flag, unlike the other entry points.
     */
    public static void logIds() {
        Logger.msg("头条IDgetSsid =  " + AppLog.getSsid() +
                " || getDid =  " + AppLog.getDid() +
                " || getIid =  " + AppLog.getIid());
    }

}
