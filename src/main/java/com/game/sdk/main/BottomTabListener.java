/*
 * Receives the loaded bottom tab list for the floating window.
 */
package com.game.sdk.main;

import com.game.sdk.bean.TabInfo;

import java.util.ArrayList;

/**
 * 底部标签加载结果，失败时为 null
 */
public interface BottomTabListener {

    void onTabsLoaded(ArrayList<TabInfo> tabs);
}
