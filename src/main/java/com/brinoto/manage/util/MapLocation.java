/*
 * Wraps the AMap LocationManagerProxy in two modes: startLocation asks for one fix and stops after
 * the first callback, while startGPSLocation streams GPS fixes until stopLocation. Each fix
 * becomes a MyLocationBean passed to the single listener, which must be set before starting or the
 * fixes are dropped. The track methods are separate: a day's list of beans is stored as Gson JSON
 * in private prefs, keyed by user number and date. getLatLngList and getSectionLatLngs turn such a
 * track into map points and cut it into runs of roughly equal length.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.brinoto.manage.bean.MyLocationBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Location for the pedometer (on the AMap location API) and the day's track, kept per user and day
 * in the prefs.
 */
public class MapLocation implements AMapLocationListener {
	public interface OnLocationStateListenr {
		void onLocationSuccess(MyLocationBean bean, AMapLocation aMapLocation);

		/** The one fix asked for by startLocation has come. */
		void onLocationFinish();

		void onLocationFail(int errorCode);
	}

	public interface OnLatLngListener {
		void onLatLngList(List<LatLng> listLatLng, float value);
	}

	/** onLocationFail: the location source was switched off. */
	public static final int ERROR_PROVIDER_DISABLED = 1;
	/**
	 * Within this prefs file, each track's key is the user number, an underscore and the date.
	 */
	private static final String SP_TRACK = "sport_location";

	private final Context context;
	private final boolean gpsEnable;
	private final LocationManagerProxy proxy;
	private OnLocationStateListenr listener;
	/**
	 * Set by startLocation and cleared by startGPSLocation; it decides whether the first fix stops
	 * the updates.
	 */
	private boolean once;
	private boolean locating;

	public MapLocation(Context context) {
		this(context, false, null);
	}

	/** gpsEnable: startLocation may take its fix from GPS too; the track methods name their user. */
	public MapLocation(Context context, boolean gpsEnable, String userNo) {
		// The application context is kept for the prefs, so a MapLocation does not hold on to an
		// activity.
		this.context = context.getApplicationContext();
		this.gpsEnable = gpsEnable;
		proxy = LocationManagerProxy.getInstance(context);
	}

	public void setOnLocationStateListenr(OnLocationStateListenr listener) {
		this.listener = listener;
	}

	/** One network fix, then onLocationFinish. */
	public void startLocation() {
		// Set before the request so that even an early first callback sees one-shot mode.
		once = true;
		locating = true;
		proxy.setGpsEnable(gpsEnable);
		// Asks for updates at most every 2000 ms or 10 m; gpsEnable decides whether GPS may serve
		// this fix too.
		proxy.requestLocationData("lbs", 2000, 10, this);
	}

	/** GPS fixes until stopLocation. */
	public void startGPSLocation(long minTime, float minDistance) {
		once = false;
		locating = true;
		// GPS mode skips setGpsEnable and asks for GPS_PROVIDER directly, at the caller's interval
		// and distance.
		proxy.requestLocationData(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
	}

	public void stopLocation() {
		locating = false;
		proxy.removeUpdates(this);
	}

	public boolean isLocationing() {
		return locating;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Without a listener a fix is dropped before anything else runs.
		if (listener == null) {
			return;
		}
		MyLocationBean bean = new MyLocationBean();
		bean.setLatitude(location.getLatitude());
		bean.setLongitude(location.getLongitude());
		bean.setSpeed(location.getSpeed());
		listener.onLocationSuccess(bean, location);
		if (once) {
			// Updates are removed before onLocationFinish, so a listener that starts a new request
			// there is not cancelled by this one.
			stopLocation();
			// Checked again because onLocationSuccess may have cleared the listener through the
			// setter.
			if (listener != null) {
				listener.onLocationFinish();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// fixes come through onLocationChanged(AMapLocation)
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (listener != null) {
			listener.onLocationFail(ERROR_PROVIDER_DISABLED);
		}
	}

	public void moveToPoint(AMap amap, MyLocationBean bean, int zoom) {
		// Moves the camera at once, without animation.
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(bean.getLatitude(), bean.getLongitude()), zoom));
	}

	/** The user's track of the day (yyyy-MM-dd); empty when none is kept. */
	public List<MyLocationBean> getLocalListLocationBean(String date, String userNo) {
		// For user "u7" the key is "u7_" followed by the date. Malformed stored JSON makes Gson
		// throw to the caller.
		String json = context.getSharedPreferences(SP_TRACK, Context.MODE_PRIVATE).getString(userNo + "_" + date, null);
		List<MyLocationBean> list = json == null ? null
				: new Gson().<List<MyLocationBean>>fromJson(json, new TypeToken<List<MyLocationBean>>() {
				}.getType());
		return list == null ? new ArrayList<MyLocationBean>() : list;
	}

	/** Keeps a day's track (the day of its last point) for the user. */
	public void saveListLocationBeanToLocal(List<MyLocationBean> list, String userNo) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// The whole list replaces whatever was kept under that day, so callers pass the full
		// track, not only new points. A null date on the last point files the track under today's
		// date from TimeUtil.
		String date = list.get(list.size() - 1).getLocationCurrentDate();
		context.getSharedPreferences(SP_TRACK, Context.MODE_PRIVATE).edit()
				.putString(userNo + "_" + (date == null ? TimeUtil.getCurrentDate() : date), new Gson().toJson(list))
				.commit();
	}

	public boolean equealLatLng(LatLng a, LatLng b) {
		// Exact coordinate equality, with no tolerance.
		return a.latitude == b.latitude && a.longitude == b.longitude;
	}

	/** The points of the beans; dropRepeats leaves out a point equal to the one before it. */
	public static List<LatLng> getLatLngList(List<MyLocationBean> beans, boolean dropRepeats) {
		List<LatLng> list = new ArrayList<LatLng>();
		for (MyLocationBean b : beans) {
			LatLng p = new LatLng(b.getLatitude(), b.getLongitude());
			// Only consecutive repeats are dropped: A, A, B, A becomes A, B, A.
			if (dropRepeats && !list.isEmpty() && list.get(list.size() - 1).equals(p)) {
				continue;
			}
			list.add(p);
		}
		return list;
	}

	/** Cuts the track into sections of about `meters` each; a section starts where the last one ended. */
	public static List<List<LatLng>> getSectionLatLngs(List<LatLng> points, int meters) {
		List<List<LatLng>> sections = new ArrayList<List<LatLng>>();
		// Null or empty input gives no sections; a single point gives one section of one point.
		if (points == null || points.isEmpty()) {
			return sections;
		}
		List<LatLng> cur = new ArrayList<LatLng>();
		cur.add(points.get(0));
		float length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
			cur.add(points.get(i));
			// Trace with meters 100 and four points 60 m apart: after the second step the length
			// is 120, so [P0, P1, P2] is closed and the next section starts at P2. The last step
			// adds P3 without closing, leaving [P2, P3]. The index check avoids a trailing
			// one-point section, and repeating the boundary point keeps the drawn line unbroken.
			if (length >= meters && i < points.size() - 1) {
				sections.add(cur);
				cur = new ArrayList<LatLng>();
				cur.add(points.get(i));
				length = 0;
			}
		}
		sections.add(cur);
		return sections;
	}
}
