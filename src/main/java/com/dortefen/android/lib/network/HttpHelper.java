package com.dortefen.android.lib.network;

/**
 * 旧名字, 同 {@link HttpRequestExecutor}
 */
public class HttpHelper extends HttpRequestExecutor {
}
