/*
 * Uploads three days of steps to the test server, then checks that the history screen totals and
 * lists only the days inside the chosen range. Switching to the middle tab widens the range, and
 * the chart button hands the same rows to the full-screen chart. A second test stops the server
 * first and expects the network-failure toast.
 */
package com.brinoto.manage.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

import java.util.List;

/** Job 4: the step history of 7, 30 or 90 days, with its chart full screen. */
public class SportHistoryActivityTest extends PedometerTestBase {

	/**
	 * Renders row i through the adapter with no view to recycle, and joins the date text and the
	 * step text with a space, the form the assertions compare against.
	 */
	private static String rowSteps(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		View row = a.getView(i, null, list);
		return ((TextView) row.findViewById(R.id.item_date)).getText() + " " + ((TextView) row.findViewById(R.id.item_name)).getText();
	}

	@Test
	public void historyShowsTheChosenDaysAndTheChartOpensFullScreen() throws Exception {
		String token = PrefTool.getStringData("token", "");
		String me = SportUtil.getDeviceId(app);
		upload(token, me, day(1), 3000, 10000);
		upload(token, me, day(3), 5000, 10000);
		upload(token, me, day(10), 8000, 10000);

		SportHistoryActivity history = launch(SportHistoryActivity.class);
		assertTrue(waitUntil(() -> text(history, R.id.top_text_all).equals("总计步数 : 8000步")));
		// The average divides the 8000 total by the two days listed, not by seven.
		assertEquals("平均步数 : 4000步", text(history, R.id.top_text_avg));
		ListView list = history.findViewById(R.id.insulin_exlist);
		assertEquals(2, list.getAdapter().getCount());
		// The day(3) row comes before the day(1) row, and the day(10) row leads once the range
		// covers it. substring(5) drops the first five characters of the date so it matches the
		// row's date text.
		assertEquals(day(3).substring(5) + " 5000", rowSteps(list, 0));

		history.findViewById(R.id.tab_middle).performClick();
		assertTrue(waitUntil(() -> text(history, R.id.top_text_all).equals("总计步数 : 16000步")));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(day(10).substring(5) + " 8000", rowSteps(list, 0));

		history.findViewById(R.id.item_heng).performClick();
		Intent chart = started(history);
		assertEquals(SportHistoryChat.class.getName(), name(chart));
		// The chart receives all three rows of the 30-day range as a serializable list, and its
		// title names that range.
		assertEquals(3, ((List<?>) chart.getSerializableExtra("data")).size());
		SportHistoryChat full = launch(SportHistoryChat.class, chart);
		assertEquals("30天数据", text(full, R.id.title));
	}

	@Test
	public void anUnreachableServerIsTold() {
		server.stop();
		launch(SportHistoryActivity.class);
		assertTrue(toastShown("网络不稳定，数据获取失败。"));
	}
}
