/*
 * Shows the update prompt for a Version and, on confirm, downloads the package and hands it to the
 * system installer. show stores the version in a static field; buildDialog reads it for the
 * number, the HTML tip and whether cancel is hidden. Confirm swaps the version panel for the
 * progress panel and starts a worker thread. downloadFile streams the URL into a cache file and
 * posts to a DownHandler with what codes 1000 (total size), 2000 (bytes so far) and 3000 (error
 * text). After a 3-second pause, a file ending in .apk goes to installApk and the dialog is
 * dismissed.
 */
package com.game.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.utils.DownHandler;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class VersionUpdateDialog {

    /**
     * Public and static; replaced on every show, and set to null only by the cancel button.
     */
    public static Dialog dialog = null;
    /**
     * Written by show before buildDialog runs, then read by the build and by the confirm handler.
     */
    private static Version version = null;

    private static void buildDialog(final Context context,
                                    final ClickCallback callback, final String type) {
        dialog = new Dialog(context, MResource.getIdByName(context, "style",
                "MyDialog"));
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            android.view.WindowManager.LayoutParams lp = dialogWindow
                    .getAttributes();
            dialogWindow.setAttributes(lp);
        }
        /** 设置布局文件 */
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(MResource.getIdByName(
                context, "layout", "dialog_version_layout"), null);
        final TextView cancel = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "cacel"));
        TextView confirm = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "confirm"));
        TextView version_nb = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "version_nb"));
        TextView version_des = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "version_des"));
        final FrameLayout versionFrameLayout = (FrameLayout) layout.findViewById(MResource
                .getIdByName(context, "id", "versionFrameLayout"));

        final LinearLayout downloadProgressbar = (LinearLayout) layout.findViewById(MResource
                .getIdByName(context, "id", "downloadProgressbar"));

        final TextView file_progress = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "file_progress"));

        final TextView dialog_title = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "dialog_title"));
        final TextView file_max = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "file_max"));
        final TextView file_min = (TextView) layout.findViewById(MResource
                .getIdByName(context, "id", "file_min"));
        final ProgressBar download_progressbar = (ProgressBar) layout.findViewById(MResource
                .getIdByName(context, "id", "download_progressbar"));

        if (version != null) {
            version_nb.setText("新版本 V"
                    + version.getGame_version());
            version_des.setText(Html.fromHtml(version.getTip()));

            // A forceupdate of "1" removes the cancel button, leaving only confirm; any other
            // value, or null, keeps it.
            if (version.getForceupdate() != null
                    && "1".equals(version.getForceupdate())) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }
        }
        // show later replaces this with the caller's cancelable value.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(layout);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel also clears the static field, so isShowing returns false afterwards.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                callback.cancel();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no version nothing happens, and callback.confirm is not called.
                if (version != null) {
                    versionFrameLayout.setVisibility(View.GONE);
                    downloadProgressbar.setVisibility(View.VISIBLE);
                    // With an empty URL the panels are still swapped, so the dialog stays on the
                    // progress view with nothing downloading.
                    if (!TextUtils.isEmpty(version.getUrl())) {
                        startDownload(context, dialog, version.getUrl(),
                                file_max, file_min, file_progress,
                                dialog_title, download_progressbar, type);
                    } else {
                        Logger.msg("url为空");
                    }
                    // Called right after the thread starts, not when the download ends; the dialog
                    // stays open and shows progress.
                    callback.confirm();
                }
            }
        });

    }

    public static void show(Context context, Version version, boolean cancelable, String type, final ClickCallback callback) {
        if (context == null) {
            Logger.msg("上下文路径为空");
        } else {
            // Set before buildDialog because the build reads it through the static field.
            VersionUpdateDialog.version = version;
            buildDialog(context, callback, type);
            if (dialog != null && !dialog.isShowing()) {
                // The flag is raised only when this call actually shows the dialog.
                YTAppService.updateDialogShown = true;
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static void startDownload(final Context context, final Dialog dialog,
                                      final String url, final TextView file_max,
                                      final TextView file_min, final TextView file_progress,
                                      final TextView dialog_title,
                                      final ProgressBar download_progressbar, final String type) {
        // The worker thread posts every progress and error message to this handler, which holds
        // the dialog and the progress views.
        final Handler handler = new DownHandler(context, dialog, file_max, file_min, file_progress, dialog_title, download_progressbar);
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = downloadFile(context, handler, url);
                    // A null result posts an error here, but the run carries on: after the pause,
                    // the check below posts a second error and the dialog is dismissed.
                    if (file == null) {
                        Message msg = new Message();
                        msg.obj = "下载文件失败：FILE IS NULL";
                        msg.what = 3000;
                        handler.sendMessage(msg);
                    }
                    // Waits 3000 ms on the worker thread before deciding, whatever the outcome.
                    sleep(3000);
                    if (context != null) {
                        if (file == null || !file.getName().endsWith(".apk")) {
                            Message msg = new Message();
                            msg.obj = "下载文件格式不对： NOT IS .APK FILE";
                            msg.what = 3000;
                            handler.sendMessage(msg);
                        } else {
                            // Only a type of "init" marks the update as downloaded in
                            // YTAppService.
                            if (!TextUtils.isEmpty(type) && "init".equals(type)) {
                                YTAppService.initUpdateDownloaded = true;
                            }
                            installApk(context, file);
                        }
                    }
                    // dismiss runs on every path: after the installer starts, after an error
                    // message, and in both catch blocks.
                    dialog.dismiss();
                } catch (SocketException e) {
                    // A SocketException only logs a message; any other exception also logs its
                    // stack trace.
                    Logger.msg("下载文件出错");
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                    Logger.msg("下载文件出错");
                    dialog.dismiss();
                }
            }
        }.start();
    }

    private static File downloadFile(final Context context, final Handler handler,
                                     String url) throws Exception {
        // The file is requested as djgame.apk in the cache dir and rewritten from the start on
        // each download; a null from FilesUtil ends the call with null.
        File file = FilesUtil.getDiskCacheDir(context, "djgame.apk");
        if (file == null) {
            return file;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl
                    .openConnection();
            // Only the connect timeout is 5 s; no read timeout is set here.
            conn.setConnectTimeout(5 * 1000);// 设置超时时间
            // getContentLength returns -1 when the server sends no length; that case, like 0,
            // posts an error (3000), but the download still goes on.
            int fileSize = conn.getContentLength();// 根据响应获取文件大小
            if (fileSize > 0) {
                Message msg = new Message();
                msg.obj = conn.getContentLength();
                msg.what = 1000;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = "文件大小：file size is 0";
                msg.what = 3000;
                handler.sendMessage(msg);
            }

            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(is);
            // Each read writes up to 1024 bytes and posts the running total as a 2000 message. For
            // example, a 2500-byte body read as 1024, 1024 and 452 posts 1024, 2048 and 2500.
            byte[] b = new byte[1024];
            int len = 0;
            // 统计已下载的字节数
            int downloadSize = 0;
            while ((len = bis.read(b)) != -1) {
                fos.write(b, 0, len);
                downloadSize += len;
                Message msg = new Message();
                msg.obj = downloadSize;
                msg.what = 2000;
                handler.sendMessage(msg);
            }
        } catch (IOException e) {
            // An I/O error during connect or transfer is logged and becomes a null file; an
            // exception thrown by close in the finally block still reaches the caller.
            Log.e("catch", "err: ", e);
            return null;
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (bis != null) {
                bis.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return file;

    }

    /**
     * A null context, or a null URI from FilesUtil, means no installer is launched.
     */
    private static void installApk(Context context, File file) {
        if (context == null) {
            return;
        }
        Uri fileUri = FilesUtil.getFileUri(context, file, "");
        if (fileUri != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(fileUri,
                    "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer, and the read grant lets
            // the installer open the content URI for the file.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        }
    }

}
