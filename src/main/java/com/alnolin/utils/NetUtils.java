/*
 * Reports the active network's type name, or the extra info of a mobile connection, and returns an
 * empty string when nothing is connected or the lookup throws.
 */
package com.alnolin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {

	public static final String getNetworkType(Context context) {
		String mType = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				String typeName = info.getTypeName();
				mType = typeName;
				if ("MOBILE".equalsIgnoreCase(typeName)) {
					mType = info.getExtraInfo();
					if (mType == null) {
						// Example: a mobile link with no extra info yields the type name followed
						// by "#[]", such as "MOBILE#[]".
						mType = typeName + "#[]";
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error("NetUtils", "getNetType", e);
		}
		LogUtils.info("NetUtils", "networkType:" + mType);
		return mType == null ? "" : mType;
	}
}
