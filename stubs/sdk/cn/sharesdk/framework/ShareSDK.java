// Stand-in for the ShareSDK (MobTech) sign-in and share service, which can't be had here:
// it hands out platforms by name; no account is ever signed in (see Platform).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, boolean statistics) {
	}

	public static void initSDK(Context context, String appKey, boolean statistics) {
	}

	/**
	 * Timeouts are ignored here; in ShareSDK they limit its network connections and reads.
	 */
	public static void setConnTimeout(int millis) {
	}

	public static void setReadTimeout(int millis) {
	}

	public static void closeDebug() {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}

	public static synchronized void stopSDK(Context context) {
		platforms.clear();
	}
}
