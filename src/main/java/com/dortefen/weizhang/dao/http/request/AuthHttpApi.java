/*
 * Request executor that registers an interceptor on its HTTP client. Every request that client
 * sends then gets a gzip/deflate Accept-Encoding header plus the headers RequestHeaderUtils adds
 * from the context.
 */
package com.dortefen.weizhang.dao.http.request;

import android.content.Context;

import com.dortefen.android.lib.network.parse.HttpRequestExecutor;
import com.dortefen.weizhang.utils.RequestHeaderUtils;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 授权Api
 */
public class AuthHttpApi extends HttpRequestExecutor {

    public static String TAG = "HttpApiWithAuth";

    /**
     * Kept for the interceptor, which reads it only when a request runs, after construction has
     * finished.
     */
    private final Context context2;

    /**
     * 初始化
     */
    public AuthHttpApi(DefaultHttpClient client, String baseUrl, Context context) {
        super(client, baseUrl, context);
        this.context2 = context;
        // Field initialisers run right after super returns, so requestInterceptor is already
        // non-null here.
        client.addRequestInterceptor(requestInterceptor);
    }

    /** * 给httpclient 设置interceptor */  
    public HttpRequestInterceptor requestInterceptor=new HttpRequestInterceptor() {
        @Override
        public void process(HttpRequest request, HttpContext context) {
            request.setHeader("Accept-Encoding", "gzip,deflate");
            RequestHeaderUtils.applyHeaders(context2, request);
        }
    };

}
