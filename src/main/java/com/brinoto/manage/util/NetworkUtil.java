/*
 * Static checks for GPS and network state, plus a shortcut to the location settings screen. Each
 * check reads the system service on every call and keeps no state.
 */
package com.brinoto.manage.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络判断相关
 * 
 */
public class NetworkUtil {
	/**
	 * 判断GPS是否开启
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager lm = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	public static void openGPSSetting(Context context) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
		// start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// If no location-settings screen exists, the general settings screen opens instead,
			// and a second failure is ignored.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 网络是否开启
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpenNetwork(Context context) {
		// Returns true once a network is available, even if it is not yet connected. A null
		// context or no active network gives false.
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				if (connManager.getActiveNetworkInfo() != null) {
					return connManager.getActiveNetworkInfo().isAvailable();
				}
			}
		}
		return false;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnectionNetwork(Context context) {

		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
				// Stricter than isOpenNetwork, because the active network must also report
				// isConnected().
				if (netWorkInfo != null && netWorkInfo.isAvailable()
						&& netWorkInfo.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
}
