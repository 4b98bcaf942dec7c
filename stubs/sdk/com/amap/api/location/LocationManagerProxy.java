// Stand-in for the old AMap location API: hands on fixes from Android's LocationManager ("lbs" is the
// network provider, plus GPS when setGpsEnable(true)), with province, city and district from Geocoder.
package com.amap.api.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationManagerProxy {
	private static final String NETWORK_PROVIDER = "lbs";

	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, List<LocationListener>> listeners = new HashMap<AMapLocationListener, List<LocationListener>>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Each call builds a new proxy with its own listener map, so removeUpdates or destroy on one
	 * proxy leaves running the updates asked for through another. The old AMap getInstance hands
	 * back one shared proxy instead.
	 */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		List<LocationListener> list = listeners.get(listener);
		if (list == null) {
			list = new ArrayList<LocationListener>();
			listeners.put(listener, list);
		}
		List<String> providers = new ArrayList<String>();
		if (NETWORK_PROVIDER.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		for (String p : providers) {
			LocationListener l = forward(listener);
			manager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
			list.add(l);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> list = listeners.remove(listener);
		if (list != null) {
			for (LocationListener l : list) {
				manager.removeUpdates(l);
			}
		}
	}

	public void destroy() {
		for (AMapLocationListener l : new ArrayList<AMapLocationListener>(listeners.keySet())) {
			removeUpdates(l);
		}
	}

	private LocationListener forward(final AMapLocationListener target) {
		return new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				target.onLocationChanged(toAMap(fix));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				target.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				target.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				target.onProviderDisabled(provider);
			}
		};
	}

	private AMapLocation toAMap(Location fix) {
		AMapLocation a = new AMapLocation(fix);
		if (LocationManager.NETWORK_PROVIDER.equals(fix.getProvider())) {
			a.setProvider(NETWORK_PROVIDER);
		}
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address ad = found.get(0);
					a.setProvince(ad.getAdminArea());
					a.setCity(ad.getLocality());
					a.setDistrict(ad.getSubLocality());
				}
			} catch (IOException e) {
				// no address service: the fix goes on without one
			}
		}
		return a;
	}
}
