/*
 * Tests the ThinList screen, whose twelve week rows show their state and open ThinDetail for a
 * week that has started. states walks the whole view tree depth first and collects every state
 * label in screen order. labels joins their texts with spaces, and tapRow clicks a label's parent
 * row. The tall screen qualifier gives the list room, and the test waits until all twelve labels
 * exist before reading them.
 */
package com.brinoto.manage.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the phases and their weeks. */
@Config(qualifiers = "w360dp-h2000dp")
public class ThinListTest extends ThinTestBase {

	/** The week rows' state labels, top to bottom. */
	private static List<TextView> states(View v, List<TextView> into) {
		if (v.getId() == R.id.thin_child_state)
			into.add((TextView) v);
		// Leaf views end the recursion because the loop condition fails unless the view is a
		// ViewGroup.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			states(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	private static String labels(List<TextView> rows) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : rows)
			sb.append(t.getText()).append(' ');
		// trim() drops the space appended after the last label.
		return sb.toString().trim();
	}

	private static void tapRow(TextView state) {
		assertTrue(((View) state.getParent()).performClick());
	}

	@Test
	public void weeksShowTheirStateAndAStartedWeekOpens() {
		// A plan started 15 days ago puts today on day 16, which is in week 3, so weeks 1 and 2
		// count as finished.
		planUser(15, "80"); // week 3 of 12
		ThinList list = launch(ThinList.class);
		View root = list.getWindow().getDecorView();
		assertTrue(waitUntil(() -> states(root, new ArrayList<TextView>()).size() == 12));
		List<TextView> rows = states(root, new ArrayList<TextView>());
		assertEquals("已完成 已完成 进行中 未开始 未开始 未开始 未开始 未开始 未开始 未开始 未开始 未开始", labels(rows));

		tapRow(rows.get(3)); // not started
		// A week that has not started opens nothing. The current week and a finished week each
		// open ThinDetail with their 1-based week number as the "id" extra.
		assertNull(started(list));
		tapRow(rows.get(2));
		Intent week = started(list);
		assertEquals(ThinDetail.class.getName(), name(week));
		assertEquals("3", week.getStringExtra("id"));
		tapRow(rows.get(0));
		assertEquals("1", started(list).getStringExtra("id"));
	}
}
