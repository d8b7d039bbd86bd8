/*
 * Converts dp to px with rounding: 10dp at density 2.75 gives 27.5+0.5=28px.
 */
package com.game.sdk.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
