package com.dortefen.commoncode.network;

/**
 * 没有网络连接
 */
public class NoConnectionError extends NetworkError {
}
