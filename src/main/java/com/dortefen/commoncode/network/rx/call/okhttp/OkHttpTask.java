/*
 * Builds an OkHttp request from a Request2, runs it through the shared OkHttpExecutor and parses
 * the response. The CallResult is kept between calls so that a repeated call can reuse the earlier
 * request.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.Task;

import java.util.concurrent.CancellationException;

import okhttp3.Request;

/**
 * 请求任务
 */
public class OkHttpTask<T> implements Task<T> {

    private CallResult result;
    private Request2<T> request;
    private OkHttpExecutor executor;

    public OkHttpTask(OkHttpExecutor executor,Request2<T> request){
        this.executor = executor;
        this.request = request;
        result = new CallResult();
    }

    private void reset(CallResult callResult) {
        if (callResult != null) {
            callResult.setCall(null);
            callResult.setError(null);
            callResult.setRequest(null);
            callResult.setResponse(null);
        }
    }

    @Override
    public T call() throws Exception {
        // Keep one reference for the whole call, since cancel() may drop the field meanwhile.
        CallResult result = this.result;
        if (result == null) {
            throw new CancellationException();
        }

        // Checked before anything else, so no request is built while offline.
        if(!NetworkHook.getInstance().isNetworkAvailable()){
            throw new NoConnectionError();
        }

        // Read before reset clears it. On the first call it is null, so a full request is built.
        // On later calls it is the previous request, which applyHeaders reuses and gives fresh
        // headers only if the request is resumable.
        Request originRequest = result.getRequest();

        // 重置调用结果数据
        reset(result);

        // 组装请求
        Request httpRequest;
        if (originRequest == null) {
            // Headers come from the listener of the executor passed in, but the request below
            // always runs on OkHttpExecutor.getInstance().
            httpRequest = RequestHelper.buildRequest(request,executor.getListener().getHeaders(request.getUrl()));
        } else {
            httpRequest = RequestHelper.applyHeaders(request, originRequest,executor.getListener().getHeaders(request.getUrl()));
        }

        result.setRequest(httpRequest);

        // 执行请求，获取结果
        OkHttpExecutor.getInstance().execute(result);

        // A failed network call is rethrown as the stored exception. A missing response is left
        // for parseResponse to report.
        if (result.getError() != null) {
            throw result.getError();
        }

        // 解析返回，处理请求数据
        return RequestHelper.parseResponse(request, result);
    }

    @Override
    public void cancel() {
        // Cancels only when a call exists and the call is not canceled yet; the result is then
        // dropped.
        if (result != null
                && result.getCall() != null
                && !result.getCall().isCanceled()) {
            result.getCall().cancel();
            result = null;
        }
    }
}
