/*
 * Device and display helpers layered over DeviceUtils. The three dp conversions are aliases of one
 * CommonUtils call, and getScreenInfo adds display metrics to the inherited resolution string.
 */
package com.alnolin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dortefen.android.lib.commons.CommonUtils;

/**
 * 屏幕与设备信息, 分辨率与 MAC 同 {@link com.dortefen.lego.utils.DeviceUtils}
 */
public class DensityUtils extends com.dortefen.lego.utils.DeviceUtils {

	public static int dip2px(Context context, int dip) {
		return CommonUtils.dip2px(context, dip);
	}

	public static int dp2px(Context context, int dip) {
		return CommonUtils.dip2px(context, dip);
	}

	public static int dpToPx(Context context, int dip) {
		return CommonUtils.dip2px(context, dip);
	}

	public static String getDeviceId(Context context) {
		return CommonUtils.getDeviceId(context);
	}

	/**
	 * 如 1080*1920 density=3.0 dpi=480
	 */
	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// density is the float scale factor and densityDpi is the integer dpi; on Android
		// densityDpi is density times 160, so 3.0 pairs with 480.
		return getResolution(context) + " density=" + dm.density + " dpi=" + dm.densityDpi;
	}
}
