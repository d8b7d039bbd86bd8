/*
 * Buffers touch events and uploads them in batches. recordTouch reads the MotionEvent on the
 * caller's thread and schedules the rest on TaskScheduler. That scheduled work loads config on
 * first use, starts the periodic flush once and appends events until the upload cap is reached.
 * flush swaps out the buffer, wraps the events with device, app and session identifiers,
 * transforms the JSON through SMSDK.v3 and posts the result. The buffer, sequence number, flush
 * count and scheduled flag are shared between these scheduled runnables.
 */
package com.ishumei.collect;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.ishumei.config.CloudConfig;
import com.ishumei.config.CloudConfigManager;
import com.ishumei.config.SessionInfo;
import com.ishumei.dfp.SMSDK;
import com.ishumei.env.AppInfo;
import com.ishumei.net.HttpClient;
import com.ishumei.net.RequestConfig;
import com.ishumei.smantifraud.SmAntiFraud;
import com.ishumei.task.TaskScheduler;
import com.ishumei.util.DataUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCollector {

    /**
     * Replaced by a fresh list on each flush instead of being cleared.
     */
    private ArrayList<TouchEvent> events = new ArrayList<>();
    /**
     * Keeps increasing across batches, since flush never resets it.
     */
    private int seq = 0;
    /**
     * Number of non-empty flushes. Once it reaches the config's maximum, recordTouch stops
     * buffering, but the periodic flush keeps running.
     */
    private int count = 0;
    /**
     * Loaded on the first recorded touch and kept afterwards.
     */
    private CloudConfig config;
    /**
     * Ensures the periodic flush is scheduled only by the first recorded touch.
     */
    private boolean scheduled = false;

    private EventCollector() {
    }

    public static EventCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final EventCollector INSTANCE = new EventCollector();
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            try {
                flush();
            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * Does nothing when the buffer is empty. count rises before anything is built, so a batch
     * still counts toward the cap if encoding fails or yields an empty payload.
     */
    private void flush() throws IOException, JSONException {
        if (events.size() > 0) {
            count++;
            JSONObject requestObj = new JSONObject();
            requestObj.put("smid", SmAntiFraud.getDeviceId());
            requestObj.put("appId", SmAntiFraud.options.getAppId());
            requestObj.put("appname", AppInfo.getInstance().getAppName());
            requestObj.put("sessionId", SessionInfo.sessionId);

            // Swapping references lets new events go into a fresh list while the old batch is
            // serialized.
            List<TouchEvent> copy = events;
            events = new ArrayList<TouchEvent>();
            JSONArray array = new JSONArray();
            for (TouchEvent e : copy) {
                array.put(DataUtils.toJson(e));
            }
            requestObj.put("wevent", array);

            String payload = SMSDK.v3(SessionInfo.context,
                    requestObj.toString(),
                    SmAntiFraud.options.getPublicKey(),
                    SmAntiFraud.options.getOrganization(),
                    SmAntiFraud.options.getChannel());


            // An empty result posts nothing, and that batch is dropped because the buffer was
            // already swapped out.
            if (!TextUtils.isEmpty(payload)) {
                RequestConfig requestConfig = RequestConfig.create(SmAntiFraud.options.getUrl(),
                        SmAntiFraud.options.getHttpsCrt(),
                        SmAntiFraud.options.isCheckCrt());
                HttpClient request = new HttpClient();
                // The payload is encoded with the platform default charset, and the URL string is
                // passed where HttpRequest passes a callback.
                request.setConfig(requestConfig)
                        .post(payload.getBytes(), null, SmAntiFraud.options.getUrl());
            }
        }
    }

    /**
     * Reschedules itself in finally, so an exception in flush does not stop the cycle. The
     * interval is multiplied by 1000, so 30 becomes 30000.
     */
    Runnable periodicFlush = new Runnable() {
        @Override
        public void run() {
            try {
                flush();
            } catch (Exception e) {

            } finally {
                TaskScheduler.getInstance().schedule(this, 6, config.getUploadInterval() * 1000, false);
            }
        }
    };

    /**
     * A null event is recorded with action name "" and pressure and size of -1. The values are
     * copied into finals so the runnable does not hold the MotionEvent.
     */
    public void recordTouch(final String method, final String target, MotionEvent e) {
        int action = -1;
        float pressure = -1;
        float size = -1;
        if(e != null) {
            action = e.getAction();
            pressure = e.getPressure();
            size = e.getSize();
        }
        final int actionCode = action;
        final float press = pressure;
        final float eventSize = size;
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    config = CloudConfigManager.getInstance().getConfig();
                }
                if (scheduled == false) {
                    TaskScheduler.getInstance().schedule(periodicFlush, 6, config.getUploadInterval() * 1000, false);
                    scheduled = true;
                }
                if (count < config.getMaxUploads()) {
                    String actionName;
                    // Only down, up and move are named, and any other action, such as cancel, is
                    // stored as "".
                    switch (actionCode) {
                        case MotionEvent.ACTION_DOWN:
                            actionName = "Down";
                            break;
                        case MotionEvent.ACTION_UP:
                            actionName = "Up";
                            break;
                        case MotionEvent.ACTION_MOVE:
                            actionName = "Move";
                            break;
                        default:
                            actionName = "";
                    }
                    TouchEvent ev = new TouchEvent();
                    ev.setSeq(seq++);
                    ev.setMethod(method);
                    ev.setAction(actionName);
                    ev.setTarget(target);
                    ev.setPressure(press);
                    ev.setSize(eventSize);
                    ev.setTime(System.currentTimeMillis());
                    events.add(ev);
                    // Reaching the batch size queues an immediate flush, so with a batch size of
                    // 10 the tenth buffered event triggers it.
                    if (events.size() >= config.getBatchSize()) {
                        TaskScheduler.getInstance().post(flushTask, 6);
                    }
                }
            }
        }, 6, 0, false);
    }
}
