/*
 * Declares static native entry points whose code lives in the native library that the static
 * initializer loads the first time the class is used.
 */
package com.dortefen.weizhang.common;

import android.content.Context;

public class Exec {

	static {
		try {
			System.loadLibrary("weizhangExec");
		} catch (Exception e) {
		}
	}

	public Exec() {
		super();
	}

	public static native boolean init(Context context);

	public static native boolean getApkState();

	public static native byte[] encryptData(byte[] bytes, int value);

	public static native String encryptData(String dada, String type);
}
