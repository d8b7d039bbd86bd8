/*
 * Runs a background startup sequence that waits for the environment to become available,
 * optionally fetches cloud configuration, then uploads collected device data and turns the reply
 * into a server id. initTask drives it: while the check fails it reschedules itself up to the
 * configured retry limit, then resets the shared retry counter and proceeds anyway. HttpRequest
 * resolves its body and URL through supplier callbacks inside its task, so they reflect
 * configuration at send time rather than at construction. serverIdCallback parses the reply,
 * stores the id and notifies the callback registered on SmAntiFraud, or on a network failure
 * caches the request and reports a negative error code.
 */
package com.ishumei.collect;

import android.text.TextUtils;

import com.ishumei.config.CloudConfig;
import com.ishumei.config.CloudConfigManager;
import com.ishumei.config.SessionInfo;
import com.ishumei.config.cache.RequestCache;
import com.ishumei.config.policy.PolicyManager;
import com.ishumei.env.AvailabilityChecker;
import com.ishumei.net.HttpClient;
import com.ishumei.net.RequestConfig;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ishumei.task.Task;
import com.ishumei.task.TaskScheduler;
import com.ishumei.util.CipherUtil;
import com.ishumei.util.DataUtils;
import com.ishumei.util.Logger;
import com.ishumei.util.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CloudManager {

    private static Map<String, Integer> counters = new ConcurrentHashMap<>();
    /**
     * Counts consecutive failed availability checks in initTask and is reset to zero once the task
     * goes past the wait.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * A POST whose body and URL can be produced by suppliers on the task thread when it runs,
     * instead of being fixed when the request is built.
     */
    public static class HttpRequest {

        static public interface BodySupplier {
            String getBody();
        }

        static public interface UrlSupplier {
            String getUrl();
        }

        private String body = null;
        private String url = null;
        private BodySupplier bodySupplier = null;
        private UrlSupplier urlSupplier = null;
        boolean async = false;
        int retries = 0;
        String tag = null;
        HttpClient.Callback<?> callback = null;

        HttpRequest(BodySupplier bodySupplier,
                    UrlSupplier urlSupplier,
                    boolean async,
                    int retries,
                    HttpClient.Callback<?> callback,
                    String tag) {
            this.bodySupplier = bodySupplier;
            this.urlSupplier = urlSupplier;
            this.async = async;
            this.retries = retries;
            this.callback = callback;
            this.tag = tag;
        }

        public void send() {
            send(async);
        }

        /**
         * Returns without doing anything when transport is disabled in the options. fAsync
         * overrides the stored async flag for this call only. When a supplier is null, the stored
         * body or url field is used unchanged, and that field starts as null. Any exception inside
         * the task, including a failing supplier or post, is caught and ends the task without a
         * report.
         */
        public void send(boolean fAsync) {
            if (SmAntiFraud.options.isTransport() == false) {
                return;
            }
            new Task(fAsync, retries, false, 0, false) {
                @Override
                public void run() {
                    try {
                        if (bodySupplier != null) {
                            body = bodySupplier.getBody();
                        }
                        if (urlSupplier != null) {
                            url = urlSupplier.getUrl();
                        }
                        RequestConfig config = RequestConfig.create(
                                url,
                                SmAntiFraud.options.getHttpsCrt(),
                                SmAntiFraud.options.isCheckCrt()
                        );
                        HttpClient request = new HttpClient();
                        // The body is encoded as UTF-8, and the response goes to the callback
                        // given at construction.
                        request.setConfig(config).post(body.getBytes("utf-8"), null, callback);
                    } catch (Exception e) {
                    }
                }
            }.execute();
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final CloudManager INSTANCE = new CloudManager();
    }

    public static CloudManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The availability wait applies only when a config exists and its retry limit is positive.
     * With a limit of 3, failed checks 1 to 3 reschedule the task, and the fourth failed check
     * falls through and continues as if available.
     */
    private Task initTask = new Task(true, 1) {
        @Override
        public void run() {
            try {
                RequestConfig config;
                CloudConfig cloudConfig = CloudConfigManager.getInstance().getConfig();
                if (cloudConfig != null && cloudConfig.getRetryLimit() > 0) {
                    if (AvailabilityChecker.getInstance().isAvailable() == false) {
                        Logger.log("SmCollectionManager", "not available, wait to retry.");
                        if (retryCount.incrementAndGet() <= cloudConfig.getRetryLimit()) {
                            // Requeues this same task with a 1000 delay argument and returns, so
                            // nothing below runs on this pass.
                            TaskScheduler.getInstance().schedule(this, 1, 1000, false);
                            return;
                        }
                    }
                }
                // Resetting here makes a later start count its waits from zero again.
                retryCount.set(0);
                // Only runs when cloud configuration is enabled in the options, and it is issued
                // before the upload request below is created.
                if (SmAntiFraud.options.isCloudConf()) {
                    config = RequestConfig.create(SmAntiFraud.options.getConfUrl(),
                            SmAntiFraud.options.getHttpsCrt(),
                            SmAntiFraud.options.isCheckCrt());
                    CloudConfigManager.getInstance().fetch(config, SessionInfo.sessionId);
                }

                // Declared final so the anonymous body supplier can capture it. It carries the
                // current session id into the collector.
                final CollectParams param = new CollectParams();
                param.setSessionId(SessionInfo.sessionId);
                // Async with one retry. serverIdCallback receives the reply, and the body is collected
                // on the task thread.
                new HttpRequest(new HttpRequest.BodySupplier() {
                    @Override
                    public String getBody() {
                        final CloudConfig cloudConfig = CloudConfigManager.getInstance().getConfig();
                        // bit 0: MD5 requested, bit 1: no config yet or cloud mode enabled
                        int flags =
                                (cloudConfig == null || cloudConfig.isCloudMode() ? 2 : 0) |
                                (SmAntiFraud.options.needUsingMD5() ? 1 : 0 );
                        // Example: a config with cloud mode off plus MD5 requested gives flags 1,
                        // while no config plus MD5 requested gives 3.
                        return Collector.getInstance().collect(flags, param);
                    }
                }, new HttpRequest.UrlSupplier() {
                    @Override
                    public String getUrl() {
                        return SmAntiFraud.options.getUrl();
                    }
                }, true, 1, serverIdCallback, "base info").send();

            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * On success the reply is parsed without applying policy, and the id is stored even when
     * empty. An empty id is then reported to the registered callback as error -3, a non-empty one
     * as success.
     */
    private HttpClient.Callback serverIdCallback = new HttpClient.Callback<Object>(true, 2) {
        @Override
        public void onSuccess(String s) {
            String serverId = parseServerId(s, false);

            ServerIdStore.getInstance().setServerId(serverId);
            // The lock serializes this notification with any other block synchronized on
            // CloudManager.class.
            synchronized (CloudManager.class) {
                if(SmAntiFraud.getServerIdCallback() != null) {
                    if (TextUtils.isEmpty(serverId)) {
                        SmAntiFraud.getServerIdCallback().onError(-3);
                    } else {
                        SmAntiFraud.getServerIdCallback().onSuccess(serverId);
                    }
                }
            }
        }

        // Maps the failure code to the error reported through the server id callback
        @Override
        public boolean onFailure(String s, int code) {
            // The base class decides whether this failure is a network error. Only then is the
            // request cached and an error reported, and the base result is returned unchanged
            // either way.
            boolean isNetError = super.onFailure(s, code);
            if(isNetError) {
                // request is the base class's record of the sent call, and its raw body and target
                // are kept in RequestCache.
                RequestCache.getInstance()
                        .save(new String(request.body), request.target);

                // Codes 0 and 1 map to -1, codes 2 and 3 to -2, and any other code keeps -4, so
                // code 5 reports -4.
                int errorCode = -4;
                switch (code) {
                    case 0:
                    case 1:
                        errorCode = -1;
                        break;
                    case 2:
                    case 3:
                        errorCode = -2;
                        break;

                }
                if(SmAntiFraud.getServerIdCallback() != null) {
                    SmAntiFraud.getServerIdCallback().onError(errorCode);
                }
            }
            return isNetError;
        }
    };

    private HttpClient.Callback emptyCallback = new HttpClient.Callback<Object>(true, 2) {
        @Override
        public void onSuccess(String s) {

        }
    };

    /**
     * Parses the trimmed reply and, when reconf is set, applies policy before reading the id.
     * getString throws on a missing key, and the catch keeps the "" default, so a missing id, bad
     * JSON or null input all give "".
     */
    private String parseResponse(String response, boolean reconf) {
        String serverId = "";
        try {
            JSONObject responseObj = new JSONObject(response.trim());
            if (reconf) {
                applyConfig(responseObj);
            }
            serverId = responseObj.getString(StringDecoder.decode("9b9a89969c9ab69b"));
        } catch (Exception e) {}
        return serverId;
    }

    /**
     * Both values default to 0 when absent, and they are passed to update in type, count order.
     */
    private void applyConfig(JSONObject obj) {
        int count = obj.optInt("c", 0);
        int type = obj.optInt("t", 0);
        PolicyManager.getInstance().update(type, count);
    }

    public String buildUrl(String host, String path, boolean isHttps) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String url = null;
        if (TextUtils.isEmpty(host)) {
            host = "fp.collector.example";
        }
        if (path.startsWith("http")) {
            url = path;
        } else {
            if (host.startsWith("http")) {
                url = host + path;
            } else {
                if (host.equals(path)) {
                    host = "fp.collector.example";
                }
                url = (isHttps ? "https://" : "http://") + host + path;
            }
        }
        return url;
    }

    /**
     * Reads a nested object from the reply. When it has a non-empty encrypted field, that field is
     * decoded, decrypted with a fixed key and parsed by parseResponse. Otherwise the id is read
     * straight from the nested object. Any exception along either path leaves "".
     */
    public String parseServerId(String response, boolean reconf) {
        String serverId = "";
        try{
            JSONObject respObj = new JSONObject(response);
            JSONObject devInfo = respObj.getJSONObject(StringDecoder.decode("9b9a8b9e9693"));
            String encrypted = devInfo.optString(StringDecoder.decode("8c"));
            if (!TextUtils.isEmpty(encrypted)) {
                String decrypted = CipherUtil.decrypt(
                        StringDecoder.decode("859e8ece929490cf"),
                        DataUtils.decode(encrypted));
                serverId = parseResponse(decrypted, reconf);
            } else {
                if (reconf) {
                    applyConfig(devInfo);
                }
                serverId = devInfo.optString(StringDecoder.decode("9b9a89969c9ab69b"));
            }
        } catch (Exception e) {}
        return serverId;
    }

    /**
     * Hands initTask to its own execute, and everything else in the sequence starts from there.
     */
    public void start() {
        initTask.execute();
    }
}
