/*
 * File helpers for the SDK. The last account is kept in account.txt, either in the app's private
 * SDK directory or in the same-named directory under external storage. saveLastAccountFile and
 * readAccountFile must be given the same where value to find the same file. The other methods
 * build cache and external paths and file URIs without creating anything. Errors are logged and
 * swallowed, so failures show only as a missing write or a "" read.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FilesUtil {

    private static final String ACCOUNT_FILE = "account.txt";

    /**
     * 保存最近一次登录的账号 "用户名,密码"；where 为 1 时写外部存储，0 时写应用私有目录
     */
    public static void saveLastAccountFile(Context context, String account, int where) {
        // Any where other than 1 picks the private directory, not only 0.
        File dir = accountDir(context, where);
        FileOutputStream fos = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                Logger.msg("创建文件目录失败");
                return;
            }
            // Opened without append, so each save replaces the previous account.
            fos = new FileOutputStream(new File(dir, ACCOUNT_FILE));
            fos.write(account.getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            close(fos);
        }
    }

    /**
     * 读取 saveLastAccountFile 写入的内容，没有时返回 ""
     */
    public static String readAccountFile(Context context, int where) {
        File file = new File(accountDir(context, where), ACCOUNT_FILE);
        // A missing file reads as "", the same as an empty or unreadable one.
        if (!file.exists()) {
            return "";
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Sized to the file length, and the loop below repeats reads because one read may
            // return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = fis.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes actually read if the stream ends early.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            close(fis);
        }
        return "";
    }

    /**
     * 缓存目录下的文件：外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String name) {
        File cacheDir = null;
        // External cache is used only when storage is mounted and the call returns a directory;
        // otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Only builds the path; the file and directory are not created here.
        return new File(cacheDir, name);
    }

    public static Uri getFileUri(Context context, File file, String tag) {
        Logger.msg(tag + " 文件：" + file.getAbsolutePath());
        return Uri.fromFile(file);
    }

    /**
     * 外部存储根目录下的 dir 目录
     */
    public static File getExternalRoot(String dir) {
        return new File(Environment.getExternalStorageDirectory(), dir);
    }

    /** SDK 的私有文件目录 */
    static File getSdkDir(Context context) {
        return new File(context.getFilesDir(), Constants.User_File_Path);
    }

    private static File accountDir(Context context, int where) {
        return where == 1 ? getExternalRoot(Constants.User_File_Path) : getSdkDir(context);
    }

    /**
     * Null-safe; a failed close is logged and not thrown.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
    }
}
