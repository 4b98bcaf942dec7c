/*
 * Signs in a user whose records the app keeps, and gets a second login token for the same phone to
 * act as another device. That device calls the sync endpoint directly to seed, change or read the
 * server's rows. Helpers fill and save the sugar and blood-pressure dialogs and read slot cells
 * and list rows. lastSync reads the per-user sync stamp the app keeps in preferences.
 */
package com.brinoto.manage.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brinoto.elder.widget.RecordItem;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.util.PrefTool;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.User;

/** A signed-in user whose records the app keeps, and a second device of that user talking to the server directly. */
abstract class RecordTestBase extends ServerTestBase {
	/**
	 * Set by signInWithRecords; its user_no keys the sync stamps.
	 */
	protected User user;
	/**
	 * A second token for the same account, used only by the direct sync calls.
	 */
	protected String otherDevice;

	protected void signInWithRecords() {
		user = signIn("13900000010", "secret10");
		// The app looks up records under the stored user_no.
		PrefTool.putStringData("user_no", user.user_no);
		// A separate login gives the second device a token of its own.
		otherDevice = server.login(user.mobile_phone);
	}

	/** The second device's sync: its rows and deletions in, the reply envelope out. */
	protected JsonObject sync(String token, String type, long sinceSec, List<Map<String, Object>> rows, String... deletes) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		// The since time is sent as a string; 0 asks for everything.
		p.put("recordDate", "" + sinceSec);
		p.put("recordType", type);
		p.put("syncRecords", rows);
		// Ids to delete; an empty varargs sends an empty list.
		p.put("delRecords", Arrays.asList(deletes));
		try {
			return call(token, "/api/record/syncRecords", new Gson().toJson(p));
		} catch (Exception e) {
			// The checked exception is wrapped so callers, lambdas in waitUntil included, need not
			// declare it.
			throw new IllegalStateException(e);
		}
	}

	/** All rows the server holds for the user, by id: {content, warning, timeBucket, device, recordDate}. */
	protected Map<String, JsonObject> serverRows(String type) {
		// An empty sync from 0 adds nothing and returns all of the user's rows of that type.
		JsonObject reply = sync(otherDevice, type, 0, Collections.<Map<String, Object>>emptyList());
		// Any state other than "0000" fails the test instead of yielding an empty map.
		assertEquals("0000", reply.getAsJsonObject("head").get("state").getAsString());
		Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
		// Type "1" rows come back under bloodSugar; every other type is read from bloodPressure.
		for (JsonElement e : reply.getAsJsonObject("body").getAsJsonArray(type.equals("1") ? "bloodSugar" : "bloodPressure"))
			rows.put(e.getAsJsonObject().get("recordId").getAsString(), e.getAsJsonObject());
		return rows;
	}

	/** A row as the app uploads it: the content Base64 with line breaks. */
	protected static Map<String, Object> row(String id, String bucket, String content, String device, long dateSec) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("recordId", id);
		r.put("timeBucket", bucket);
		// The MIME encoder wraps lines every 76 characters, and a newline is appended as well.
		r.put("content", Base64.getMimeEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)) + "\n");
		r.put("device", device);
		r.put("recordDate", dateSec);
		return r;
	}

	/** 00:00 of the given day of this month, in seconds. */
	protected static long dayOfThisMonth(int day) {
		// Uses local time; for today the 9th it gives the 9th at 00:00:00.000 local, then divides
		// by 1000 for seconds.
		Calendar c = Calendar.getInstance();
		// A day past the month's end rolls into the next month, since Calendar is lenient.
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	protected static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** The time of the screen's last sync that the app applied ("sugar" or "blood"), 0 before the first. */
	protected long lastSync(String pref) {
		// The key joins the prefix, "_sync_date_" and the user_no, for example "sugar_sync_date_"
		// and the number.
		return PrefTool.getLongDataPer(pref + "_sync_date_" + user.user_no, 0);
	}

	protected boolean synced(String pref) {
		// The app writes a stamp once it has applied a sync, so any value above zero shows the
		// first one is done.
		return lastSync(pref) > 0;
	}

	static AlertDialog tapSlot(RecordItem item) {
		((ViewGroup) item).getChildAt(0).performClick();
		// The slot's first child opens the value dialog, which is the latest alert dialog
		// afterwards.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static EditText sugarField(AlertDialog dialog) {
		// Reads the sugar value field of the dialog.
		return dialog.findViewById(R.id.et_blood_sugar_vale);
	}

	static void saveSugar(AlertDialog dialog, String value) {
		sugarField(dialog).setText(value);
		dialog.findViewById(R.id.btn_save).performClick();
		// Saving posts work to the main looper, which is run before the caller checks the result.
		idle();
	}

	/** The slot's value as shown, "" while it offers to add one. */
	static String slotValue(RecordItem item) {
		// While the value layout is hidden the slot offers to add a value, so it counts as empty.
		if (item.findViewById(R.id.layout_item_record).getVisibility() != View.VISIBLE)
			return "";
		return text(item, R.id.item_record);
	}

	static int slotBackground(RecordItem item) {
		// The background is compared by the drawable resource it was created from.
		return shadowOf(item.findViewById(R.id.view_bg).getBackground()).getCreatedFromResId();
	}

	static void savePressure(AlertDialog dialog, String sbp, String dbp, String hr) {
		((EditText) dialog.findViewById(R.id.et_SBP_value)).setText(sbp);
		((EditText) dialog.findViewById(R.id.et_DBP_value)).setText(dbp);
		((EditText) dialog.findViewById(R.id.et_heart_rate_value)).setText(hr);
		dialog.findViewById(R.id.btn_save).performClick();
		// Runs posted work so the list reflects the save, or the toast is there for a refused
		// reading.
		idle();
	}

	static ListView pressureList(BloodListAdd screen) {
		// The pull-to-refresh widget wraps the ListView that holds the readings.
		return ((HealthXListView) screen.findViewById(R.id.list_home)).getRefreshableView();
	}

	/** "systolic/diastolic/heart rate" of a row */
	static String reading(ListView list, int i) {
		View row = row(list, i);
		// For example, 150, 95 and 72 give "150/95/72".
		return text(row, R.id.record_item1) + "/" + text(row, R.id.record_item2) + "/" + text(row, R.id.record_item_bpr);
	}
}
