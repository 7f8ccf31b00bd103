/*
 * Keeps the chosen server environment in a public mutable static that setCurrentServerEnv
 * overwrites, with test as the default. isDev and isTest compare it exactly, so null, empty or any
 * other value makes both of them false.
 */
package com.bj58.android.common.utils;

import android.text.TextUtils;

/**
 * 判断当前使用的是测试、开发还是正式服务器。 通过setCurrentServerEnv()方法进行设置。
 * 若当前服务器不为测试或开发服务器，则视为正式服务器。
 */
public class UtilsEnv {
	public final static String SERVER_ENV_TEST = "test";
	public final static String SERVER_ENV_FORMAL = "formal";
	public final static String SERVER_ENV_DEV = "dev";
	public static String CURRENT_SERVER_ENV = SERVER_ENV_TEST;

	public static boolean isDev() {
		if (TextUtils.isEmpty(CURRENT_SERVER_ENV)) {
			// 默认是正式服务器
		}

		return SERVER_ENV_DEV.equals(CURRENT_SERVER_ENV);
	}

	public static boolean isTest() {
		if (TextUtils.isEmpty(CURRENT_SERVER_ENV)) {
			// 默认是正式服务器
		}

		return SERVER_ENV_TEST.equals(CURRENT_SERVER_ENV);
	}

	public static void setCurrentServerEnv(String str) {
		CURRENT_SERVER_ENV = str;
	}
}
