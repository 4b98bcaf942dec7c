/*
 * Keeps pedometer data in two stores: a preferences file with one JSON record per user and day,
 * and a SportDao table of days still to upload. saveData writes to both. The upload methods read
 * pending days from the DAO and rebuild each one from its JSON, or from the DAO numbers when the
 * JSON is gone. They post the days together with the device id and mark them sent only when the
 * reply's head state is "0000" with a body.
 */
package com.brinoto.manage.sport;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.DBSportBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SportLocalBean;
import com.brinoto.manage.bean.SportRecordUploadBean;
import com.brinoto.manage.sport.service.OnTimeListener;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.HttpResponse;
import com.brinoto.manage.util.HttpUtil;
import com.brinoto.manage.util.MapLocation;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.db.SportDao;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Pedometer state shared by StepService and StepModelAll: the listeners, each day's data per user
 * (prefs), the days waiting for upload (SportDao) and the upload itself.
 */
public class SportUtil {
	/** The step-data upload (its path is shared with the backend). */
	public static final String UPLOAD_PATH = "/api/pedometer/uploadStepData";

	/**
	 * Static hooks shared by the service and the screens. change() skips myStepListener while it
	 * is null.
	 */
	public static StepModelBase stepListener;
	public static MyStepListener myStepListener;
	public static OnTimeListener onTimeListener;
	public static MapLocation.OnLatLngListener onLatLngListener;
	public static boolean isRemindGps = true;
	public static boolean flag;
	public static boolean isDESC;
	public static long descTotalSec;

	/**
	 * Each entry's key is built by dayKey.
	 */
	private static final String SP_DAYS = "sport_local_data";
	/**
	 * Holds only the fallback device id.
	 */
	private static final String SP_DEVICE = "sport_device";
	// the average speed is infinite until the timer has run a second
	private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();
	/**
	 * The DAO is rebuilt when a different application context arrives, checked by identity.
	 */
	private static SportDao sDao;
	private static Context sDaoApp;

	/** One DAO per application (a host may make several): it keeps its database open between steps. */
	private static SportDao dao(Context context) {
		Context app = context.getApplicationContext();
		if (sDao == null || sDaoApp != app) {
			sDaoApp = app;
			sDao = new SportDao(app);
		}
		return sDao;
	}

	private static String dayKey(String date) {
		// A user_no of U7 gives keys like U7_yyyy-MM-dd. Constant.getUserBean() must return a
		// user, since every read and write is per user.
		return Constant.getUserBean().getUser_no() + "_" + date;
	}

	/** The current user's data of a day, null when none is kept. */
	private static SportLocalBean readDay(Context context, String date) {
		String json = context.getSharedPreferences(SP_DAYS, Context.MODE_PRIVATE).getString(dayKey(date), null);
		// A missing key gives null. The stored JSON is parsed with the same Gson that wrote it, so
		// infinite speeds survive the round trip.
		return json == null ? null : GSON.fromJson(json, SportLocalBean.class);
	}

	/** Today's data of the current user; a new day starts empty. */
	public static SportLocalBean getLocalData(Context context) {
		String today = getDate(null);
		SportLocalBean bean = readDay(context, today);
		if (bean == null) {
			bean = new SportLocalBean();
			bean.setMeasuringDate(today);
			// A new day gets the default target of 10000 steps.
			bean.setTarget(10000);
		}
		List<String> items = bean.getDataItems();
		// The hourly list must hold 24 entries. A missing or wrong-sized list is replaced by 24
		// "0" strings, dropping what it held, so a stored list of 23 entries comes back as 24
		// zeros.
		if (items == null || items.size() != 24) {
			items = new ArrayList<String>();
			for (int i = 0; i < 24; i++) {
				items.add("0");
			}
			bean.setDataItems(items);
		}
		return bean;
	}

