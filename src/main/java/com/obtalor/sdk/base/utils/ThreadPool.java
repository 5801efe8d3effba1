package com.obtalor.sdk.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool of background threads for the SDK's network and file work.
 */
public class ThreadPool {
    private static ExecutorService threadPool;

    /**
     * Synchronized so two first callers cannot each create a pool. The cached pool is made once
     * and shared, and it adds threads as work needs them.
     */
    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }
}
