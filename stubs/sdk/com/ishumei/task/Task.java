/*
 * Stand-in for the anti-fraud SDK's task (not served by any registry): execute runs run() now on
 * the caller's thread, or, when async, on the scheduler's task queue (queue 1), after the delay,
 * or on the main thread; a run that throws is tried again up to the given number of retries, and
 * the last failure is logged when asked. Its state is private, so the callers' anonymous
 * subclasses see their own outer names. Written from this project's callers only.
 */
package com.ishumei.task;

import com.ishumei.util.Logger;

public abstract class Task implements Runnable {

    private static final int QUEUE = 1;
    private final boolean async;
    private final int retries;
    private final boolean mainThread;
    private final long delayMillis;
    private final boolean logFailure;

    public Task(boolean async, int retries, boolean mainThread, long delayMillis, boolean logFailure) {
        this.async = async;
        this.retries = retries;
        this.mainThread = mainThread;
        this.delayMillis = delayMillis;
        this.logFailure = logFailure;
    }

    public Task(boolean async, int retries) {
        this(async, retries, false, 0, true);
    }

    public void execute() {
        Runnable tries = new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        Task.this.run();
                        return;
                    } catch (RuntimeException e) {
                        if (attempt >= retries) {
                            if (logFailure) {
                                Logger.log("Task", "failed after " + (attempt + 1) + " tries: " + e);
                            }
                            return;
                        }
                    }
                }
            }
        };
        if (async || mainThread || delayMillis > 0) {
            TaskScheduler.getInstance().schedule(tries, QUEUE, delayMillis, mainThread);
        } else {
            tries.run();
        }
    }
}
