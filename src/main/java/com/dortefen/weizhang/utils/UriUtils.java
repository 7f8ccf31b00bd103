package com.dortefen.weizhang.utils;

import android.net.Uri;

public class UriUtils {

	/**
	 * if url is null, will use "" instead
	 */
	public static Uri parseUri(String url) {
		// Null becomes an empty Uri, so Uri.parse never receives null.
		if (url == null) {
			url = "";
		}
		return Uri.parse(url);
	}
}
