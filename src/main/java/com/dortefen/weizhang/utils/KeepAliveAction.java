package com.dortefen.weizhang.utils;

/**
 * 后台时保持活动动作触发，不销毁 webview
 */
public class KeepAliveAction {
}
