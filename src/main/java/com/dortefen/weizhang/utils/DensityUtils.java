/*
 * Converts dp values to pixels with the app display density, rounding to nearest: 3dp at density
 * 1.5 gives 5.
 */
package com.dortefen.weizhang.utils;

import com.dortefen.weizhang.Application;

public class DensityUtils {

	public static int dipToPx(float dp) {
		float density = Application.getAppContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
