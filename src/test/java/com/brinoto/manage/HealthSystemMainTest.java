/*
 * Checks the message box against the stub backend's seeded mail: two system messages and one
 * health reminder. list and tab find the box's two tab fragments and their inner list views, and
 * dot reads the home page's unread mark. The first test reads, deletes and clears messages, and
 * relaunches the home page after each change to see the dot follow. The second opens a message
 * from its id alone and checks that the server recorded it as read.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.fragment.HealthMsgFragment;
import com.brinoto.manage.fragment.HealthSystemFragment;
import com.brinoto.manage.me.HealthMailDetail;
import com.brinoto.manage.me.HealthSystemInfo;
import com.brinoto.manage.me.HealthSystemMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message box: system mail and health reminders, kept in the app database, and the home page's dot. */
public class HealthSystemMainTest extends HomeTestBase {

	private static ListView list(Fragment tab) {
		// The pull-to-refresh wrapper holds the real ListView, and rows are counted on that.
		return ((HealthXListView) tab.getView().findViewById(R.id.msgList)).getRefreshableView();
	}

	private static <T extends Fragment> T tab(HealthSystemMain box, Class<T> type) {
		// Searches the fragments the box's manager holds. It fails the test instead of returning
		// null when no fragment of that type is there.
		for (Fragment f : box.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	private static int dot(HomePage home) {
		// VISIBLE means the home page found unread mail.
		return home.findViewById(R.id.iv_my_tips).getVisibility();
	}

	@Test
	public void mailIsKeptReadDeletedAndClearedAndTheHomeDotFollows() {
		signInHome();
		HomePage home = launch(HomePage.class);
		assertTrue("new mail on the server", waitUntil(() -> dot(home) == View.VISIBLE));

		HealthSystemMain box = launch(HealthSystemMain.class);
		ListView system = list(tab(box, HealthSystemFragment.class)), alerts = list(tab(box, HealthMsgFragment.class));
		// Both tabs load over the network, so the looper runs until both lists have filled.
		assertTrue(waitUntil(() -> rows(system) == 2 && rows(alerts) == 1));
		assertEquals("服务升级通知", text(row(system, 0), R.id.item_title)); // newest first
		assertEquals("餐后血糖偏高", text(row(alerts, 0), R.id.item_title));
		assertEquals(View.VISIBLE, row(system, 0).findViewById(R.id.is_read).getVisibility());

		// Positions given to performItemClick count header views, so row 0 sits at the header
		// count.
		int at = system.getHeaderViewsCount();
		system.performItemClick(row(system, 0), at, at);
		Intent detail = started(box);
		assertEquals(HealthMailDetail.class.getName(), name(detail));
		assertEquals("系统消息", detail.getStringExtra("title"));
		// The row is marked read as soon as it is opened, before the detail screen has loaded
		// anything.
		assertEquals(View.INVISIBLE, row(system, 0).findViewById(R.id.is_read).getVisibility());
		HealthMailDetail mail = launch(HealthMailDetail.class, detail);
		assertEquals("健康资讯栏目已更新，欢迎阅读。", text(mail, R.id.report_content));

		// Long-pressing the second row brings up a menu whose first item deletes that message.
		system.getOnItemLongClickListener().onItemLongClick(system, row(system, 1), at + 1, at + 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(system));

		HomePage again = launch(HomePage.class);
		// The home page's mail check runs after a delay, so the clock is moved on before waiting.
		advance(1500);
		// The reminder is still unread, so the dot stays lit even though the system mail was read.
		assertTrue("the unread reminder kept in the app", waitUntil(() -> dot(again) == View.VISIBLE));

		box.findViewById(R.id.system_msg).performClick();
		advance(500);
		// The right button and its confirm dialog empty the reminder list and leave the system
		// list as it was.
		box.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(0, rows(alerts));
		assertEquals(1, rows(system));

		HomePage last = launch(HomePage.class);
		settle();
		// settle lets every pending check finish first, so INVISIBLE here is the final state, not
		// one that was never updated.
		assertEquals("all mail read or gone", View.INVISIBLE, dot(last));
		// The single-list inbox reads the same kept mail, and only the message that was read
		// remains.
		HealthSystemInfo inbox = launch(HealthSystemInfo.class);
		ListView kept = ((HealthXListView) inbox.findViewById(R.id.msgList)).getRefreshableView();
		assertTrue(waitUntil(() -> rows(kept) == 1));
		assertEquals("服务升级通知", text(row(kept, 0), R.id.item_title));
	}

	@Test
	public void aMessageKnownOnlyByItsIdIsFetchedAndMarkedRead() {
		signInHome();
		// Only the id and a title come in the intent, so the content must be fetched from the
		// server.
		HealthMailDetail mail = launch(HealthMailDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthMailDetail.class)
						.putExtra("msgId", "3").putExtra("title", "健康提醒"));
		TextView content = mail.findViewById(R.id.report_content);
		assertTrue(waitUntil(() -> content.getText().length() > 0));
		assertEquals("您最近三次餐后血糖偏高，请注意饮食并按时复测。", content.getText().toString());
		assertEquals("题目：餐后血糖偏高", text(mail, R.id.report_title));
		// user is the object the server returned for this user, so readBroadcasts shows what the
		// app reported as read.
		assertTrue("read on the server", user.readBroadcasts.contains("3"));
		assertFalse(user.readBroadcasts.contains("1"));
	}
}
