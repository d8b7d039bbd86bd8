/*
 * Keeps one process-wide map from string keys to live activities, reached through getInstance.
 * Screens register themselves under a key. unregister, finishAll and finishOthers also finish the
 * activities they drop, skipping ones already finishing. onActivityRemoved ties the map size to
 * the SDK float view: it hides the view while any entry remains and shows it once the map is
 * empty.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActivityRegistry {

    private static ActivityRegistry instance = null;
    /**
     * One activity per key; putting a second activity under a key drops the first from the map
     * without finishing it.
     */
    private HashMap<String, Activity> activities = null;

    private ActivityRegistry() {
        this.activities = new HashMap<String, Activity>();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    /**
     * Returns the activity that was stored under the key before, or null if there was none.
     */
    public Activity register(String key, Activity activity) {
        return activities.put(key, activity);
    }

    public Activity getActivity(String key) {
        return activities.get(key);
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    public int count() {
        return activities.size();
    }

    public boolean hasActivity(String key) {
        return activities.containsKey(key);
    }

    public boolean containsActivity(Activity activity) {
        return activities.containsValue(activity);
    }

    public void finishAll(){
        Set<String> keySet= activities.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            finishActivity(activities.get(key));
        }
        // Entries are only finished inside the loop; the map is cleared once afterward instead of
        // removing during iteration.
        activities.clear();
    }

    public void finishOthers(String activityKey){
        Set<String> keySet= activities.keySet();
        Activity keyActivity = activities.get(activityKey);
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals(activityKey)) {
                finishActivity(activities.get(key));
            }
        }
        // Rebuilds the map with only activityKey; if that key was absent, it is put back mapped to
        // null, so count() still becomes 1.
        activities.clear();
        activities.put(activityKey, keyActivity);
    }

    public void unregister(String key) {
        if (activities != null) {
            // Removes and finishes in one step; a missing key yields null, which finishActivity
            // ignores.
            finishActivity(activities.remove(key));
        }
    }

    public boolean isTopActivity(Context context) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is read, and its top activity's class name is compared with
        // the caller's class; with no ActivityManager the name is empty and the result is false.
        List<ActivityManager.RunningTaskInfo> runningTasks = (am != null ? am.getRunningTasks(1) : null);
        String topActivityClass = ((runningTasks != null ? runningTasks.get(0).topActivity.getClassName() : ""));
        if (topActivityClass.equals(context.getClass().getName())) {
            isTop = true;
        }
        return isTop;
    }

    private void finishActivity(Activity activity) {
        // Skipping activities that are already finishing lets removal run from onDestroy without a
        // second finish() call.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void logActivities() {
        if (activities != null) {
            Iterator<Activity> activityIterator = activities.values().iterator();
            while (activityIterator.hasNext()) {
                Activity activity = activityIterator.next();
                Logger.msg("aaa"+activity.getLocalClassName());
            }
        }
    }

    public void onActivityRemoved(Activity activity,String tag) {
        //只要有一个 Activity 关闭时，就检查下是否还有有效的 Activity
        ActivityRegistry.getInstance().unregister(tag);
        // The tag was removed just above, so the count excludes the closing activity; e.g. with
        // the payment key and one other registered, removing the payment key leaves 1 and the view
        // stays hidden, while removing the last leaves 0 and shows it.
        if (ActivityRegistry.getInstance().count() > 0 ) {
            YTSDKManager.getInstance(activity);
            YTSDKManager.hidFloatView();
        }else {
            YTSDKManager.getInstance(activity);
            YTSDKManager.showFloatView();
        }
    }

}
