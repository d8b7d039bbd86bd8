/*
 * Builds configured HttpURLConnection objects for the SDK's requests and offers network and
 * reachability checks. openConnection first checks connectivity through isNetworkAvailable, and
 * when offline it shows a toast and returns null. Otherwise it picks the plain or HTTPS path by
 * the URL prefix. Both paths ask HttpDnsManager for an IP-based URL; when one comes back, they
 * reopen the connection on that URL with a Host header that carries the original domain. The
 * returned connection is configured but not yet connected, so callers can still set headers before
 * connecting.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {
    /**
     * 请求：统一URL/请求方式构造HttpURLConnection对象
     *
     * @param strUrl：请求URL地址
     * @param method：请求方式
     *            GET/POST/PUT/DELETE...
     * @return：请求对象
     */
    public static HttpURLConnection openConnection(Context ctx, String strUrl,
                                                    String method) {
        // 判断是否有网络连接
        if (!isNetworkAvailable(ctx)) {
            // The toast is shown on the main thread, so this returns null at once from any thread.
            showNoNetworkToast(ctx);
            return null;
        }
        URL url = null;
        HttpURLConnection conn = null;
        // The scheme decides: only a URL that starts with "https" takes the HTTPS path.
        if (strUrl.startsWith("https")) {
            // HTTPS connections also get a hostname verifier, a step the plain path skips.
            conn = openHttpsConnection(ctx, strUrl, method);
        } else {
            try {
                url = new URL(strUrl);
                // URL.openConnection does not contact the server, so opening on the domain URL and
                // then replacing the connection below costs no network round trip.
                conn = (HttpURLConnection) url.openConnection();

                // use HTTPDNS to resolve IP
                String ipUrl = HttpDnsManager.getInstance().resolveUrl(url,
                        strUrl);
                Logger.msg("sdk_game_ali : url = " + ipUrl);
                if (!TextUtils.isEmpty(ipUrl)) {
                    conn = (HttpURLConnection) new URL(ipUrl).openConnection();
                    // 请注意，若将URL中的域名更换成HTTPDNS返回的IP，此处必须要设置HOST请求头来指定访问的目标域名，否则将访问失败
                    conn.setRequestProperty("Host", url.getHost());
                }

                // 设置http头部（长连接需要与Keep-alive配合使用，反之，如果启用close，需要把connection设置成close）
                conn.setRequestProperty("Connection", "close");

                // Method, timeouts and flags must be set before connect(). setRequestMethod throws
                // ProtocolException, an IOException, for an unknown method, and that lands in the
                // catch below.
                conn.setRequestMethod(method);
                // Connect timeout is 3 000 ms and read timeout is 30 000 ms.
                conn.setConnectTimeout(3 * 1000);
                conn.setReadTimeout(30 * 1000);
                // The method is compared case-sensitively, so only exactly "GET" disables output;
                // "get" would enable it.
                if (method.equals("GET")) {
                    conn.setDoOutput(false);
                } else {
                    conn.setDoOutput(true); // 允许输出流
                }
                conn.setDoInput(true); // 允许输入流
                conn.setUseCaches(false); // 不允许使用缓存
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Accept-Charset", "utf-8");
            } catch (IOException e) {
                // A MalformedURLException is an IOException, so it is caught here too. The
                // connection is returned as far as it got, which is null if the URL could not be
                // built or opened.
                Log.e("", "", e);
            }
        }
        return conn;
    }

    private static HttpURLConnection openHttpsConnection(Context ctx,
                                                         String strUrl, String method) {
        // 判断是否有网络连接
        if (!isNetworkAvailable(ctx)) {
            showNoNetworkToast(ctx);
            return null;
        }
        URL url = null;
        HttpsURLConnection conn = null;

        try {
            url = new URL(strUrl);
            // 使用HTTPS请求
            conn = (HttpsURLConnection) url.openConnection();

            // use HTTPDNS to resolve IP
            String ipUrl = HttpDnsManager.getInstance().resolveUrl(url, strUrl);
            Logger.msg("sdk_game_ali : url = " + ipUrl);
            if (!TextUtils.isEmpty(ipUrl)) {
                conn = (HttpsURLConnection) new URL(ipUrl).openConnection();
                // 请注意，若将URL中的域名更换成HTTPDNS返回的IP，此处必须要设置HOST请求头来指定访问的目标域名，否则将访问失败
                conn.setRequestProperty("Host", url.getHost());
            }
            // 设置http头部（长连接需要与Keep-alive配合使用，反之，如果启用close，需要把connection设置成close）
            conn.setRequestProperty("Connection", "close");
            // 配置用于HTTPS请求的HostnameVerifier。如果非https请求无此步骤。
            HttpDnsManager.getInstance().applyHostnameVerifier(conn);

            conn.setRequestMethod(method);
            conn.setConnectTimeout(3 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (method.equals("GET")) {
                conn.setDoOutput(false);
            } else {
                conn.setDoOutput(true); // 允许输出流
            }
            conn.setDoInput(true); // 允许输入流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept-Charset", "utf-8");
        } catch (IOException e) {
            Log.e("", "", e);
        }
        return conn;
    }

    private static void showNoNetworkToast(final Context ctx) {
        // Posting to the main looper lets callers on worker threads, such as RequestTask, show the
        // toast, because Toast.show needs a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Check the network
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no manager, no active network, a network that is neither
        // connected nor connecting, or any exception. Otherwise the active network's isAvailable
        // decides the result.
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo == null
                        || !activeNetworkInfo.isConnectedOrConnecting()) {
                    result = false;
                } else {
                    result = activeNetworkInfo.isAvailable();
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 判断当前网络是否为wap接入点
     *
     * @param context
     * @return
     */
    private static boolean isWapNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String proxyHost = cm.getActiveNetworkInfo().getExtraInfo();

        // Returns true only when the extra info, compared ignoring case, is one of the three
        // listed names; null extra info gives false.
        if (proxyHost != null) {
            if ("cmwap".equalsIgnoreCase(proxyHost)
                    || "3gwap".equalsIgnoreCase(proxyHost)
                    || "uniwap".equalsIgnoreCase(proxyHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a plain connection to urlStr with 30 s connect and read timeouts and returns true only
     * for HTTP 200. A malformed URL, an I/O failure or any other status gives false. It does
     * blocking network I/O, so Android requires it to run off the main thread.
     */
    public static boolean checkUrlReachable(String urlStr) {

        HttpURLConnection conn = null;
        int code = -1;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                conn.setConnectTimeout(1000 * 30);
                conn.setReadTimeout(1000 * 30);
                code = conn.getResponseCode();
                Log.e("CHECURL", "code = " + code);
                if (HttpURLConnection.HTTP_OK == code) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (MalformedURLException e) {
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (conn != null) {
                // The finally block disconnects on every path, including the early returns above.
                conn.disconnect();
            }
        }

        return false;

    }

}
