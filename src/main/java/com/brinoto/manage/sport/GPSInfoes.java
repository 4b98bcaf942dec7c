/*
 * Registers one satellite-status callback at a time and reports the averaged signal through the
 * listener. The callback field holds whichever API object was registered, so removal knows which
 * unregister call to make. While one is registered, addGpsStatusListener does nothing.
 */
package com.brinoto.manage.sport;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;

/**
 * GPS signal: on each satellite status it reports the average signal-to-noise ratio of the
 * satellites heard (0 when none) and their number. GnssStatus from Android 7, GpsStatus before.
 */
public class GPSInfoes {
	public interface OnGpsSignalListener {
		void onSuccess(float avgSnr, int event, int satelliteNumber);
	}

	private final LocationManager manager;
	private OnGpsSignalListener listener;
	private Object callback;

	public GPSInfoes(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setOnGpsSignalListener(OnGpsSignalListener listener) {
		this.listener = listener;
	}

	private void report(float snrSum, int count) {
		if (listener != null) {
			// The event argument is always GPS_EVENT_SATELLITE_STATUS, on both APIs, and a count
			// of 0 avoids dividing by zero. For example, three satellites at 30, 25 and 20 average
			// 25.
			listener.onSuccess(count == 0 ? 0 : snrSum / count, GpsStatus.GPS_EVENT_SATELLITE_STATUS, count);
		}
	}

	public void addGpsStatusListener() {
		if (callback != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			GnssStatus.Callback c = new GnssStatus.Callback() {
				@Override
				public void onSatelliteStatusChanged(GnssStatus status) {
					float snr = 0;
					for (int i = 0; i < status.getSatelliteCount(); i++) {
						// Every satellite in the status is summed, whether or not it is used in
						// the fix.
						snr += status.getCn0DbHz(i);
					}
					report(snr, status.getSatelliteCount());
				}
			};
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the main thread.
			manager.registerGnssStatusCallback(c, new Handler());
			callback = c;
		} else {
			GpsStatus.Listener l = new GpsStatus.Listener() {
				@Override
				public void onGpsStatusChanged(int event) {
					if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
						float snr = 0;
						int count = 0;
						for (GpsSatellite s : manager.getGpsStatus(null).getSatellites()) {
							snr += s.getSnr();
							count++;
						}
						report(snr, count);
					}
				}
			};
			manager.addGpsStatusListener(l);
			callback = l;
		}
	}

	public void removeGpsStatusListener() {
		if (callback instanceof GpsStatus.Listener) {
			manager.removeGpsStatusListener((GpsStatus.Listener) callback);
		} else if (callback != null) {
			manager.unregisterGnssStatusCallback((GnssStatus.Callback) callback);
		}
		// Clearing the field lets addGpsStatusListener register again.
		callback = null;
	}
}
