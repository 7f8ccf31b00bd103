/*
 * Holds an HTTP status, headers, body stream and length. The parser reads the stream, and
 * parseResponse returns whatever ends up in data.
 */
package com.dortefen.commoncode.network.rx;

import java.io.InputStream;
import java.util.Map;

/**
 * 网络请求返回回复
 */
public class Response<T> {

    // 状态码
    public int statusCode;
    // 输入流
    public InputStream stream;
    // 字节数
    public long contentLength;
    // 解析数据
    public T data;
    public Map<String, String> headers;

    public Response(){

    }

    public Response(int statusCode, Map<String, String> headers, InputStream stream, long contentLength) {
        this.statusCode = statusCode;
        this.stream = stream;
        this.contentLength = contentLength;
        this.headers = headers;
    }
}
