/*
 * Converts dp and sp to pixels; sp2px scales by the font density and rounds, so 14 sp at 3.0 gives
 * 42.
 */
package com.brinoto.manage.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class MyUtils {

	public static int dip2px(Context context, float dp) {
		return Util.dip2px(context, dp);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
