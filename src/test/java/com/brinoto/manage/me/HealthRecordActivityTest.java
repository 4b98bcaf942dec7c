package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinoto.manage.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.MeApi;

/** Job 1: the health report opened from the "me" tab shows the server's profile in sections. */
public class HealthRecordActivityTest extends MeTestBase {

	/** Every text of the page, grid cells included. */
	private static void texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof GridView) {
			GridView g = (GridView) v;
			for (int i = 0; i < g.getAdapter().getCount(); i++)
				texts(g.getAdapter().getView(i, null, g), out);
		} else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void theProfileIsShownInItsFiveSections() {
		signInMe();
		user.sex = "1";
		user.height = "170";
		user.weight = "65";
		user.history = "高血压,痛风";
		MeApi.of(server).measure(user, "waist", "86");
		HealthRecordActivity record = launch(HealthRecordActivity.class);
		ViewGroup sections = record.findViewById(R.id.layout_main);
		assertTrue(waitUntil(() -> sections.getChildCount() == 5));

		List<String> shown = new ArrayList<String>();
		texts(sections, shown);
		assertTrue(shown.toString(), shown.contains(user.nick_name));
		assertTrue(shown.contains("男"));
		assertTrue(shown.contains("22.5")); // BMI of 65 kg at 170 cm
		assertTrue(shown.contains("86"));
		assertTrue(shown.contains("高血压"));
		assertTrue(shown.contains("痛风"));
		assertEquals(record.getString(R.string.title_base_info), ((TextView) sections.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
	}
}
