/*
 * Stand-in for ShareSDK's Platform (not served by any registry): takes a share with its params and
 * reports it on the main thread through the PlatformActionListener. It needs MobSDK.init, the
 * platform's dev info (ShareSDK.setPlatformDevInfo, "Enable" not "false") and a text, else it
 * reports onError. No network: what was shared is kept in lastShare. Written from this project's
 * callers only.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    /** What the last completed share carried (platform, its params, the platform's AppId). */
    public static volatile HashMap<String, Object> lastShare;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void share(ShareParams sp) {
        final PlatformActionListener l = listener;
        HashMap<String, Object> devInfo = ShareSDK.getDevInfo(name);
        final String error;
        if (MobSDK.getContext() == null) {
            error = "MobSDK.init was not called";
        } else if (devInfo == null || "false".equals(String.valueOf(devInfo.get("Enable")))) {
            error = "no dev info for platform " + name;
        } else if (TextUtils.isEmpty(sp.text)) {
            error = "the share has no text";
        } else {
            error = null;
        }
        final HashMap<String, Object> result = new HashMap<String, Object>();
        if (error == null) {
            result.put("platform", name);
            result.put("appId", devInfo.get("AppId"));
            result.put("title", sp.title);
            result.put("titleUrl", sp.titleUrl);
            result.put("text", sp.text);
            result.put("site", sp.site);
            result.put("siteUrl", sp.siteUrl);
            result.put("shareType", sp.shareType);
            lastShare = result;
        }
        Log.d("ShareSDK", name + " share " + (error == null ? result : error));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (error == null) {
                    l.onComplete(Platform.this, ACTION_SHARE, result);
                } else {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalStateException(error));
                }
            }
        });
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
