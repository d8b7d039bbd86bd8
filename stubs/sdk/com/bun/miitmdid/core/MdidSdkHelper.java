/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (not served by any registry), a device service:
 * the OAID is a name-based UUID of this device's ANDROID_ID ("oaid:" + ANDROID_ID), handed to the
 * listener on the calling thread before InitSdk returns 0. A device with no ANDROID_ID is
 * unsupported: 1008612, and the listener is not called. Written from this project's callers only.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final int OK = 0;
    private static final int DEVICE_NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            if (logOn) {
                Log.d("MdidSdk", "no ANDROID_ID: device not supported");
            }
            return DEVICE_NOT_SUPPORTED;
        }
        final String oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        if (logOn) {
            Log.d("MdidSdk", "oaid = " + oaid);
        }
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return OK;
    }
}
