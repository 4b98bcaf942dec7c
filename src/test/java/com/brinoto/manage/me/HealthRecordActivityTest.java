/*
 * Checks that the health report screen lays out the signed-in user's profile in five sections. It
 * fills the server-side user and posts readings through the server's own sync endpoint, as another
 * device would. It then launches HealthRecordActivity, waits for the sections and collects every
 * text under them with a recursive walk. The walk also reads grid cells through their adapter.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.MeApi;

/** Job 1: the health report opened from the "me" tab shows the server's profile in sections. */
public class HealthRecordActivityTest extends MeTestBase {

	/** Every text of the page, grid cells included. */
	private static void texts(View v, List<String> out) {
		// Text views are collected first, so a TextView subclass that is also a container still
		// adds its own text.
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		// GridView is a ViewGroup, so it is tested first and the else keeps its children from
		// being walked a second time.
		if (v instanceof GridView) {
			// Grid cells are built from the adapter rather than taken from child views, so every
			// item is read whether or not the grid has laid it out.
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++)
				texts(g.getAdapter().getView(i, null, g), out);
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** A reading another device of the user uploads, as the record screens sync it (recordDate in seconds). */
	private void upload(String type, String id, String text, long seconds) throws Exception {
		// Base64 keeps quotes in the reading's JSON from breaking the hand-built request body.
		String content = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
		// The request carries the app's own token, so the rows land on the signed-in user. The
		// pieces are joined as raw strings, so type and id must not contain quotes.
		call(PrefTool.getStringData("token", ""), "/api/record/syncRecords", "{\"recordType\":\"" + type
				+ "\",\"syncRecords\":[{\"recordId\":\"" + id + "\",\"timeBucket\":\"1\",\"content\":\"" + content
				+ "\",\"recordDate\":" + seconds + "}]}");
	}

	/**
	 * The blood-pressure readings are uploaded out of order, so the screen has to pick the latest
	 * by recordDate rather than by arrival.
	 */
	@Test
	public void theProfileIsShownInItsFiveSections() throws Exception {
		// signInMe must run first; it sets user, which the next lines change on the server's side
		// before the screen loads.
		signInMe();
		user.sex = "1";
		user.height = "170";
		user.weight = "65";
		user.history = "高血压,痛风";
		// The waist measure goes through MeApi; the other readings use the sync endpoint.
		MeApi.of(server).measure(user, "waist", "86");
		upload("3", "p2", "{\"sbp\":\"135\",\"dbp\":\"88\"}", 1700090000L);
		// 1700000000 is lower than p2's 1700090000, so p1 is the older reading even though the
		// server gets it last.
		upload("3", "p1", "{\"sbp\":\"128\",\"dbp\":\"82\"}", 1700000000L); // sent later, measured earlier
		// Type "1" carries a plain value as its content, while type "3" carries a JSON pair.
		upload("1", "s1", "6.8", 1700000000L);
		// The screen loads its data after launch, so its sections are counted only after waiting.
		HealthRecordActivity record = launch(HealthRecordActivity.class);
		ViewGroup sections = record.findViewById(R.id.layout_main);
		// Five children means every section has been added; checking texts earlier could miss
		// later sections.
		assertTrue(waitUntil(() -> sections.getChildCount() == 5));

		// The list passed to the assertion below prints every collected text if the nickname is
		// missing.
		List<String> shown = new ArrayList<String>();
		texts(sections, shown);
		assertTrue(shown.toString(), shown.contains(user.nick_name));
		// Sex code "1" must appear as its label, not as the code.
		assertTrue(shown.contains("男"));
		// 65 / (1.70 × 1.70) = 65 / 2.89 ≈ 22.49, which is shown rounded to one decimal.
		assertTrue(shown.contains("22.5")); // BMI of 65 kg at 170 cm
		assertTrue(shown.contains("86"));
		// 135/88 comes from p2, whose recordDate is the later one.
		assertTrue(shown.contains("135/88")); // the latest blood pressure and blood sugar
		assertTrue(shown.contains("6.8"));
		// The comma-separated history is split into one text per disease.
		assertTrue(shown.contains("高血压"));
		assertTrue(shown.contains("痛风"));
		// The first section must be the base-info one, so the order of the sections is checked as
		// well as their content.
		assertEquals(record.getString(R.string.title_base_info), ((TextView) sections.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}
}
