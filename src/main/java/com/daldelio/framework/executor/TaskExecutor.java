/*
 * Process-wide singleton around a cached thread pool; execute hands each runnable to the pool
 * without waiting for it.
 */
package com.daldelio.framework.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器：任务在线程池中运行，不占用主线程
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    /**
     * A cached pool starts new threads as needed and reuses idle ones, so tasks never wait behind
     * one another.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
