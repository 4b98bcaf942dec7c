/*
 * Covers the two tabs of the main doctors screen against the test server. The doctors tab groups
 * the server's doctors and shows each one's last message with an unread count or a saved draft. A
 * tap on a row opens either the chat or the doctor's card. The medical-service tab shows a web
 * page when no service is held, and its order, chat and call hooks are driven through js. When a
 * service is held, the tab shows the days left instead.
 */
package com.brinoto.manage.adver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.fragment.FragmentDoctorOffice;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The doctors tab and the medical-service tab. */
public class HealthAdviserMainTest extends AdverTestBase {

	@Test
	public void doctorsShowLastMessageUnreadAndDraftAndOpenCardOrChat() {
		doctorSays(WANG, "记得按时吃药");
		doctorSays(WANG, "明天来复查");
		// Drafts are kept in the preferences under draft_ plus the doctor's account.
		PrefTool.putStringData("draft_" + ZHANG, "想问一下血压");
		HealthAdviserMain main = launch(HealthAdviserMain.class);
		ListView list = doctorList(main);
		assertTrue(waitUntil(() -> rows(list) == 3));

		View wang = row(list, 0), zhang = row(list, 1);
		assertEquals("我的医生", text(wang, R.id.item_textgroup));
		assertEquals("王建国", text(wang, R.id.item_text_title));
		// Two unread answers show as their count in brackets before the latest one.
		assertEquals("【2】明天来复查", text(wang, R.id.item_text_content));
		assertEquals(View.VISIBLE, wang.findViewById(R.id.item_top_read).getVisibility());
		assertEquals("更多医生", text(zhang, R.id.item_textgroup));
		// A draft takes the place of the last message and gets no unread badge.
		assertEquals("[草稿]想问一下血压", text(zhang, R.id.item_text_content));
		assertEquals(View.INVISIBLE, zhang.findViewById(R.id.item_top_read).getVisibility());
		View li = row(list, 2); // no header inside a group, the row itself shows
		assertEquals(View.GONE, li.findViewById(R.id.item_group_content).getVisibility());
		// Every view from the title up to the row itself is visible, so the row shows even though
		// its group header is gone.
		for (View v = li.findViewById(R.id.item_text_title); v != li; v = (View) v.getParent())
			assertEquals(View.VISIBLE, v.getVisibility());

		tapRow(list, 1); // never chatted with: the doctor's card
		Intent card = started(main);
		assertEquals(HealthAdviserDoctor.class.getName(), name(card));
		assertEquals(ZHANG, card.getStringExtra("doctorId"));
		// A doctor already chatted with opens straight into the chat.
		tapRow(list, 0);
		Intent chat = started(main);
		assertEquals(HealthAdviserDetail.class.getName(), name(chat));
		assertEquals(Long.valueOf(9001), ((AdverDoctor) chat.getSerializableExtra("bean")).getAccountId());
	}

	@Test
	public void serviceNotHeldShowsItsPageWhosePaymentsAnswerUnpaidAndChatAndCallWork() throws Exception {
		HealthAdviserMain main = launch(HealthAdviserMain.class);
		advance(150); // the reload 100 ms after the resume, before the page's order
		FragmentDoctorOffice office = fragment(main, FragmentDoctorOffice.class);
		WebView page = office.getView().findViewById(R.id.msgList);
		// With no service held, the office tab loads the static medical page from the server.
		assertTrue(waitUntil(() -> (server.baseUrl() + "/static/medical/index.html").equals(shadowOf(page).getLastLoadedUrl())));
		assertEquals(View.GONE, office.getView().findViewById(R.id.order_success).getVisibility());

		// the page's order: no pay way given asks for one; Alipay and WeChat both answer unpaid and the page reloads
		js(page, "orderNCE", order(null, "alipay"));
		// Without a payway, the page's order asks for one in a dialog; choosing Alipay there
		// reloads the order URL.
		ShadowDialog.getLatestDialog().findViewById(R.id.play_alipay).performClick();
		idle();
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?pay=alipay"));
		// payway 2 goes to WeChat without a dialog.
		js(page, "orderNCE", order(2, "wx"));
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?pay=wx"));
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, office.getView().findViewById(R.id.order_success).getVisibility());

		// The page's chat hook opens the chat with the doctor it names.
		js(page, "chatInfo", "{\"accountId\":9001,\"nickName\":\"王建国\"}");
		assertEquals(Long.valueOf(9001), ((AdverDoctor) started(main).getSerializableExtra("bean")).getAccountId());

		office.getView().findViewById(R.id.chat_online).performClick();
		Intent online = started(main);
		// Online chat starts with from set to 3 and the account-9003 doctor.
		assertEquals(3, online.getIntExtra("from", 0));
		assertEquals(Long.valueOf(9003), ((AdverDoctor) online.getSerializableExtra("bean")).getAccountId());

		office.getView().findViewById(R.id.chat_call).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("呼叫13900009003", shadowOf(ask).getTitle().toString());
		assertNull("nothing is dialled before the answer", started(main));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900009003", dial.getDataString());
	}

	@Test
	public void serviceHeldShowsTheDaysLeft() {
		// Thirty days of paid service make the tab hide the page and show the held-service panel.
		chats().servicePaid(me, 30);
		HealthAdviserMain main = launch(HealthAdviserMain.class);
		View office = fragment(main, FragmentDoctorOffice.class).getView();
		assertTrue(waitUntil(() -> office.findViewById(R.id.order_success).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, office.findViewById(R.id.msgList).getVisibility());
		assertEquals("健康管家服务已开通", text(office, R.id.doctor_leave));
		assertTrue(text(office, R.id.doctor_welcom).startsWith("还可享受30天健康管家服务"));
	}

	private String order(Integer payway, String tag) {
		// payway is left out when null, which is what makes the page ask for one. The tag ends the
		// order URL, so the reload shows which pay way ran.
		return "{" + (payway == null ? "" : "\"payway\":" + payway + ",") + "\"url\":\"" + server.baseUrl()
				+ "/static/medical/order.html?pay=" + tag + "\",\"goodName\":\"健康管家服务\",\"goodDesc\":\"30天\","
				+ "\"goodPrice\":\"99.00\",\"goodId\":\"1\"}";
	}
}
