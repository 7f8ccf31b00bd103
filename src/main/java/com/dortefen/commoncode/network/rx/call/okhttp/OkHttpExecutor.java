/*
 * Wraps one shared OkHttpClient that carries a LoggingInterceptor in both of the paths that create
 * it. execute runs a CallResult's request blocking and stores the response or error back into it
 * instead of throwing.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import com.dortefen.commoncode.network.toolbox.HeaderProvider;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求执行器
 */
public class OkHttpExecutor {

    /**
     * Static and shared. Whichever of setClient or the singleton's constructor runs first fixes
     * it, and later setClient calls have no effect.
     */
    private static OkHttpClient client;
    /**
     * Provides the headers OkHttpTask adds to each request. It has no default, so it must be set
     * before a task runs.
     */
    private HeaderProvider listener;

    private OkHttpExecutor() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }
    }

    /**
     * The given client is rebuilt through newBuilder with the interceptor added, so the caller's
     * own client object is left unchanged.
     */
    public static void setClient(OkHttpClient client) {
        if (OkHttpExecutor.client == null) {
            OkHttpExecutor.client = client.newBuilder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }
    }

    public static final OkHttpExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public HeaderProvider getListener() {
        return listener;
    }

    public void setListener(HeaderProvider listener) {
        this.listener = listener;
    }

    private static class SingletonHolder {
        private static final OkHttpExecutor INSTANCE = new OkHttpExecutor();
    }

    /**
     * 包装请求，生成 Call 请求
     *
     * @param callResult 回调结果数据
     * @return okhttp3请求回调对象
     */
    private Call newCall(CallResult callResult) {
        if (callResult == null) {
            return null;
        }

        Request request = callResult.getRequest();
        if (request == null) {
            return null;
        }
        // 加入对 client 的同步
        synchronized (client) {
            return client.newCall(request);
        }
    }

    /**
     * 执行请求获取返回
     *
     * @param callResult 回调结果数据
     */
    public void execute(CallResult callResult) {
        // Every failure, including a missing request, ends up in callResult.getError, which the
        // caller checks instead of catching.
        Call call = newCall(callResult);
        if (call == null) {
            callResult.setError(new Exception(OkHttpExecutor.class.getSimpleName()
                    + ":call is empty!"));
            return;
        }
        callResult.setCall(call);

        try {
            // 执行网络请求，获取请求返回
            Response response = call.execute();
            callResult.setResponse(response);
        } catch (Exception e) {
            callResult.setError(e);
        }
    }
}
