/*
 * Runs a one-off test that starts in the constructor, which registers an accelerometer listener
 * and a screen on/off receiver. A screen-off starts counting readings, and the next screen-on ends
 * the count. A long enough lock unregisters both, records that the check was done and reports the
 * result. A short lock reports closeShort and keeps listening. The listener and the receiver share
 * offSince and offReadings.
 */
package com.brinoto.manage.sport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Checks whether the accelerometer keeps reporting while the screen is off: the user locks the
 * screen and lights it again after MIN_OFF_MS. Readings during that time mean lock-screen counting
 * works (support), none mean it does not (unSupport); a shorter lock gives closeShort and the check
 * goes on. A result marks the check done (getChecked); the screen keeps the answer (saveSupportStep).
 */
public class CheckLockStepUtil {
	public enum CheckResult {
		support, unSupport, closeShort
	}

	public interface OnCheckListener {
		void onCheckFinished(CheckResult result);
	}

	private static final String SP = "SharedPreferences_Lock_Step_Check";
	private static final String KEY_CHECKED = "KEY_Checked";
	private static final String KEY_SUPPORT = "KEY_Support_Lock_Step";
	/**
	 * Ten seconds: a lock of 9999 ms is too short, and one of 10000 ms counts.
	 */
	private static final long MIN_OFF_MS = 10000;

	private final Activity activity;
	private final SensorManager sensorManager;
	private OnCheckListener listener;
	/**
	 * -1 means no screen-off is being timed. Otherwise it holds the elapsedRealtime of the last
	 * screen-off.
	 */
	private long offSince = -1;
	private int offReadings;
	/**
	 * Guards stopAll so that both are unregistered only once; unregistering a receiver twice
	 * throws.
	 */
	private boolean running = true;

	private final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (offSince >= 0) {
				offReadings++;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// elapsedRealtime keeps counting through deep sleep, so the measured time includes
				// the whole locked period.
				offSince = SystemClock.elapsedRealtime();
				offReadings = 0;
			} else if (offSince >= 0) {
				long off = SystemClock.elapsedRealtime() - offSince;
				offSince = -1;
				if (off < MIN_OFF_MS) {
					// Nothing is unregistered here, so the user can simply lock the screen again.
					finish(CheckResult.closeShort);
					return;
				}
				// The check is marked done and listening stops before the result is reported. For
				// example, 12000 ms off with 35 readings gives support, and 12000 ms with none
				// gives unSupport.
				saveChecked(activity);
				stopAll();
				finish(offReadings > 0 ? CheckResult.support : CheckResult.unSupport);
			}
		}
	};

	public CheckLockStepUtil(Activity activity) {
		this.activity = activity;
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer no readings ever arrive, so every long lock ends as unSupport.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// The receiver stays registered with the activity until stopAll runs, so an abandoned
		// check must still call stopAll.
		activity.registerReceiver(screenReceiver, filter);
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	private void finish(CheckResult result) {
		if (listener != null) {
			listener.onCheckFinished(result);
		}
	}

	/** Ends the check: no more readings or screen events. */
	public void stopAll() {
		if (running) {
			running = false;
			sensorManager.unregisterListener(sensorListener);
			activity.unregisterReceiver(screenReceiver);
		}
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP, Context.MODE_PRIVATE);
	}

	public static boolean getChecked(Context context) {
		return sp(context).getBoolean(KEY_CHECKED, false);
	}

	public static void saveChecked(Context context) {
		sp(context).edit().putBoolean(KEY_CHECKED, true).commit();
	}

	/**
	 * Removing the key makes getChecked return false again, so the check can run again.
	 */
	public static void clearChecked(Context context) {
		sp(context).edit().remove(KEY_CHECKED).commit();
	}

	public static void saveSupportStep(Context context, boolean support) {
		sp(context).edit().putBoolean(KEY_SUPPORT, support).commit();
	}

	public static boolean isSupportLockStep(Context context) {
		return sp(context).getBoolean(KEY_SUPPORT, false);
	}
}
