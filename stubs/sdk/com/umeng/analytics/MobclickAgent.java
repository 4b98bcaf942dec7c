// Stand-in for the Umeng analytics agent: the service can't be had here, so it records nothing.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Passing true installs no crash handler here; Umeng would catch and report uncaught
	 * exceptions.
	 */
	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void openActivityDurationTrack(boolean enable) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
	}

	public static void reportError(Context context, Throwable error) {
	}
}
