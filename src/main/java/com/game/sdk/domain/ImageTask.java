/*
 * Downloads one image on the shared thread pool and decodes it into a Bitmap. The callbacks run in
 * order: loadStart, then the background download, then loadFinish.
 */
package com.game.sdk.domain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.domain.base.HttpDataSource;

import java.io.InputStream;

/**
 * 后台下载图片，loadStart 与 loadFinish 在主线程回调（失败时为 null）
 */
public class ImageTask extends AsyncTask<String, Void, Bitmap> {

    private final Activity activity;
    private final ImageLoadCallback callback;

    private ImageTask(Activity activity, ImageLoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static void loadImage(Activity activity, String url, ImageLoadCallback callback) {
        // Uses the shared YTAppService pool rather than AsyncTask's default executor.
        new ImageTask(activity, callback).executeOnExecutor(YTAppService.threadPool, url);
    }

    @Override
    protected void onPreExecute() {
        // callback is used without a null check, so it must be non-null.
        callback.loadStart();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        InputStream in = null;
        try {
            in = HttpDataSource.getInstance(activity).get(params[0]);
            if (in != null) {
                // decodeStream returns null for data that is not an image, and that null reaches
                // loadFinish just as a failed download does.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            // The stream is closed on every path; an error on close is only logged and does not
            // change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.loadFinish(bitmap);
    }
}
