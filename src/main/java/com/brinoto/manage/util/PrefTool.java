/*
 * Static helpers read and write single typed values in the app's private SharedPreferences file
 * named by Constant.PREFERENCES. One pair of long accessors uses a separate file,
 * Constant.PREFERENCESPER. Every call looks the file up again through the shared application
 * context, and each write commits synchronously before returning. clearAll empties only the main
 * file and the image loader's disk cache, so values written with putLongDataPer survive it.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinoto.manage.base.HealthApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 使用sharedReference 存储数据的工具
*/

public class  PrefTool {
	
	/**
	 * Captured once, when the class is first used, so HealthApplication's instance must already
	 * exist by then; every method depends on it.
	 */
	private static Context mContext = HealthApplication.getInstance();
	/**
	 * Counter for putStringData3. It lives only in memory, so after a process restart the tags
	 * start again from 1.
	 */
	private static int tagId = 0;

	public static boolean getBooleanData(final String key, final boolean boolean1) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		return spf.getBoolean(key, boolean1);
	}
	
	public static float getFloatData(final String key, final float boolean1) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		return spf.getFloat(key, boolean1);
	}
	
	public static String getStringData(final String key, final String data) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		return spf.getString(key, data);
	}
	

	public static int getIntegerData(final String key, final int data) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		return spf.getInt(key, data);
	}
	
	public static long getLongData(final String key, final long data) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		return spf.getLong(key, data);
	}

	public static void putBooleanData(final String key, final boolean flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		// commit() writes to disk on the calling thread; its success flag is ignored here and in
		// every other put method.
		spf.edit().putBoolean(key, flag).commit();
	}
	
	public static void putIntegerData(final String key, final int flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		spf.edit().putInt(key, flag).commit();
	}
	
	public static void putLongData(final String key, final long flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		spf.edit().putLong(key, flag).commit();
	}
	
	public static void putFloatrData(final String key, final float flag) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		spf.edit().putFloat(key, flag).commit();
	}
	
	
	
	/**
	 * 存储字符串,为空时存入空串
	 * @param key
	 * @param values
	 */
	public static void putStringData(final String key, final String values) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		// A value that Util.checkEmpty rejects is replaced by an empty string, so the key is
		// always overwritten.
		if(Util.checkEmpty(values)) {
			spf.edit().putString(key, values).commit();
		} else {
			spf.edit().putString(key, "").commit();
		}
	}
	

	
	/**
	 * 存储字符串,为空时不存
	 * @param key
	 * @param values
	 */
	public static void putStringData1(final String key, final String values) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		// Unlike putStringData, a rejected value leaves any earlier value under key untouched.
		if(Util.checkEmpty(values)) {
			spf.edit().putString(key, values).commit();
		}
	}
	
	
	/**
	 * 存入一个递增的tag
	 * @param key
	 */
	public static void putStringData3(final String key) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		// The pre-increment means the first tag stored is "1", then "2", and so on.
		spf.edit().putString(key, String.valueOf(++tagId)).commit();
	}

	
	public static void putLongDataPer(final String key, final long flag) {
		// Reads back only through getLongDataPer; getLongData reads the other file.
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCESPER, Context.MODE_PRIVATE);
		spf.edit().putLong(key, flag).commit();
	}
	
	
	public static long getLongDataPer(final String key, final long data) {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCESPER, Context.MODE_PRIVATE);
		return spf.getLong(key, data);
	}
	
	
	/**
	 * 清除所有数据
	 */
	public static void clearAll() {
		SharedPreferences spf = mContext.getSharedPreferences(Constant.PREFERENCES, Context.MODE_PRIVATE);
		spf.edit().clear().commit();
		try {
			// Any exception from the image cache is swallowed; the preference clear above has
			// already been committed.
			ImageLoader.getInstance().clearDiskCache();
		} catch (Exception e) {
		}
	}
	
	
}
