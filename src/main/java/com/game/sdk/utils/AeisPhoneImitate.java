/*
 * Checks for emulator signs, each in its own method that is called on its own. The first three ask
 * the system for a real device feature: a dialer app, a light sensor and a Bluetooth adapter. They
 * return false when the feature is missing. isFeatures instead returns true when any Build field
 * holds a known emulator marker.
 */
package com.game.sdk.utils;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;

/**
 * 模拟器检测
 */
public class AeisPhoneImitate {

    /**
     * 有应用能处理拨号（真机一般都有）
     */
    public static boolean canCallPhone(Context context) {
        // Builds an ACTION_DIAL intent for a tel: URI; resolveActivity is null when no installed
        // app handles it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 有光线传感器
     */
    public static boolean hasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager counts as having no sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * 有蓝牙
     */
    public static boolean hasBlueTooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter is null on devices without Bluetooth hardware.
        return manager != null && manager.getAdapter() != null;
    }

    /**
     * 系统属性带有模拟器特征
     */
    public static boolean isFeatures(Context context) {
        // A single matching marker is enough. The fingerprint is lowercased so that any case of
        // vbox matches, and generic brand counts only when the device name also starts with
        // generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
