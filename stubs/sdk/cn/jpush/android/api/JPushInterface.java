// Stand-in for the JPush push service: init and the alias are kept locally (prefs file "jpush"),
// no message arrives unless a caller broadcasts one of the ACTION_* intents itself.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush";

	public static void init(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
	}

	/**
	 * The flag is ignored here; in JPush it switches the SDK's debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** Keeps the alias; the callback, if any, hears success (0). */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
