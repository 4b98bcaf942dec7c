/*
 * Checks the drawer home screen for a signed-in user who has one unread doctor message, sent
 * through the backend's doctor API. The test waits for the feed's three news rows and checks both
 * unread marks. It then clicks each entry point and asserts which screen, with which extras, it
 * starts. Last, it opens the drawer and checks the report count and the report and settings rows.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.manage.adver.HealthAdviserMain;
import com.brinoto.manage.knowle.TopicInfoActivity;
import com.brinoto.manage.me.FeedBackActivity;
import com.brinoto.manage.me.HealthSystemMain;
import com.brinoto.manage.me.SettingActivity;

import org.junit.Test;

import backend.DoctorApi;

/** The drawer home (after the registration steps): its feed, mailbox, menu grid and drawer rows. */
public class HomeActivityTest extends HomeTestBase {

	@Test
	public void feedMailboxMenuGridAndDrawerRowsOpenTheirScreens() {
		signInHome();
		DoctorApi doctors = DoctorApi.of(server);
		// The message is sent before the screen launches, so the first load already sees it
		// unread.
		doctors.send(doctors.doctor("9001"), user.id, 0, "记得按时测血糖", 0); // not read yet
		HomeActivity home = launch(HomeActivity.class);
		ViewGroup actions = home.findViewById(R.id.layout_actions), news = home.findViewById(R.id.layout_news);
		assertTrue(waitUntil(() -> news.getChildCount() == 3));
		assertNotNull(shown(news, "糖尿病患者的早餐怎么吃"));
		assertNotNull(shown(actions, "小瘦派"));
		// The unread mark sits beside the label inside the tile, so the search starts from the
		// label's parent.
		View question = (View) shown(actions, "免费咨询").getParent();
		assertEquals(View.VISIBLE, question.findViewById(R.id.v_action_unread_message).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.unread_message).getVisibility()); // new mail

		assertEquals(HealthSystemMain.class.getName(), name(open(home, R.id.layout_right)));
		tap(actions, "更多");
		assertEquals(MoreActivity.class.getName(), name(started(home)));
		tap(actions, "免费咨询");
		assertEquals(HealthAdviserMain.class.getName(), name(started(home)));
		tap(news, "饭后散步多久最合适");
		Intent article = started(home);
		assertEquals(TopicInfoActivity.class.getName(), name(article));
		// The article opens by the post id of the row that was tapped.
		assertEquals("102", article.getStringExtra("postId"));

		DrawerLayout drawer = home.findViewById(R.id.drwlayout);
		home.findViewById(R.id.layout_left).performClick();
		advance(500);
		// Robolectric draws no frames, so the drawer's settling scroll is stepped by hand. Without
		// this call the drawer may not report itself open.
		drawer.computeScroll(); // as the next frame draws it
		advance(100);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		TextView reports = home.findViewById(R.id.me_report_desc);
		// The report count arrives over the network after the drawer opens.
		assertTrue(waitUntil(() -> "2份".equals(reports.getText().toString())));
		home.findViewById(R.id.my_report).performClick();
		Intent report = started(home);
		assertEquals(AnnouncementDetail.class.getName(), name(report));
		assertEquals("体检报告", report.getStringExtra("title"));
		// The expected URL is built on the stub server's base URL.
		assertEquals(server.baseUrl() + "/static/report.html", report.getStringExtra("url"));
		assertEquals(SettingActivity.class.getName(), name(open(home, R.id.my_setting)));
		assertEquals(FeedBackActivity.class.getName(), name(open(home, R.id.rl_feedback)));
	}
}
