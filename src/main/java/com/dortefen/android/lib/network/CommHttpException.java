/*
 * Checked exception for a failed request, which can also carry the server's response text.
 */
package com.dortefen.android.lib.network;

/**
 * 请求失败: 连不上, 无网络或服务器返回错误状态
 */
public class CommHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the message-only constructor is used.
     */
    private String mExtra;

    public CommHttpException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * extra 是服务器返回的内容
     */
    public CommHttpException(String detailMessage, String extra) {
        super(detailMessage);
        this.mExtra = extra;
    }

    /**
     * 记下请求地址和原因, 返回自身以便直接 throw
     */
    public CommHttpException sendLogToService(String logType, String logMsg) {
        // logType becomes the log tag and logMsg the message, at warn level.
        com.dortefen.android.lib.commons.Logger2.warn(logType, logMsg);
        return this;
    }
}
