/*
 * Creates the SDK's private directory and wraps a Bitmap as a density-aware drawable.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class BitmapUtil {

    /**
     * 创建 SDK 的私有文件目录（FilesUtil 的账号文件等放在这里）
     */
    public static void creatFile(Context context) {
        File dir = FilesUtil.getSdkDir(context);
        // mkdirs failing is only logged; callers are not told and later writes into the directory
        // may fail.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.msg("创建文件目录失败");
        }
    }

    public static BitmapDrawable bitmapTOdrawab(Context context, Bitmap bitmap) {
        // A null bitmap gives null rather than an empty drawable.
        if (bitmap == null) {
            return null;
        }
        // Passing Resources sets the drawable's density from the display, so it is not scaled as
        // if it were mdpi.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
