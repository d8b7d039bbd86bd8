/*
 * A singleton that hands Runnables to YTAppService.threadPool, so every task runs on that shared
 * pool.
 */
package com.game.sdk.utils;

import com.game.sdk.YTAppService;

/**
 * 后台任务，交给 SDK 共用的线程池 YTAppService.threadPool
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        YTAppService.threadPool.execute(task);
    }
}
