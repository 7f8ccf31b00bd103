package com.dortefen.webcache;

import com.dortefen.weizhang.Application;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where a cached web page is kept: one file per URL, named by the URL's MD5, under the app's
 * cache directory.
 */
public class WebCacheUtil {

	public static File getCacheFile(String url) {
		File dir = new File(Application.getAppContext().getCacheDir(), "webcache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, md5(url));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
