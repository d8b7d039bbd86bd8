/*
 * Reports errors to the server. As the process-wide uncaught exception handler it sends the stack
 * trace, and report sends any message on demand. Both paths go through send, which builds form
 * pairs (app and game ids plus URL-encoded device and content) and runs a PublicTaskSDK on the
 * shared YTAppService.threadPool. Crashes are caught only after init has been called with the
 * Application; before that, context is null and send only logs.
 */
package com.game.sdk.utils.crash;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.ParamPair;
import com.game.sdk.bean.ServerResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskSDK;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 异常收集：未捕获的异常和 report 的错误信息以表单上报到 addclientlog.php
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final long REPORT_WAIT_SECONDS = 3;
    /**
     * Singleton. The tag passed on the first getInstance call is kept, and later tags are ignored.
     */
    private static CrashReporter instance;

    private final String tag;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReporter(String tag) {
        this.tag = tag;
    }

    public static synchronized CrashReporter getInstance(String tag) {
        if (instance == null) {
            instance = new CrashReporter(tag);
        }
        return instance;
    }

    /**
     * 接管未捕获异常：先上报（最多等 3 秒），再交给原来的处理器
     */
    public void init(Application application) {
        context = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Prevents chaining to itself when init runs twice, which would make uncaughtException
        // recurse without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            // send returns the AsyncTask so the crashing thread can wait for it.
            AsyncTask<Object, Object, Object> task = send(context, tag + " 崩溃 [" + thread.getName() + "] " + writer);
            if (task != null) {
                // Blocks for up to 3 seconds so the upload can finish before the default handler
                // ends the process. A timeout throws and lands in the catch.
                task.get(REPORT_WAIT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        // Passes the crash to the handler that was installed before init, so normal crash handling
        // still happens.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 上报一条错误信息
     */
    public static void report(Context context, String message) {
        send(context, message);
    }

    private static AsyncTask<Object, Object, Object> send(Context context, String message) {
        // With a null context nothing is sent and null is returned. uncaughtException then skips
        // the wait.
        if (context == null) {
            Logger.msg("日志上报失败 context = null");
            return null;
        }
        List<ParamPair> pairs = new ArrayList<ParamPair>();
        try {
            pairs.add(new ParamPair("appid", YTAppService.appId));
            pairs.add(new ParamPair("gameid", YTAppService.gameId));
            pairs.add(new ParamPair("device", URLEncoder.encode(Build.BRAND + " " + Build.MODEL + " android "
                    + Build.VERSION.RELEASE, "UTF-8")));
            // String.valueOf turns a null message into "null" instead of failing.
            pairs.add(new ParamPair("content", URLEncoder.encode(String.valueOf(message), "UTF-8")));
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return new PublicTaskSDK(context, "addlog", false, new NetCallBack() {
            @Override
            public void onNetSuccess(ServerResponse result) {
                Logger.msg("日志上报成功 " + result.data);
            }

            @Override
            public void onNetFail(ServerResponse result) {
                Logger.msg("日志上报失败");
            }
        }).executeOnExecutor(YTAppService.threadPool, context, Constants.ADDCLIENTLOG, pairs);
    }
}