	/** Keeps the day's data and marks the day as waiting for upload. */
	public static void saveData(Context context, SportLocalBean bean) {
		// A bean without a date is filed under today.
		if (bean.getMeasuringDate() == null) {
			bean.setMeasuringDate(getDate(null));
		}
		context.getSharedPreferences(SP_DAYS, Context.MODE_PRIVATE).edit()
				.putString(dayKey(bean.getMeasuringDate()), GSON.toJson(bean)).commit();
		// Every save also hands the day to the DAO, so the next history upload includes it.
		saveHistoryData(bean, context);
	}

	/** Keeps a day whose upload is still due. */
	public static void saveHistoryData(SportLocalBean bean, Context context) {
		// Steps and target are truncated to int text, so 1234.9 steps is stored as "1234".
		dao(context).insertData(new DBSportBean(String.valueOf((int) bean.getStep()),
				String.valueOf((int) bean.getTarget()), bean.getMeasuringDate(), Constant.getUserBean().getUser_no()));
	}

	/** Sends every day still waiting (today included) and marks them sent. */
	public static void uploadHistoryData(final Context context) {
		// Only the current user's pending days are fetched, and an empty result sends nothing.
		final ArrayList<DBSportBean> days = dao(context).queryNoUpload(Constant.getUserBean().getUser_no());
		if (days.isEmpty()) {
			return;
		}
		List<SportRecordUploadBean> records = new ArrayList<SportRecordUploadBean>();
		for (DBSportBean day : days) {
			SportLocalBean bean = readDay(context, day.getDate());
			// When a day's JSON is gone, the DAO row supplies steps and target, and every other
			// field keeps the new bean's defaults.
			if (bean == null) {
				bean = new SportLocalBean();
				bean.setMeasuringDate(day.getDate());
				bean.setStep(Double.parseDouble(day.getStep()));
				bean.setTarget(Double.parseDouble(day.getTarget()));
			}
			records.add(toUpload(bean));
		}
		// All days go out in one request. A failure leaves every one of them pending, and errors
		// are not passed on.
		post(context, records, new HttpResponse() {
			@Override
			public void success(String response) {
				if (isOk(response)) {
					for (DBSportBean day : days) {
						// Each day is marked with state "1" by its date.
						dao(context).updateState(day.getDate(), "1");
					}
				}
			}

			@Override
			public void failure(String code) {
			}
		});
	}

	/** Sends today's data; a failed upload stays waiting (the caller may also keep it). */
	public static void uploadData(final Context context, final HttpResponse response) {
		// Today is read through getLocalData, so a day with nothing saved still uploads as zeros
		// with the default target.
		final SportLocalBean today = getLocalData(context);
		List<SportRecordUploadBean> records = new ArrayList<SportRecordUploadBean>();
		records.add(toUpload(today));
		post(context, records, new HttpResponse() {
			@Override
			public void success(String text) {
				if (isOk(text)) {
					// The caller's response gets the raw text whether or not the server reported
					// success.
					dao(context).updateState(today.getMeasuringDate(), "1");
				}
				response.success(text);
			}

			@Override
			public void failure(String code) {
				response.failure(code);
			}
		});
	}

