/*
 * Shared entry point for Volley requests: one lazily created instance owns a RequestQueue built
 * from UtilsToolsParam's context. sendRequest, sendGet and sendPost wrap a ResultCallback in
 * Volley listeners and build a GsonRequest carrying a cookie string of device, app, city and user
 * fields. They then queue that request, and results arrive through the callback, which may be
 * null.
 */
package com.bj58.android.http.volley;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VolleyUtil {

    private final RequestQueue requestQueue;
    private final Context context;
    /**
     * Created on the first getInstance or getInstanceWithContext call and reused afterwards.
     */
    private static VolleyUtil instance;

    private VolleyUtil(Context context) {
        this.context = context;
        // A null HttpStack lets Volley choose its default stack.
        requestQueue = Volley.newRequestQueue(this.context, null);
    }

    public static VolleyUtil getInstance() {
        if (instance == null) {
            instance = new VolleyUtil(UtilsToolsParam.getParamContext());
        }
        return instance;
    }

    @Deprecated
    public static VolleyUtil getInstanceWithContext(Context context) {
        if (instance == null) {
            instance = new VolleyUtil(UtilsToolsParam.getParamContext());
        }
        return instance;
    }

    /**
     * Appends each entry as an encoded query parameter, in the map's iteration order, and keeps
     * any query already in baseUrl. Example: base list with key a and value "1 2" gives
     * list?a=1%202. params must not be null.
     */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        android.net.Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.toString();
    }

    /**
     * Rebuilt for every request, so city and user changes show up at once. Each pair is written as
     * name=value followed by "; ", including after the last pair. Values are not encoded, and the
     * HashMap fixes no order.
     */
    private String buildCookie() {
        Map<String, String> cookie = new HashMap<>();
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        // Example: model M1 and release 13 give ua "M1_android_13", with the quotes included.
        String phoneTag = "\"" + model + "_" + "android" + "_" + version + "\"";
	    cookie.put("jxedtapp", "android");//当前apk标识
        cookie.put("appId", UtilsToolsParam.getAppid());//当前apk标识
        cookie.put("channel", UtilsToolsParam.getChannel());//渠道
        cookie.put("os", "android");//当前系统类型
        cookie.put("osv", version);//操作系统的版本
        cookie.put("cityid", UtilsToolsParam.getCityId());//当前城市id
        cookie.put("pl_imei", UtilsDevice.getImei(context));//设备唯一标识
        cookie.put("cversion", UtilsDevice.getVersionString());//版本号
        cookie.put("productorid", UtilsToolsParam.getProductId() + "");
        cookie.put("devices", model);//机型
        cookie.put("userid",UtilsToolsParam.getUserId());
        cookie.put("ua", phoneTag);//用户机型操作系统
        StringBuilder cookies = new StringBuilder();
        for (String s : cookie.keySet()) {
            cookies.append(s).append("=").append(cookie.get(s)).append("; ");
        }
        return cookies.toString();
    }

    public void addRequest(Request request) {
        L.i("VolleyUtil", "url = " + request.getUrl());
        // Volley runs the request on its own threads and delivers the listener callbacks on the
        // main thread.
        requestQueue.add(request);
    }

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFail(VolleyError error);
    }

    /**
     * Only GET and POST build a request. A non-null headers map from the caller is used as the
     * request's headers on each getHeaders call.
     */
    public <T, P extends RequestParams2> void sendRequest(P request, Class<T> responseClass, final ResultCallback<T> callback, final Map<String,String> headers) {
        GsonRequest<T> gsonRequest = null;
        Response.Listener<T> onSuccess = new Response.Listener<T>() {
            @Override
            public void onResponse(T object) {
                // A null callback means the result is dropped.
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }
        };
        Response.ErrorListener onFail = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        };
        switch (request.getMethod()) {
            case Request.Method.GET:
                // The anonymous subclass lets getHeaders reach the caller's headers map from
                // sendRequest.
                gsonRequest = new GsonRequest<T>(request.getUrl(), responseClass, onSuccess, onFail, buildCookie()) {
                    @Override
                    public Map<String, String> getHeaders() {
                        if (headers == null) {
                            return super.getHeaders();
                        } else {
                            // The common headers go in last, so on a shared key such as Cookie
                            // they replace the caller's value. The caller's map itself is
                            // modified.
                            headers.putAll(super.getHeaders());
                            return headers;
                        }
                    }
                };
                break;
            case Request.Method.POST:
                gsonRequest = new GsonRequest<T>(request.getUrl(), responseClass, onSuccess, onFail, request.getPostParams(), buildCookie()) {
                    @Override
                    public Map<String, String> getHeaders() {
                        if (headers == null) {
                            return super.getHeaders();
                        } else {
                            headers.putAll(super.getHeaders());
                            return headers;
                        }
                    }
                };
                break;
        }
        addRequest(gsonRequest);
    }


    /**
     * Params go into the query string through buildUrl. The request is queued directly, without
     * addRequest's URL log.
     */
    public <T> void sendGet(String url, Class<T> responseClass, Map<String, String> params, final ResultCallback<T> callback){
        String urlWithParams = buildUrl(url, params);
        GsonRequest<T> getRequest = new GsonRequest<T>(urlWithParams, responseClass,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        }, buildCookie());
        requestQueue.add(getRequest);
    }

    /**
     * Params become the form body of a POST built through the second GsonRequest constructor.
     */
    public <T> void sendPost(String url,Class<T> responseClass, Map<String, String> params, final  ResultCallback<T> callback){
        GsonRequest postRequest = new GsonRequest<T>(url, responseClass,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
                }, params ,buildCookie());
        addRequest(postRequest);
    }



}
