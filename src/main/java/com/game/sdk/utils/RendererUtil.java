/*
 * A GLSurfaceView renderer whose only job is to read GPU strings once a GL context exists; it
 * draws nothing. onSurfaceCreated writes the result into the shared YTAppService.device, creating
 * that object if it is still null.
 */
package com.game.sdk.utils;

import android.opengl.GLSurfaceView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 读取 GPU 信息（GL_RENDERER、GL_VENDOR、GL_VERSION）到 YTAppService.device.gpuInfo
 */
public class RendererUtil implements GLSurfaceView.Renderer {

    /** GPU 采集已开始 */
    public static boolean started = false;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // glGetString needs a current GL context, which exists in this callback. If the surface is
        // recreated, this runs again and replaces gpuInfo.
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        String vendor = gl.glGetString(GL10.GL_VENDOR);
        String version = gl.glGetString(GL10.GL_VERSION);
        Logger.msg("GPU：" + renderer + " / " + vendor + " / " + version);
        if (YTAppService.device == null) {
            YTAppService.device = new DeviceInfo();
        }
        YTAppService.device.gpuInfo = new DeviceInfo.GpuInfo(renderer, vendor, version);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
