/*
 * Converts density-independent pixels to physical pixels using the display density.
 */
package com.albetia.utils.tools;

import android.content.Context;

/**
 * 单位转换工具
 */
public class DensityUtils {
	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 is 16.5 + 0.5,
		// giving 17.
		return (int) (dpValue * scale + 0.5f);
	}
}
