/*
 * Plain holder of device identifiers and a GPU description, with public fields set and read
 * directly; the nested GpuInfo fixes its three strings in the constructor and offers only getters.
 */
package com.game.sdk.bean;

/**
 * 设备信息：RomUtils.initDeviceMsg、OAID 回调和 GPU 渲染器填充，init 时上报。
 * YTAppService.device holds the one shared instance.
 */
public class DeviceInfo {

    public String oaid;
    public String imei;
    public String androidId;
    public String userAgent;
    public String mac;
    public String deviceInfo;
    public String uuid;
    /**
     * Null until a GpuInfo is assigned.
     */
    public GpuInfo gpuInfo;

    /**
     * GPU 信息，来自 GL_RENDERER、GL_VENDOR、GL_VERSION
     */
    public static class GpuInfo {
        private String renderer;
        private String vendor;
        private String version;

        public GpuInfo(String renderer, String vendor, String version) {
            this.renderer = renderer;
            this.vendor = vendor;
            this.version = version;
        }

        public String getRenderer() {
            return renderer;
        }

        public String getVendor() {
            return vendor;
        }

        public String getVersion() {
            return version;
        }
    }
}
