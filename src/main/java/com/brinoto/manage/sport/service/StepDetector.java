/*
 * Turns accelerometer samples into step events with a two-threshold peak detector. The flag
 * `above` latches when a peak is counted and clears only when the magnitude falls back near
 * gravity, so one peak gives at most one step. `lastStepNs` holds the sensor time of the last
 * step. `resting` records whether the rest has already been reported, so each walk ends with
 * exactly one rest callback and one upload.
 */
package com.brinoto.manage.sport.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Steps from the accelerometer: a step is the magnitude of the acceleration rising above gravity by
 * STEP_RISE after it had fallen back below gravity + RESET_RISE, at least MIN_STEP_NS after the last
 * step. No step for REST_NS means the walker rests: step(..., true) once, then uploadStepData().
 */
public class StepDetector implements SensorEventListener {
	private static final float STEP_RISE = 2f;
	private static final float RESET_RISE = 0.5f;
	private static final long MIN_STEP_NS = 250000000L;
	private static final long REST_NS = 3000000000L;

	private final StepListener listener;
	private boolean above;
	private boolean resting = true;
	private long lastStepNs = -1;

	public StepDetector(Context context, StepListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long t = event.timestamp;
		// A negative value means no sample has arrived yet.
		if (lastStepNs < 0) {
			// the first peak may be a step
			lastStepNs = t - MIN_STEP_NS;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float m = (float) Math.sqrt(x * x + y * y + z * z);
		// With GRAVITY_EARTH about 9.81, a sample of magnitude 12 is above the 11.81 threshold. It
		// counts as a step only if at least 250 ms of sensor time have passed since the last step.
		if (!above && m > SensorManager.GRAVITY_EARTH + STEP_RISE && t - lastStepNs >= MIN_STEP_NS) {
			above = true;
			resting = false;
			// the step's span in wall-clock time, ending now
			long end = System.currentTimeMillis();
			// Sensor timestamps are in nanoseconds, so dividing by 1000000 gives milliseconds. For
			// example, 600000000 ns since the last step gives start = end - 600.
			long start = end - (t - lastStepNs) / 1000000L;
			lastStepNs = t;
			listener.step(start, end, false);
		} else if (above && m < SensorManager.GRAVITY_EARTH + RESET_RISE) {
			above = false;
		} else if (!resting && t - lastStepNs >= REST_NS) {
			resting = true;
			long end = System.currentTimeMillis();
			listener.step(end - (t - lastStepNs) / 1000000L, end, true);
			listener.uploadStepData();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
