package com.ishumei.collect;

import android.content.Context;
import android.content.SharedPreferences;

import com.ishumei.config.SessionInfo;

/**
 * Keeps the server id from the last base-info reply. With a session context it lives in
 * SharedPreferences, so a later start has it before the server answers; without one, in memory.
 * Before any id was stored it is "".
 */
public class ServerIdStore {

    private static final String PREFS = "smsdk_collect";
    private static final String KEY_SERVER_ID = "server_id";
    private String serverId = "";

    private ServerIdStore() {
    }

    public static ServerIdStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ServerIdStore INSTANCE = new ServerIdStore();
    }

    public synchronized void setServerId(String serverId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_SERVER_ID, serverId).apply();
        } else {
            this.serverId = serverId;
        }
    }

    public synchronized String getServerId() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(KEY_SERVER_ID, "") : serverId;
    }

    private SharedPreferences prefs() {
        Context context = SessionInfo.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
