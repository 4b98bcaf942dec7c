/*
 * Static helpers for the status bar and for rounding. The status-bar height comes from the
 * platform dimension with a fixed fallback, changeTran toggles the light-status-bar flag, and
 * dataTwo rounds half up to two decimals.
 */
package com.brinoto.manage.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * 状态栏与数值工具
 */
public class CommonUtil {

	/** Status-bar height in px from android:dimen/status_bar_height, 75 when unknown. */
	public static int getStatusBarHeight(Context context) {
		// getIdentifier returns 0 when the platform has no such dimension, which falls through to
		// the default.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			int h = context.getResources().getDimensionPixelSize(id);
			if (h > 0) {
				return h;
			}
		}
		return 75;
	}

	/** Rounded to two decimals. */
	public static double dataTwo(double d) {
		// BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds to
		// 2.68, where the raw binary value would give 2.67.
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static float dataTwoFloat(double d) {
		return (float) dataTwo(d);
	}

	/**
	 * Status-bar look: 1 = the opaque top bar is under it (dark icons), 0 = it lies over an image
	 * (light icons).
	 */
	public static void changeTran(Activity activity, int type) {
		// The light-status-bar flag exists only from API 23, so older versions are left as they
		// are.
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		// The current flags are read and modified so that other system UI flags survive.
		int flags = decor.getSystemUiVisibility();
		if (type == 1) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}

	/** The date is not in the future. */
	public static boolean checkDate(Date date) {
		return Util.checkDate(date);
	}
}
