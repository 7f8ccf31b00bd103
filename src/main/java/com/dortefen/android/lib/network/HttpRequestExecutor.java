/*
 * Runs Apache HttpClient requests with optional retries and routes them through the system proxy
 * on wap access points. setApnName stores an APN name and maps it to a numeric apnType. applyProxy
 * reads that before every attempt and either sets or removes the request's default-proxy
 * parameter. execute loops over executeOnce and asks shouldRetry whether to go again. It then
 * either throws the last IOException or returns the response in a two-element array. All of this
 * state is static and shared by every caller, as is the connectivity flag refreshNetworkState
 * stores for isNetworkAvailable.
 */
package com.dortefen.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 功能描述：http请求数据，获取http响应
 * 
 */
public class HttpRequestExecutor {
    /**
     * wap接入点
     */
    private static String apnName;
    /**
     * wap类型响应配置变量
     */
    private static int apnType = 0;

    /**
     * 重试次数
     */
    private static final int RETRY_COUNT = 2;
    /**
     * Written only by refreshNetworkState, and false until that has been called.
     */
    private static boolean networkAvailable;

    public static int getApnType() {
        return apnType;
    }

    /**
     * 功能描述:设置连接点
     * 
     * @param apn
     */
    public static void setApnName(String apn) {
        apnName = apn;
        int apntype = 0;
        // An empty or null name resets the type to 0 but is still stored; matching is
        // case-insensitive, and any unlisted name also maps to 0.
        if (apn == null || apn.length() == 0) {
            apnType = 0;
            return;
        }
        apn = apn.toLowerCase();
        if ("cmwap".equals(apn)) {
            apntype = 1;
        } else if ("uniwap".equals(apn)) {
            apntype = 3;
        } else if ("ctwap".equals(apn)) {
            apntype = 5;
        } else if ("3gwap".equals(apn)) {
            apntype = 7;
        }

        if (apnType != apntype) {
            apnType = apntype;
        }
    }

    public static void applyProxy(HttpRequestBase httpRequest) {
        // These four codes are exactly the ones setApnName produces; any other type removes a
        // proxy left from an earlier attempt or APN.
        if (apnType == 1 || apnType == 3 || apnType == 5 || apnType == 7) {
            Logger2.info("apn------------" + apnType);
            setProxy(httpRequest);
        } else {
            clearProxy(httpRequest);
        }
    }

