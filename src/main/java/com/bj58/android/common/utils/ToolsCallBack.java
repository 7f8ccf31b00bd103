/*
 * Lets the host app report whether night mode is on.
 */
package com.bj58.android.common.utils;

/**
 * 用于跟进项目定义的一些变量，比如是否是夜间模式。
 *
 */
public interface ToolsCallBack {
	boolean isNightMode();
}
