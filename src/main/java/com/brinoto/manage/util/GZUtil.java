/*
 * Thin static wrappers: a console print, the screen width from Util, and starting or stopping a
 * service by class through an explicit Intent on the given context.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.content.Intent;

/**
 * 调试输出、屏幕宽度与服务启停
 */
public class GZUtil {

	public static void mySystemOut(String msg) {
		System.out.println(msg);
	}

	public static int getDisplayWidth(Context context) {
		return Util.getScreenWidth(context);
	}

	public static void startService(Context context, Class<?> service) {
		context.startService(new Intent(context, service));
	}

	public static void stopService(Context context, Class<?> service) {
		context.stopService(new Intent(context, service));
	}
}