    /**
     * 功能描述:网络连接状态检测
     * 
     * @param context 上下文
     * @return true：网络正常 false：网络异常
     */
    public static boolean refreshNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as available, whatever its connection state; no active network
        // gives false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            Logger2.info("Network Type  = "
                    + info.getTypeName());
            Logger2.info("Network State = "
                    + info.getState());
            networkAvailable = true;
        } else {
            Logger2.warn("Network unavailable");
            networkAvailable = false;
        }
        return networkAvailable;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * 功能描述:是否需要请求重试
     * 
     * @param exception 异常
     * @param executionCount 执行次数
     * @param response http响应包
     * @return true：需要重试请求 false:不需要 重试请求
     */
    private static boolean shouldRetry(Exception exception, int executionCount,
            HttpResponse response, boolean retryGatewayError) {

        // 如果请求次数达到了重试次数，就不再重复请求
        if (executionCount >= RETRY_COUNT) {
            // Count starts at 1 and RETRY_COUNT is 2, so only the first attempt can ask for a
            // retry and a request runs at most twice.
            return false;
        }

        if (exception instanceof NullPointerException) {
            return true;
        }

        if (exception instanceof NoHttpResponseException) {
            return true;
        }

        if (exception instanceof ConnectTimeoutException) {
            return true;
        }

        if (exception instanceof SocketException) {
            return true;
        }

        // Only the four network exception types above retry; any other exception ends the loop.
        if (exception != null) {
            return false;
        }

        // A response that completed without error is still retried when its Content-Type contains
        // vnd.wap.wml past the first character.
        Header contentType = response.getEntity() != null
                ? response.getEntity().getContentType() : null;
        if (contentType != null) {
            String value = contentType.getValue();
            if (value != null) {
                if (value.indexOf("vnd.wap.wml") > 0) {
                    return true;
                }
            }
        }

        StatusLine statusLine = response.getStatusLine();
        // Only 502 (when retryGatewayError is set) and 307 are retried; every other status is
        // returned as is.
        switch (statusLine.getStatusCode()) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
                return false;
            case 502:
                return retryGatewayError;
            case 307:
                return true;
        }

        return false;
    }

    /**
     * 功能描述:设置代理
     * 
     * @param request http请求包
     */
    private static void setProxy(HttpRequestBase request) {
        String proxyHost = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();

        // Nothing is set when the platform reports no proxy host or port -1, so any proxy
        // parameter already on the request stays.
        if (!TextUtils.isEmpty(proxyHost) && port != -1) {
            HttpHost proxy = new HttpHost(proxyHost, port);
            request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    proxy);
        }
    }

    /**
     * 功能描述:清除代理
     * 
     * @param request http请求包
     */
    private static void clearProxy(HttpRequestBase request) {
        request.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }




    /**
     * 功能描述:执行http请求
     * 
     * @param httpclient 客户端
     * @param request 请求包
     * @return 返回响应包 返回值 response
     * @throws IOException IO流异常
     */
    public static Object[] execute(HttpClient httpclient, HttpRequestBase request)
            throws IOException {
        // Passes false, so a 502 is not retried.
        return execute(httpclient, request, false);
    }

    /**
     * 功能描述:执行http请求
     * 
     * @param httpclient 客户端
     * @param request 请求包
     * @return 返回响应包 返回值 response
     * @throws IOException IO流异常
     */
    public static Object[] execute(HttpClient httpclient, HttpRequestBase request,
            boolean retryGatewayError) throws IOException {
        // Retries happen only if the request parameter "com.dortefen.has-retry" is true. By default
        // there is a single attempt.
        boolean hasRetry = request.getParams().getBooleanParameter(
                "com.dortefen.has-retry", false);

        HttpResponse response = null;
        int count = 1;
        Exception exception;
        while (true) {
            try {
                // The proxy is reapplied on each pass, so a new apnType set between attempts takes
                // effect.
                applyProxy(request);
                response = executeOnce(httpclient, request);
                exception = null;
            } catch (Exception ex) {
                exception = ex;
            }

            boolean needRetry = true;
            try {
                needRetry = HttpRequestExecutor.shouldRetry(exception, count, response,
                        retryGatewayError);
            } catch (NullPointerException e) {
                // A NullPointerException thrown inside shouldRetry becomes the recorded exception;
                // it is not an IOException, so it is not thrown below.
                exception = e;
            }

            Logger2.info("url=" + request.getURI() + ";count=" + count + "; exception="
                    + exception);

            if (!hasRetry || !needRetry) {
                break;
            }

            // The entity of the discarded response is consumed so its connection goes back to the
            // pool before the next attempt.
            if (response != null) {
                try {
                    response.getEntity().consumeContent();
                } catch (Exception ex) {
                    // ignore
                }
            }

            try {
                // Waits 200 ms between attempts.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }

            count++;
        }

        // Only an IOException reaches the caller, after the request is aborted; any other
        // exception yields a returned array whose response may be null.
        if (exception instanceof IOException) {
            request.abort();
            throw ((IOException) exception);
        }

        // The second slot is always null.
        return new Object[] { response, null };
    }

    /**
     * 功能描述:获取连接点
     * 
     * @return 返回连接点 String
     */
    public static String getApnName() {
        return apnName;
    }
    
    /**
     * 功能描述:执行一次http请求
     * 
     * @param httpclient http客户端
     * @param request 请求包
     * @return 返回响应包 HttpResponse
     */
    private static HttpResponse executeOnce(HttpClient httpclient,
            HttpRequestBase request) throws IOException {

        // Closes pooled connections whose keep-alive time has passed before each attempt.
        httpclient.getConnectionManager().closeExpiredConnections();
        HttpResponse res = httpclient.execute(request);
        return res;
    }
}
