/*
 * Passes each request and its headers to DebugFlags.log before sending, and the response and its
 * headers after. OkHttpExecutor adds it to its client.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import com.dortefen.commoncode.network.DebugFlags;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        DebugFlags.log(String.format("request = %s\nheaders = %s",
                request.toString(),
                request.headers().toString()));

        // If proceed throws, the exception propagates and only the request is logged.
        Response response = chain.proceed(request);

        DebugFlags.log(String.format("response = %s\nheaders = %s",
                response.toString(),
                response.headers().toString()));
        return response;
    }
}
