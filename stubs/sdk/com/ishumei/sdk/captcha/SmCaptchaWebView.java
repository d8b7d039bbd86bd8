/*
 * Stand-in for the anti-fraud vendor's slider captcha view (not served by any registry): a WebView
 * whose result comes from the stand-in server named by the system property "stub.server".
 * reloadCaptcha asks the server for a challenge (POST /antifraud/captcha/register: a rid and a gap
 * position 0-100), shows a slider with the gap and the tip message, then reports onReady; moving
 * the slider calls verify(position), which asks the server (POST /antifraud/captcha/verify) and
 * reports onSuccess(rid, pass). A failed request reports onError with the HttpClient failure code,
 * or 3 for a reply it can't read. Listener calls come on the main thread. Written from this
 * project's callers only.
 */
package com.ishumei.sdk.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ishumei.net.HttpClient;
import com.ishumei.net.RequestConfig;
import com.ishumei.task.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class SmCaptchaWebView extends WebView {

    public static final int SMCAPTCHA_SUCCESS = 0;
    private static final int QUEUE = 2;

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String mode;
        private String tipMessage;
        private String channel;
        private String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setTipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    private SmOption option;
    private ResultListener listener;
    private volatile String rid;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SmCaptchaWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "smcaptcha");
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        this.option = option;
        this.listener = listener;
        reloadCaptcha();
        return SMCAPTCHA_SUCCESS;
    }

    public void reloadCaptcha() {
        ask("/antifraud/captcha/register", new Reply() {
            @Override
            public void handle(JSONObject reply) throws JSONException {
                rid = reply.getString("rid");
                String tip = TextUtils.htmlEncode(option.tipMessage == null ? "" : option.tipMessage);
                loadDataWithBaseURL(null, "<html><body style=\"margin:0;font-family:sans-serif\"><p>" + tip
                        + "</p><div style=\"position:relative;height:40px;background:#ccc\">"
                        + "<div style=\"position:absolute;left:" + reply.getInt("position")
                        + "%;width:8%;height:40px;background:#2a7\"></div></div>"
                        + "<input type=\"range\" min=\"0\" max=\"100\" value=\"0\" style=\"width:100%\""
                        + " onchange=\"smcaptcha.verify(parseInt(this.value))\"></body></html>",
                        "text/html", "utf-8", null);
                listener.onReady();
            }
        }, new JSONObject());
    }

    /** The slider's position, 0-100, checked by the server against the challenge's gap. */
    @JavascriptInterface
    public void verify(int position) {
        try {
            ask("/antifraud/captcha/verify", new Reply() {
                @Override
                public void handle(JSONObject reply) throws JSONException {
                    listener.onSuccess(reply.getString("rid"), reply.getBoolean("pass"));
                }
            }, new JSONObject().put("rid", rid).put("position", position));
        } catch (JSONException e) {
            listener.onError(HttpClient.EMPTY_REPLY);
        }
    }

    private interface Reply {
        void handle(JSONObject reply) throws JSONException;
    }

    /** Posts the request with the options on the captcha queue; the reply is handled on the main thread. */
    private void ask(final String path, final Reply reply, final JSONObject params) {
        TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    params.put("organization", option.organization).put("appId", option.appId)
                            .put("mode", option.mode).put("channel", option.channel)
                            .put("deviceId", option.deviceId);
                } catch (JSONException e) {
                    onMain(null, reply, HttpClient.EMPTY_REPLY);
                    return;
                }
                RequestConfig config = RequestConfig.create("https://" + System.getProperty("stub.server") + path, null, true);
                new HttpClient().setConfig(config).post(params.toString().getBytes(StandardCharsets.UTF_8), null,
                        new HttpClient.Callback<JSONObject>(false, 1) {
                            @Override
                            public void onSuccess(String s) {
                                onMain(s, reply, 0);
                            }

                            @Override
                            public boolean onFailure(String s, int code) {
                                onMain(null, reply, code);
                                return super.onFailure(s, code);
                            }
                        });
            }
        }, QUEUE);
    }

    private void onMain(final String body, final Reply reply, final int failure) {
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    listener.onError(failure);
                    return;
                }
                try {
                    reply.handle(new JSONObject(body.trim()));
                } catch (JSONException e) {
                    listener.onError(HttpClient.EMPTY_REPLY);
                }
            }
        }, QUEUE, 0, true);
    }
}
