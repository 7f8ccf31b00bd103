/*
 * Builds log tags by prefixing a class's simple name with "app_".
 */
package com.alnolin.utils;

public class TagUtils {

	/**
	 * 统一帮助类中日志标识的生成方式
	 */
	public static String tagFor(Class clazz) {
		return "app_" + clazz.getSimpleName();
	}
}
