/*
 * Shared setup for the pedometer tests. Before each test it signs in a user, stores the user
 * number, resets the static GPS reminder flag and registers a shadow accelerometer. The helpers
 * then simulate walking as accelerometer events with rising timestamps, GPS fixes, starting the
 * step service the screen asked for, and the upload and history server calls.
 */
package com.brinoto.manage.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.PrefTool;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.User;

/** A signed-in user with a phone that has an accelerometer; walking, the step service and server calls. */
public abstract class PedometerTestBase extends ServerTestBase {
	protected static final String PHONE = "13900000011";
	protected Application app;
	protected User user;
	protected Sensor accelerometer;
	/**
	 * Each accel call adds 250 ms to this timestamp, starting from 1 s. A step of two readings
	 * therefore spans 500 ms.
	 */
	private long nanos = 1000000000L;

	@Before
	public void pedometerUser() {
		app = RuntimeEnvironment.getApplication();
		user = signIn(PHONE, "walk123");
		PrefTool.putStringData("user_no", user.user_no);
		// The flag is static and a test can clear it, so resetting it here stops one test's switch
		// from leaking into the next.
		SportUtil.isRemindGps = true;
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must be registered with the SensorManager shadow before a screen or service
		// looks for an accelerometer.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	/** The steps screen, once its first load is through. */
	protected static StepModelAll open() {
		StepModelAll screen = launch(StepModelAll.class);
		// Advancing 300 ms and then settling lets the screen's delayed first load run before it is
		// returned.
		advance(300);
		settle();
		return screen;
	}

	/** The step service as the screen started it (the host runs it). */
	protected ServiceController<StepService> runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		// The service is built from the intent the screen passed to startService, then created and
		// started with flags 0 and start id 1.
		return Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
	}

	/** Steps of half a second each: the acceleration peaks, then falls back to gravity. */
	protected void walk(int steps) {
		for (int i = 0; i < steps; i++) {
			// A z reading of 13 followed by one back at gravity makes one peak, so each loop is
			// one step.
			accel(13f);
			accel(SensorManager.GRAVITY_EARTH);
		}
	}

	protected void accel(float z) {
		nanos += 250000000L;
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(nanos)
						.setValues(new float[] { 0, 0, z }).build());
	}

	/** A GPS fix; the clock moves on past the service's 3 s interval first. */
	protected void fix(double lat, double lng) {
		advance(3500);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Setting both the wall-clock time and the elapsed realtime to now makes the fix current
		// for the running clock.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		l.setAccuracy(5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** A day of steps uploaded by a device, as the app's upload sends it. */
	protected JsonObject upload(String token, String device, String date, int steps, int target) throws Exception {
		// The distance is steps × 0.75 and the calories are steps / 25 in integer division; for
		// example, 1000 steps send "750.0" and "40".
		return call(token, SportUtil.UPLOAD_PATH, "{\"deviceNo\":\"" + device + "\",\"records\":[{\"measuringDate\":\"" + date
				+ "\",\"realStepCnt\":\"" + steps + "\",\"targetStepCnt\":\"" + target + "\",\"distance\":\""
				+ steps * 0.75 + "\",\"kilCalorie\":\"" + steps / 25 + "\",\"avgSpeed\":\"4.50\",\"costTime\":\"0.5\"}]}");
	}

	/** The steps the server holds for a day of the user (0 when none), from the 90-day history. */
	protected int serverSteps(String date) throws Exception {
		// The call uses the token stored in PrefTool, or an empty one if none is stored, and asks
		// for 90 days of history.
		JsonObject body = call(PrefTool.getStringData("token", ""), "/api/pedometer/getPedometerHistory", "{\"days\":\"90\"}")
				.getAsJsonObject("body");
		for (com.google.gson.JsonElement e : body.getAsJsonObject("data").getAsJsonArray("resultSet")) {
			// Dates are matched as exact strings. The first record with the date gives its step
			// count, and no match falls through to 0.
			if (e.getAsJsonObject().get("measuringDate").getAsString().equals(date)) {
				return e.getAsJsonObject().get("realStepCnt").getAsInt();
			}
		}
		return 0;
	}
}
