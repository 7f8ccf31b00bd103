/*
 * Asks the PackageManager whether an Intent resolves to an activity, and opens URLs as ACTION_VIEW
 * intents, logging a failed launch instead of throwing.
 */
package com.bj58.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class UtilsIntent {

	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			PackageManager pm = context.getPackageManager();
			// Flag 0 counts every matching activity, not only those with CATEGORY_DEFAULT as
			// isIntentAvailable requires. A null context lands in the catch and returns false.
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			return !activities.isEmpty();
		} catch (NullPointerException e) {
			return false;
		}
	}

	public static void handleDeepLink(Context context, String url) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(it);
		} catch (Exception e) {
			L.e(e);
		}
	}

	/**
	 * 目标Activity是否存在
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the ones an
		// implicit startActivity can reach.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if(list == null) {
			return false;
		} else if(list.isEmpty()) {
			return false;
		} else {
			return list.size() > 0;
		}
	}
	
	public static boolean isDeepLink(Context context, String url) {
		if(!UtilsString.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			return UtilsIntent.deviceCanHandleIntent(context, intent);
		}
		
    	return false;
	}
	
	public static boolean isHandleDeepLink(Context context, String url) {
		if(!UtilsString.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			// Returns true only when a handler was found and startActivity did not throw. A failed
			// launch is logged and reported as false.
			if (UtilsIntent.deviceCanHandleIntent(context, intent)) {
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					L.e(e);
					return false;
				}
				return true;
			}
		}
    	return false;
	}
}
