/*
 * Only the exact lowercase string "true" counts as true; null and "TRUE" give false.
 */
package com.dortefen.lego.service;

public class ConfigValueUtils {
	
	public static boolean isTrue(String value){
		return "true".equals(value);
	}
}
