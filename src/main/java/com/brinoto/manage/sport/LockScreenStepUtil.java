/*
 * Keeps one flag in its own preferences file. saveOpenScreenMode sets it to true, and
 * isOpenScreenMode reads it, returning false until the flag is first saved.
 */
package com.brinoto.manage.sport;

import android.content.Context;

/**
 * The lock-screen counting switch (LockScreenStepService runs with StepService while it is on).
 */
public class LockScreenStepUtil {
	private static final String SharedPreferences_Lock_Screen = "SharedPreferences_Lock_Screen";
	private static final String KEY_Is_Open_Screen_Mode = "KEY_Is_Open_Screen_Mode";

	public static void saveOpenScreenMode(Context context) {
		// commit writes synchronously, so a read right after this sees true.
		context.getSharedPreferences(SharedPreferences_Lock_Screen, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_Is_Open_Screen_Mode, true).commit();
	}

	public static boolean isOpenScreenMode(Context context) {
		return context.getSharedPreferences(SharedPreferences_Lock_Screen, Context.MODE_PRIVATE)
				.getBoolean(KEY_Is_Open_Screen_Mode, false);
	}
}
