/*
 * Stand-in for the anti-fraud SDK's entry class (not served by any registry). create keeps the
 * options, sets the session (application context, a new session id) and starts the project's
 * collector (CloudManager), which posts the device's base info and stores the server id it gets
 * back; getDeviceId is that stored server id ("" before one came). The options' URLs point at the
 * stand-in server named by the system property "stub.server". Written from this project's callers
 * only.
 */
package com.ishumei.smantifraud;

import android.content.Context;

import com.ishumei.collect.CloudManager;
import com.ishumei.collect.ServerIdStore;
import com.ishumei.config.SessionInfo;
import com.ishumei.util.Logger;

import java.util.Map;
import java.util.UUID;

public class SmAntiFraud {

    /** Told the server id once the collector has it, or why not (-1 to -4). */
    public interface ServerIdCallback {
        void onSuccess(String serverId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String ainfoKey;
        private String area;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getOrganization() {
            return organization;
        }

        public String getAppId() {
            return appId;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isTransport() {
            return true;
        }

        public boolean isCloudConf() {
            return true;
        }

        public boolean needUsingMD5() {
            return false;
        }

        public String getHttpsCrt() {
            return null;
        }

        public boolean isCheckCrt() {
            return true;
        }

        /** Where the base info and the touch events go. */
        public String getUrl() {
            return CloudManager.getInstance().buildUrl(System.getProperty("stub.server"), "/antifraud/profile", true);
        }

        public String getConfUrl() {
            return CloudManager.getInstance().buildUrl(System.getProperty("stub.server"), "/antifraud/conf", true);
        }
    }

    public static SmOption options = new SmOption();
    private static ServerIdCallback serverIdCallback;

    public static void create(Context context, SmOption option) {
        options = option;
        SessionInfo.context = context.getApplicationContext();
        SessionInfo.sessionId = UUID.randomUUID().toString();
        CloudManager.getInstance().start();
    }

    public static String getDeviceId() {
        return ServerIdStore.getInstance().getServerId();
    }

    public static void track(String type, String data, Map<String, Object> extra) {
        Logger.log("SmAntiFraud", "track " + type + ": " + data + (extra == null ? "" : " " + extra));
    }

    public static synchronized void setServerIdCallback(ServerIdCallback callback) {
        serverIdCallback = callback;
    }

    public static synchronized ServerIdCallback getServerIdCallback() {
        return serverIdCallback;
    }
}
