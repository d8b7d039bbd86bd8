/*
 * Stand-in for the anti-fraud SDK's scheduler (not served by any registry): each queue number is
 * one thread, so the tasks of a queue run one at a time in order; schedule runs a task once after
 * a delay in milliseconds, on its queue or on the main thread. A task that throws is logged.
 * Written from this project's callers only.
 */
package com.ishumei.task;

import android.os.Handler;
import android.os.Looper;

import com.ishumei.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final Map<Integer, ScheduledExecutorService> queues = new HashMap<Integer, ScheduledExecutorService>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final Runnable task, int queue, long delayMillis, boolean mainThread) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Logger.log("TaskScheduler", "task failed: " + e);
                }
            }
        };
        if (mainThread) {
            new Handler(Looper.getMainLooper()).postDelayed(guarded, delayMillis);
        } else {
            queue(queue).schedule(guarded, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public void post(Runnable task, int queue) {
        schedule(task, queue, 0, false);
    }

    private synchronized ScheduledExecutorService queue(final int queue) {
        ScheduledExecutorService executor = queues.get(queue);
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "smsdk-queue-" + queue);
                    t.setDaemon(true);
                    return t;
                }
            });
            queues.put(queue, executor);
        }
        return executor;
    }
}
