/*
 * Turns the tab reply into TabInfo objects for the listener. The listener receives a list of
 * parsed tabs, or null after a network failure or when data does not parse as a JSON array.
 */
package com.game.sdk.callback.orther;

import android.util.Log;

import com.game.sdk.bean.ServerResponse;
import com.game.sdk.bean.TabInfo;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.main.BottomTabListener;
import com.game.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 浮窗底部标签请求回调：data 为标签的 JSON 数组，失败时交给监听者 null
 */
public class TabDataCallback implements NetCallBack {

    private String tag;
    private BottomTabListener listener;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setListener(BottomTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetSuccess(ServerResponse result) {
        ArrayList<TabInfo> tabs = null;
        try {
            JSONArray jsonArray = new JSONArray(result.data);
            // The list is created only after the array parses, so a parse error leaves tabs as
            // null, not empty.
            tabs = new ArrayList<TabInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array, or empty.
                if (object != null) {
                    tabs.add(new TabInfo(object));
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        if (listener != null) {
            listener.onTabsLoaded(tabs);
        }
    }

    @Override
    public void onNetFail(ServerResponse result) {
        // tag only labels this log line; if it was never set it prints as null.
        Logger.msg(tag + " 获取底部标签失败");
        if (listener != null) {
            listener.onTabsLoaded(null);
        }
    }
}
