/*
 * Drives the "me" screen and the red-packet screen against the test server. The first test checks
 * the counters that come from the server and the Intent each row starts. The second walks the
 * three pager tabs, one list fragment each, and checks paging on the unused tab.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.fragment.FragmentRedPacketUsed;

import org.junit.Test;

import backend.MeApi;

/** Job 6: the "me" screen with its counters, rows and the three red-packet tabs. */
public class MainMeActivityTest extends MeTestBase {

	@Test
	public void countersComeFromTheServerAndRowsOpenTheirPages() {
		signInMe();
		// Not used and dated far ahead, so this bonus counts as unused.
		MeApi.of(server).giveBonus(user, "复诊红包", 8, "2099-06-30", false);
		MainMeActivity me = launch(MainMeActivity.class);
		assertTrue(waitUntil(() -> text(me, R.id.red_count).equals("2"))); // the seed's unused one and this one
		// The report counter is shown with its unit suffix.
		assertEquals("2份", text(me, R.id.me_report_desc));
		assertEquals("0", text(me, R.id.order_count));
		assertEquals(user.nick_name, text(me, R.id.me_nickname));

		// open clicks the view and returns the Intent it started, so each row is checked without
		// leaving the screen.
		Intent orders = open(me, R.id.ll_order);
		assertEquals(AnnouncementDetail.class.getName(), name(orders));
		assertEquals(server.baseUrl() + "/static/orders.html", orders.getStringExtra("url"));
		assertEquals(server.baseUrl() + "/static/report.html", open(me, R.id.my_report).getStringExtra("url"));
		assertEquals(MyRedPacketAcivity.class.getName(), name(open(me, R.id.ll_red)));
		assertEquals(HealthRecordActivity.class.getName(), name(open(me, R.id.me_document)));
		assertEquals(MyManagerActivity.class.getName(), name(open(me, R.id.my_manager)));
		assertEquals(DeviceActivity.class.getName(), name(open(me, R.id.my_device)));
		assertEquals(ChangePassword.class.getName(), name(open(me, R.id.rl_pwd)));
		assertEquals(SettingActivity.class.getName(), name(open(me, R.id.my_setting)));
		// The header's right button leads to the same settings screen as the settings row.
		assertEquals(SettingActivity.class.getName(), name(open(me, R.id.btn_right)));
		// The feedback handler is called directly with a null view.
		me.feedBack(null);
		assertEquals(FeedBackActivity.class.getName(), name(started(me)));
	}

	/**
	 * Selects the tab, then takes that tab's fragment from the pager adapter and waits until it
	 * has a view before reaching into it.
	 */
	private static ListView list(MyRedPacketAcivity packets, int tab) {
		ViewPager pager = packets.findViewById(R.id.vPager);
		pager.setCurrentItem(tab);
		FragmentRedPacketUsed page = (FragmentRedPacketUsed) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
		// The wait's result is not checked, so a fragment whose view never appears fails on the
		// next line instead.
		waitUntil(() -> page.getView() != null);
		return ((HealthXListView) page.getView().findViewById(R.id.lv)).getRefreshableView();
	}

	/**
	 * Reads the tv_title text of a row of the given list.
	 */
	private static String title(ListView lv, int row) {
		return text(row(lv, row), R.id.tv_title);
	}

	@Test
	public void redPacketTabsListUnusedOutOfDateAndUsedOnesPageByPage() {
		signInMe();
		// Together with the seed's unused packet this gives 25 unused packets, five more than the
		// first page of 20.
		for (int i = 1; i <= 24; i++)
			MeApi.of(server).giveBonus(user, "活动红包" + i, 5, "2099-01-01", false);
		MyRedPacketAcivity packets = launch(MyRedPacketAcivity.class);

		ListView unused = list(packets, 0);
		// The first page stops at 20 rows even though 25 exist.
		assertTrue(waitUntil(() -> rows(unused) == 20));
		assertEquals("新人红包", title(unused, 0));
		// Selecting row 19, the last loaded one, makes the list ask for the next page, which
		// brings it to 25.
		unused.setSelection(19);
		assertTrue(waitUntil(() -> rows(unused) == 25));
		// Rows keep the order they were given in, with the seed's packet first and the last one
		// given at index 24.
		assertEquals("活动红包24", title(unused, 24));

		// The out-of-date and used tabs each list only the seed's single packet of that state.
		ListView outOfDate = list(packets, 1);
		assertTrue(waitUntil(() -> rows(outOfDate) == 1));
		assertEquals("签到积分", title(outOfDate, 0));
		ListView used = list(packets, 2);
		assertTrue(waitUntil(() -> rows(used) == 1));
		assertEquals("课程红包", title(used, 0));
	}
}
