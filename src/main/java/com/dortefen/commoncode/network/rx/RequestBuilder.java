/*
 * Holds settings shared by requests. build creates the executor and returns a TaskFactory whose
 * tasks run through that executor.
 */
package com.dortefen.commoncode.network.rx;

import android.content.Context;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.rx.call.CallFactory;
import com.dortefen.commoncode.network.rx.call.okhttp.RxRequestExecutor;
import com.dortefen.commoncode.network.rx.call.task.TaskFactory;
import com.dortefen.commoncode.network.toolbox.HeaderProvider;

import rx.Scheduler;

/**
 * 请求构建器
 */
public class RequestBuilder {

    public interface Factory {
        RequestExecutor createExecutor(RequestBuilder builder);
    }

    // 请求方式
    private int method = 0;
    // 超时时间
    private long timeoutMs = 30 * 1000;
    // 请求执行器
    private RequestExecutor executor;
    // 线程调度器
    private Scheduler scheduler;
    /**
     * Holds the HeaderProvider set through setHeaderProvider and returned by getRetryPolicy.
     */
    private HeaderProvider retryPolicy;
    // 执行器工厂
    private Factory factory;
    // 应用上下文
    private Context context;

    private final static Factory DEFAULT_FACTORY = new Factory() {
        @Override
        public RequestExecutor createExecutor(RequestBuilder builder) {
            return new RxRequestExecutor(builder);
        }
    };

    /**
     * Keeps only the application context, so context must be non-null and the builder holds no
     * shorter-lived context.
     */
    public RequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public RequestBuilder setHeaderProvider(HeaderProvider policy) {
        this.retryPolicy = policy;
        return this;
    }

    public HeaderProvider getRetryPolicy() {
        return retryPolicy;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public RequestExecutor getExecutor() {
        return executor;
    }

    /**
     * 创建任务调用
     */
    public CallFactory build() {
        // A zero or negative timeout falls back to 30 seconds.
        if (timeoutMs <= 0) {
            timeoutMs = 30 * 1000;
        }

        // 设置缺省工厂
        if (factory == null) {
            factory = DEFAULT_FACTORY;
        }

        // 创建任务执行器
        executor = factory.createExecutor(this);

        NetworkHook.init(getContext());
        // Each build makes a new executor. The returned factory reads getExecutor on every
        // createCall, so building again swaps the executor for tasks created afterwards.
        return new TaskFactory(this);
    }
}
