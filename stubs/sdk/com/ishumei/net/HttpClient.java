/*
 * Stand-in for the anti-fraud SDK's HTTP client (not served by any registry): a real HTTPS POST
 * (content type application/octet-stream), run on the caller's thread. With a Callback it posts to
 * the config's URL, retries a failed connection or a timeout as often as the callback says, then
 * hands the reply body to onSuccess, or a failure code to onFailure: 0 no connection, 1 timed out,
 * 2 HTTP status other than 200, 3 empty reply, 4 other I/O error, 5 no valid URL. With a target it
 * posts there and returns the reply body, or null. Written from this project's callers only.
 */
package com.ishumei.net;

import com.ishumei.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {

    private static final int NO_CONNECTION = 0;
    private static final int TIMEOUT = 1;
    private static final int HTTP_ERROR = 2;
    public static final int EMPTY_REPLY = 3;
    private static final int IO_ERROR = 4;
    private static final int BAD_URL = 5;

    /** What was posted, and where. */
    public static class Request {
        public final byte[] body;
        public final String target;

        Request(byte[] body, String target) {
            this.body = body;
            this.target = target;
        }
    }

    public abstract static class Callback<T> {
        protected Request request;
        private final boolean cacheable;
        private final int retries;

        /**
         * @param cacheable whether a failure on the network counts as a network error
         *                  (onFailure returns true, so the caller may cache the request)
         * @param retries   extra tries after a failed connection or a timeout
         */
        public Callback(boolean cacheable, int retries) {
            this.cacheable = cacheable;
            this.retries = retries;
        }

        public abstract void onSuccess(String s);

        /** Returns whether the failure is a network error; a request without a valid URL isn't. */
        public boolean onFailure(String s, int code) {
            Logger.log("HttpClient", "failed (" + code + "): " + s);
            return cacheable && code != BAD_URL;
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private RequestConfig config;

    public HttpClient setConfig(RequestConfig config) {
        this.config = config;
        return this;
    }

    public void post(byte[] body, Map<String, String> headers, Callback<?> callback) {
        callback.request = new Request(body, config.url);
        String reply;
        for (int attempt = 0; ; attempt++) {
            try {
                reply = send(config.url, body, headers);
                break;
            } catch (Failure f) {
                if (f.code > TIMEOUT || attempt >= callback.retries) {
                    callback.onFailure(f.getMessage(), f.code);
                    return;
                }
            }
        }
        callback.onSuccess(reply);
    }

    public String post(byte[] body, Map<String, String> headers, String target) {
        try {
            return send(target, body, headers);
        } catch (Failure f) {
            Logger.log("HttpClient", "failed (" + f.code + "): " + f.getMessage());
            return null;
        }
    }

    private static String send(String url, byte[] body, Map<String, String> headers) throws Failure {
        HttpURLConnection conn = null;
        try {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
            } catch (MalformedURLException e) {
                throw new Failure(BAD_URL, "bad url: " + url);
            }
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Failure(HTTP_ERROR, url + ": HTTP " + status);
            }
            String reply;
            try (InputStream in = conn.getInputStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (reply.trim().isEmpty()) {
                throw new Failure(EMPTY_REPLY, url + ": empty reply");
            }
            return reply;
        } catch (SocketTimeoutException e) {
            throw new Failure(TIMEOUT, url + ": " + e);
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            throw new Failure(NO_CONNECTION, url + ": " + e);
        } catch (IOException e) {
            throw new Failure(IO_ERROR, url + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
