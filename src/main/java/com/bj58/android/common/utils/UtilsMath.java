/*
 * Returns a uniform random int from min to max inclusive; (1,3) gives 1, 2 or 3.
 */
package com.bj58.android.common.utils;

public class UtilsMath {
	public static int nextInt(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}
}
