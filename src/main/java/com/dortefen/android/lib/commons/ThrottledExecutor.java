/*
 * A process-wide Executor that forwards every command to one single-thread ExecutorService, so
 * submitted Runnables run one after another in submission order. getInstance creates the shared
 * instance lazily, under the class lock.
 */
package com.dortefen.android.lib.commons;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务逐个执行, 一次只跑一个
 */
public class ThrottledExecutor implements Executor {

    private static ThrottledExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThrottledExecutor getInstance() {
        if (instance == null) {
            instance = new ThrottledExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
