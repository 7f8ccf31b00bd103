/*
 * Turns a Request2 into an OkHttp Request with URL, headers, method and body, and turns the OkHttp
 * response into parsed data. buildRequest and applyHeaders feed OkHttpTask. parseResponse wraps
 * the body in a progress stream, runs the request's parser and closes the stream. The header map
 * of Request2 becomes the query string for GET and the body for other methods, while its param map
 * plus the provider headers become HTTP headers.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import android.text.TextUtils;

import com.dortefen.commoncode.network.oom.OomCollector;
import com.dortefen.commoncode.network.rx.FormPart;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.commoncode.network.rx.Response;
import com.dortefen.commoncode.network.rx.parser.ResponseParser;
import com.dortefen.commoncode.network.rx.parser.StringParser;
import com.dortefen.commoncode.network.rx.util.NetworkUtils;
import com.dortefen.commoncode.network.rx.util.ProgressInputStream;
import com.dortefen.commoncode.network.rx.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Internal;

/**
 * 请求工具
 */
public class RequestHelper<T> {

    /**
     * SneakyThrows lets the method throw the checked Throwable below without declaring it, so
     * OkHttpTask.call sees it as thrown.
     */
    @SneakyThrows
    public static <T> T parseResponse(Request2<T> request, CallResult callResult) {
        okhttp3.Response response = callResult.getResponse();
        if (response == null) {
            // 请求执行异常，给错误结果，终止执行
            throw new Throwable("response is null");
        }
        Response<T> resp = new Response<>(response.code(),
                NetworkUtils.parseHeaders(response.headers()),
                response.body().byteStream(),
                response.body().contentLength());
        try {
            if (resp.stream != null) {
                ResponseParser parser = request.getParser() != null ?
                        request.getParser() : new StringParser();
                // A 206 reply to a request whose params carry Range is a resumed download, and the
                // first number in Range is its offset. For "bytes=5000-" start is 5000, so
                // progress goes on from the bytes already in the file instead of from zero.
                if(resp.statusCode == 206 && request.getParams() != null
                        && !TextUtils.isEmpty(request.getParams().get("Range"))){
                    String rang = request.getParams().get("Range");
                    long start = 0;
                    Matcher intRegex = Pattern.compile("\\d+").matcher(rang);
                    if (intRegex.find()){
                        start = Long.parseLong(intRegex.group(0));
                    }
                    resp.stream = new ProgressInputStream(resp.stream, start ,resp.contentLength, request.getProgressCallback());
                }else{
                    resp.stream = new ProgressInputStream(resp.stream, 0,resp.contentLength, request.getProgressCallback());
                }
                try {
                    // The result is taken from resp.data, so a parser must store it there.
                    parser.parseResponse(request, resp);
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                    new OomCollector(request.getUrl(), request.getHeaders()).reportOom(oom);
                    return null;
                }
                return resp.data;
            }
        } finally {
            // Runs on every exit, including the OOM return and parser exceptions, so resp.stream
            // is closed once parsing ends. A close failure is only printed.
            try {
                // 关闭输入流
                if (resp.stream != null) resp.stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the response gives no body stream.
        return null;
    }

    /**
     * 组装请求体，生成应处理请求
     *
     * @return 待执行请求
     */
    public static Request buildRequest(Request2<?> request, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();

        if (request == null)
            return builder.build();

        // The full URL is worked out once and stored on the request. For GET (method 0) the header
        // map is appended as a query string; other methods keep the URL as it is.
        if(TextUtils.isEmpty(request.getFullUrl())){
            String url = request.getUrl();
            url = (request.getMethod() == 0)
                    ? UrlUtils.appendParams(url, request.getHeaders())
                    : url;
            request.setFullUrl(url);
        }

        builder.url(request.getFullUrl());
        builder.headers(buildHeaders(request, headers));
        // applyMethod throws IllegalStateException for a method number outside -1 to 7.
        applyMethod(builder, request);

        return builder.build();
    }

    /**
     * Returns the earlier request unchanged unless the request is resumable. Then only its headers
     * are rebuilt, so Range follows the file's current length while URL, method and body stay the
     * same.
     */
    public static Request applyHeaders(Request2 request, Request original, Map<String, String> headers) {
        if (!request.isResumable()) return original;
        return original.newBuilder()
                .headers(buildHeaders(request, headers))
                .build();
    }

    /**
     * 构造请求 RequestBody
     *
     * @param request 基础请求
     * @return okhttp3 的 RequestBody
     */
    private static RequestBody buildBody(Request2<?> request) {
        // Only methods -1, 1, 2 and 7 get a body; every other method gets null.
        int method = request.getMethod();
        // 只有方法 -1、1、2、7 带请求体
        if (method != -1 && method != 1 && method != 2 && method != 7) {
            return null;
        }
        RequestBody body;
        // A cache file takes priority: it is sent whole as an octet-stream, and the multipart flag
        // and header map are not used for the body.
        if (request.getCacheFile() != null) {
            body = RequestBody.create(MediaType.parse("application/octet-stream"), request.getCacheFile());
        } else if (request.isMultipart()) {
            // multi part，上传文件或富文本
            MultipartBody.Builder multipartBody = new MultipartBody.Builder();
            multipartBody.setType(MultipartBody.FORM);
            Map<String, String> params = request.getHeaders();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are replaced in the request's own map, so the change persists
                    // after this build.
                    if (entry.getValue() == null) {
                        entry.setValue("");
                    }
                    multipartBody.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }

            List<FormPart> parts = request.getFormParts();
            if (parts != null && !parts.isEmpty()) {
                for (FormPart part : parts) {
                    // A part with bytes sends those bytes; a part without them sends its file.
                    // Name, value and contentType are used as given.
                    if (part.getBytes() == null) {
                        multipartBody.addFormDataPart(part.getName(), part.getValue(), RequestBody.create(MediaType.parse(part.getContentType()), part.getFile()));
                    } else {
                        multipartBody.addFormDataPart(part.getName(), part.getValue(), RequestBody.create(MediaType.parse(part.getContentType()), part.getBytes()));
                    }
                }
            }
            body = multipartBody.build();
        } else {
            // form
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, String> params = request.getHeaders();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty fields here, without changing the map.
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            body = builder.build();
        }
        if (body == null) {
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
        }
        // 支持上传进度回调
        if(request.getProgressCallback() != null)
            return new ProgressRequestBody(body,request.getProgressCallback());
        else
            return body;
    }

    /**
     * 应用请求方法类型
     */
    private static void applyMethod(Request.Builder builder, Request2<?> request) {
        // Numbers map to HTTP methods: -1 and 1 POST, 0 GET, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6
        // TRACE, 7 PATCH. Only the POST, PUT and PATCH cases build a body.
        switch (request.getMethod()) {
            case -1:
            case 1:
                builder.post(buildBody(request));
                break;
            case 0:
                builder.get();
                break;
            case 2:
                builder.put(buildBody(request));
                break;
            case 3:
                builder.delete();
                break;
            case 4:
                builder.head();
                break;
            case 5:
                builder.method("OPTIONS", null);
                break;
            case 6:
                builder.method("TRACE", null);
                break;
            case 7:
                builder.patch(buildBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

    }

    /**
     * 构造请求头数据
     */
    private static Headers buildHeaders(Request2 request, Map<String, String> headers) {
        // Resumable requests store Accept-Encoding and Range in the param map, and addParam
        // replaces older values, so each build sets Range from the file's current size. A
        // 5000-byte partial file gives "bytes=5000-"; an empty or missing file adds no Range this
        // time.
        if (request.isResumable()) {
            request.addParam("Accept-Encoding", "gzip,deflate");
            File file = request.getDownloadFile();
            if (file != null && file.exists() && file.isFile() && file.length() > 0) {
                request.addParam("Range", "bytes=" + file.length() + "-");
            }
        }
        Headers.Builder builder = new Headers.Builder();
        // Param entries go first and provider headers after. Entries are appended, not replaced,
        // so a name present in both maps is sent twice. Empty keys are skipped, and null or empty
        // values become empty strings.
        Map<String,String> params = request.getParams();

        if (params != null) {
            for (String key : params.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // addLenient adds the pair without OkHttp's usual checks on header names and
                // values.
                Internal.instance.addLenient(builder, key, value);
            }
        }

        if (headers != null) {
            for (String key : headers.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = headers.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, key, value);
            }
        }
        return builder.build();

    }
}
