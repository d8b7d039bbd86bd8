/*
 * Builds the device report used at init as a JSON string, using AsyncTask's thread order.
 * onPreExecute runs RomUtils.initDeviceMsg on the thread that called execute, which AsyncTask
 * requires to be the main thread. doInBackground then runs on a worker thread and reads
 * YTAppService.device, Build fields and the RomUtils probes into one JSONObject. onPostExecute
 * passes the text to RomInfoCallBack.onSuccess on the main thread.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;

import org.json.JSONObject;

/**
 * 收集设备信息（JSON 对象文本），init 时上报。
 * initDeviceMsg 要在主线程创建 WebView 取 UA，放在 onPreExecute；其余在后台线程
 */
public class RomInfoTask extends AsyncTask<Object, Object, String> {

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final RomInfoCallBack callBack;

    public RomInfoTask(Context context, RomInfoCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        try {
            // A failure here is only logged and the background step still runs, so device fields
            // this call would fill may be null or stale.
            RomUtils.initDeviceMsg(context);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        // Created outside the try so that keys put before a failure are still returned. If
        // YTAppService.device is null, the read at the next lines throws, is caught, and the
        // result is "{}".
        JSONObject json = new JSONObject();
        try {
            DeviceInfo device = YTAppService.device;
            // org.json's put with a null value removes the key, so any null device field is left
            // out of the report rather than sent as null.
            json.put("imei", device.imei);
            json.put("android_id", device.androidId);
            json.put("mac", device.mac);
            json.put("user_agent", device.userAgent);
            json.put("uuid", device.uuid);
            json.put("oaid", device.oaid);
            json.put("device_info", device.deviceInfo);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("network", RomUtils.getNetworkType(context));
            json.put("phone_type", RomUtils.getDevicePhoneType(context));
            json.put("data_state", RomUtils.getDeviceDataState(context));
            json.put("has_sim", RomUtils.hasSimCard(context));
            json.put("boot_time", RomUtils.getBootTime(context));
            json.put("is_root", RomUtils.isRootSystem(context));
            json.put("is_imitate", RomUtils.isPhoneImitate(context));
            json.put("wifi_name", RomUtils.getWifiName(context));
        } catch (Exception e) {
            Logger.msg("设备信息收集出错");
            Log.e("catch", "err: ", e);
        }
        // Always returns text, either full, partial or "{}".
        return json.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        // There is no failure callback, so onSuccess also receives partial or empty results.
        callBack.onSuccess(result);
    }
}
