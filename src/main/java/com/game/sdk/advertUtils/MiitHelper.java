/*
 * Obtains the device OAID through the MdidSdkHelper library and passes it to an AppIdsUpdater
 * callback. requestOaid runs MdidSdkHelper.InitSdk on the UI thread with this object as the
 * listener. The return code is logged, and some codes deliver an empty OAID at once; a real OAID
 * arrives through OnSupport. fetchOaid is the static entry point that stores the result in
 * YTAppService.device and forwards it to AdvertUtil.setBaiduUserId.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.callback.AppIdsUpdater;
import com.game.sdk.utils.Logger;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater callback;

    public MiitHelper(AppIdsUpdater callback) {
        this.callback = callback;
    }

    /**
     * runOnUiThread runs the task inline only when already on the UI thread. From another thread
     * it is just posted, and the logged duration then covers the posting, not the SDK call.
     */
    public void requestOaid(Activity activity) {
        long start = System.currentTimeMillis();
        initOnUiThread(activity);
        long duration = System.currentTimeMillis() - start;
        Logger.msg("MiitHelper 获取ID耗时 = " + duration);
    }

    private void initOnUiThread(final Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int code =
                        MdidSdkHelper.InitSdk(activity, true, MiitHelper.this);
                handleReturnCode(code);
            }
        });

    }

    private void initInThread(final Activity activity) {
        // A one-element array lets the inner listener read the code InitSdk returns. It still
        // holds -1 if the listener fires before InitSdk has returned. This path uses its own
        // listener, so the callback is reached only through handleReturnCode.
        final int[] returnCode = {-1};

        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();

                returnCode[0] = MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {

                        handleReturnCode(returnCode[0]);

                        Logger.msg("MiitHelper  return value: " + returnCode[0]);

                        StringBuilder sb = new StringBuilder();
                        sb.append("MiitHelper  support: ").append(isSupport ? "true" : "false").append("\n");
                        sb.append("oaid : " + idSupplier.getOAID());
                        Logger.msg(sb.toString());
                    }
                });
            }
        };

        thread.start();

    }


    /**
     * A null supplier still reports, with an empty string, so the callback runs in both branches.
     * isSupport is not consulted: any non-null supplier's OAID is passed on as returned.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {

        if (supplier == null) {
            Logger.msg("MiitHelper 返回结果为null");
            if (callback != null) {
                callback.OnIdsAvalid("");
            }

            return;
        }
        String oaid = supplier.getOAID();
        Logger.msg("MiitHelper  oaid = " + oaid);

        if (callback != null) {
            callback.OnIdsAvalid(oaid);
        }

    }


    /**
     * Compares the InitSdk result against fixed codes. Two of them, 1008612 and 1008615, send an
     * empty OAID to the callback straight away. The rest, including 0 and unlisted values, only
     * log, leaving any result to OnSupport.
     */
    private void handleReturnCode(int code) {
        if (code == 1008612) {
            Logger.msg("MiitHelper  不支持的设备");
            if (callback != null) {
                callback.OnIdsAvalid("");
            }

        } else if (code == 1008613) {
            Logger.msg("MiitHelper  加载配置文件出错");

        } else if (code == 1008611) {
            Logger.msg("MiitHelper  不支持的设备厂商");

        } else if (code == 1008614) {
            Logger.msg("MiitHelper  获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");

        } else if (code == 1008615) {
            Logger.msg("MiitHelper  反射调用出错");
            if (callback != null) {
                callback.OnIdsAvalid("");
            }

        } else if (code == 0) {
            Logger.msg("MiitHelper  调用主线程返回");
        }
        Logger.msg("MiitHelper  return value: " + code);
    }

    /**
     * Stores the OAID in the shared YTAppService.device read by KuaiShouUtil's proxy, and also uses it as
     * the Baidu user id. An empty result overwrites any earlier value.
     */
    public static void fetchOaid(Activity activity) {

        // The updater creates device info on demand, the same way KuaiShouUtil's OAID listener
        // does.
        MiitHelper miitHelper = new MiitHelper(new AppIdsUpdater() {

            @Override
            public void OnIdsAvalid(@NonNull String oaid) {
                Logger.msg("MiitHelper  ids = " + oaid);

                if (YTAppService.device == null) {
                    YTAppService.device = new DeviceInfo();
                }
                YTAppService.device.oaid = oaid;

                AdvertUtil.setBaiduUserId(oaid);
            }
        });
        miitHelper.requestOaid(activity);

    }
}