	private static void post(Context context, List<SportRecordUploadBean> records, HttpResponse response) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// The LinkedHashMap keeps deviceNo ahead of records in the built parameters.
		params.put("deviceNo", getDeviceId(context));
		params.put("records", records);
		HttpUtil.post(Constant.URL_MAIN + UPLOAD_PATH, StringZipRequest.createParam2(params), response);
	}

	private static boolean isOk(String response) {
		try {
			// The reply is URL-decoded before parsing, and any decode or parse error counts as
			// failure.
			ResMsgNew rm = new Gson().fromJson(URLDecoder.decode(response, "UTF-8"), ResMsgNew.class);
			// A head of "0000" with a null body still counts as failure.
			return rm != null && rm.getHead() != null && "0000".equals(rm.getHead().getState()) && rm.getBody() != null;
		} catch (Exception e) {
			return false;
		}
	}

	private static SportRecordUploadBean toUpload(SportLocalBean bean) {
		SportRecordUploadBean up = new SportRecordUploadBean();
		up.setMeasuringDate(bean.getMeasuringDate());
		up.setRealStepCnt(String.valueOf((int) bean.getStep()));
		up.setTargetStepCnt(String.valueOf((int) bean.getTarget()));
		// Locale.US keeps a dot as the decimal mark, so 3.456 km becomes "3.46" whatever the
		// device locale.
		up.setDistance(String.format(Locale.US, "%.2f", bean.getDistance()));
		up.setKilCalorie(String.format(Locale.US, "%.2f", bean.getKal()));
		// With no time recorded, the average speed is sent as "0.00" instead of the bean's value.
		up.setAvgSpeed(String.format(Locale.US, "%.2f", bean.getTotalTime() > 0 ? bean.getAvgSpend() : 0));
		// hours, as updateTodayDeviceNo hands it back
		up.setCostTime(String.format(Locale.US, "%.4f", bean.getTotalTime() / 3600000d));
		// The hourly items and track points pass through unchanged.
		up.setDataItems(bean.getDataItems());
		up.setPointItems(bean.getPointItems());
		return up;
	}

	/** Today's step target: the one kept with today's data, else 10000. */
	public static int getTarget(Context context) {
		SportLocalBean today = readDay(context, getDate(null));
		// A kept target of 0 or less also falls back to 10000.
		return today != null && today.getTarget() > 0 ? (int) today.getTarget() : 10000;
	}

	/** kcal = weight (kg) x hours x K, K = 30 / (minutes per 400 m) = 1.25 x km/h. */
	public static double getKcal(double speedKmh, double weightKg, double millis) {
		// For example, 60 kg at 4.8 km/h for 30 minutes (1800000 ms) gives 60 x 0.5 x 1.25 x 4.8 =
		// 180 kcal.
		return weightKg * (millis / 3600000d) * 1.25 * speedKmh;
	}

	/** Per-step hook: hands the day's data to the screen's listener. */
	public static void change(SportLocalBean bean, int steps, Context context) {
		// steps and context are not used; only the bean is passed on.
		if (myStepListener != null) {
			myStepListener.onStepGPS(bean);
		}
	}

	/** A local notification (push reminders are local here), opening the pedometer screen. */
	public static void localJpush(Context context, String title, String content) {
		// NEW_TASK lets the screen start from a context that is not an activity.
		Intent intent = new Intent(context, StepModelAll.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The notification id is content.hashCode(), so a second notice with the same text
		// replaces the first instead of adding another.
		Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(content).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(content.hashCode(), n);
	}

	/** ANDROID_ID, or a number made once for this install when the device has none. */
	public static String getDeviceId(Context context) {
		// ANDROID_ID is used when present; null or empty falls through to the stored id.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
		id = sp.getString("id", null);
		if (id == null) {
			// Gives 32 hex digits, made once and then read back from sport_device.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("id", id).commit();
		}
		return id;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The match is on the fully qualified class name, so callers pass getName(), not
		// getSimpleName().
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/** The date as yyyy-MM-dd; today for null. */
	public static String getDate(Date date) {
		// A new formatter is made per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date == null ? new Date() : date);
	}

	/** True when the yyyy-MM-dd date is after today. */
	public static boolean isFeture(String date) {
		// The yyyy-MM-dd form sorts as text in date order, so a plain compareTo works; null is
		// never in the future.
		return date != null && date.compareTo(getDate(null)) > 0;
	}

	public static void startSportService(Context context) {
		// Calling startService on a running service only delivers another start command; it does
		// not make a second instance.
		context.startService(new Intent(context, StepService.class));
	}

	public static void stopSportService(Context context) {
		context.stopService(new Intent(context, StepService.class));
	}
}
