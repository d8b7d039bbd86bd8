/*
 * loadStart fires before the download, and loadFinish follows with a bitmap or null.
 */
package com.game.sdk.callback;

import android.graphics.Bitmap;

/**
 * 图片异步加载结果
 */
public interface ImageLoadCallback {

    void loadStart();

    void loadFinish(Bitmap bitmap);
}
