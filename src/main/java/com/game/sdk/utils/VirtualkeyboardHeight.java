/*
 * Hides an activity's navigation bar in sticky immersive mode.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.view.View;

public class VirtualkeyboardHeight {

    /**
     * 隐藏底部导航栏（沉浸式，滑动边缘时临时出现）
     */
    public static void hideBottomUIMenu(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The two LAYOUT flags lay content out as if the bar were absent, so the view does not
        // resize when the bar is swiped in. IMMERSIVE_STICKY makes a swiped-in bar hide again by
        // itself.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
