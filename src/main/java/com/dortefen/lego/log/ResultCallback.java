/*
 * Receives the server's response string after an upload attempt.
 */
package com.dortefen.lego.log;

/**
 * 回调接口，返回服务端的响应字符串
 */
public interface ResultCallback {

    void onResult(String result);
}
