/*
 * Produces one RequestTask per request, using the executor the RequestBuilder holds at that
 * moment, so a later build changes the executor for tasks made afterwards.
 */
package com.dortefen.commoncode.network.rx.call.task;

import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.RequestBuilder;
import com.dortefen.commoncode.network.rx.RequestTask;
import com.dortefen.commoncode.network.rx.Task;
import com.dortefen.commoncode.network.rx.call.CallFactory;

/**
 * 请求任务工厂
 */
public class TaskFactory implements CallFactory {

    private RequestBuilder builder;

    public TaskFactory(RequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public <T> Task<T> createCall(Request2<T> request) {
        return new RequestTask<>(builder.getExecutor(), request);
    }
}
