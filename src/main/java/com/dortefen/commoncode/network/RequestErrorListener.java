package com.dortefen.commoncode.network;

/**
 * 接收请求的队列 (ImageLoader 把图片请求交给它)
 */
public interface RequestErrorListener {

    void add(Request<?> request);
}
