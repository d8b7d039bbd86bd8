/*
 * Stand-in for the anti-fraud SDK's availability check (not served by any registry): available
 * when the session's context shows a connected network. Written from this project's callers only.
 */
package com.ishumei.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ishumei.config.SessionInfo;

public class AvailabilityChecker {

    private static final AvailabilityChecker INSTANCE = new AvailabilityChecker();

    public static AvailabilityChecker getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        Context context = SessionInfo.context;
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
