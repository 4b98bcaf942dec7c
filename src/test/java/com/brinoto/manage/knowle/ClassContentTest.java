/*
 * Tests the course page ClassContent against the test server. It covers small and full-screen
 * playback, up and down votes, recommendations, and the lock and pay gates. Each test opens a page
 * through open, which builds the activity with an id extra, waits for the title, and keeps the
 * controller so the same page can be paused and resumed. plays clicks the video background and
 * reports whether the floating player became visible, which is how the gate tests show that a lock
 * holds. Votes, unlock requests and payments are read back from the server through CourseApi.
 */
package com.brinoto.manage.knowle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.CourseApi;
import backend.User;

/** The course page: the player, votes, recommendations and the gates of locked and paid courses. */
@Config(qualifiers = "w360dp-h1400dp")
public class ClassContentTest extends ServerTestBase {
	/**
	 * Kept from the last open call, so pause and resume act on the page under test. A new open
	 * replaces both fields.
	 */
	private ActivityController<ClassContent> controller;
	private ClassContent page;

	private void open(String id, String title) {
		controller = Robolectric.buildActivity(ClassContent.class,
				new Intent(RuntimeEnvironment.getApplication(), ClassContent.class).putExtra("id", id)).setup();
		page = controller.get();
		TextView shownTitle = page.findViewById(R.id.tv_content_title);
		// The title check uses startsWith, so text after the course title does not fail it.
		assertTrue(waitUntil(() -> shownTitle.getText().toString().startsWith(title)));
	}

	private boolean plays() {
		page.findViewById(R.id.float_video_bg).performClick();
		// Only a visible float_video counts as playing. A gated course leaves it hidden after the
		// click.
		return page.findViewById(R.id.float_video).getVisibility() == View.VISIBLE;
	}

	@Test
	public void coursePlaysSmallAndFullScreenAndItsRecommendationOpensAnotherCourse() {
		signIn("13800000021", "pw2121");
		open("201", "什么是糖尿病");
		assertEquals("321", text(page, R.id.video_hot)); // this visit counted
		assertEquals("糖尿病的成因与分型", text(page, R.id.video_desc));

		assertTrue(plays());
		page.findViewById(R.id.med_size).performClick();
		// The full-screen button turns the page landscape and sets FLAG_FULLSCREEN on its window.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		page.findViewById(R.id.top_back).performClick(); // back leaves full screen first
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		assertFalse(page.isFinishing());

		tap(page.getWindow().getDecorView(), "血糖监测入门");
		assertEquals("202", started(page).getStringExtra("id"));
	}

	@Test
	public void eachUserVotesOnceAndTheServerKeepsTheVote() {
		User first = signIn("13800000022", "pw2222");
		open("201", "什么是糖尿病");
		for (int id : new int[] { R.id.video_hot_p, R.id.video_zan_p, R.id.video_cai_p }) { // the counters share one row
			View counter = page.findViewById(id);
			// Each counter must have width and end inside its parent, so all three fit on one row
			// at this 360dp width.
			assertTrue(counter.getWidth() > 0 && counter.getRight() <= ((View) counter.getParent()).getWidth());
		}
		page.findViewById(R.id.video_zan_p).performClick();
		assertTrue(waitUntil(() -> text(page, R.id.video_zan).equals("1")));
		page.findViewById(R.id.video_cai_p).performClick();
		// A down vote after an up vote is refused with a toast. The server still records 1 for
		// this user.
		assertTrue(toastShown("已赞"));
		assertEquals(1, CourseApi.of(server).vote(first, "201"));

		open("201", "什么是糖尿病"); // the page knows the vote on a new visit
		ShadowToast.reset();
		page.findViewById(R.id.video_cai_p).performClick();
		assertTrue(toastShown("已赞"));
		// The refused down vote leaves the down count at 0.
		assertEquals("0", text(page, R.id.video_cai));

		User second = signIn("13800000023", "pw2323");
		open("201", "什么是糖尿病");
		assertEquals("1", text(page, R.id.video_zan));
		page.findViewById(R.id.video_cai_p).performClick();
		assertTrue(waitUntil(() -> text(page, R.id.video_cai).equals("1")));
		// A second user's down vote is stored as 2 and leaves the first user's 1 untouched, so
		// votes are kept per user.
		assertEquals(2, CourseApi.of(server).vote(second, "201"));
		assertEquals(1, CourseApi.of(server).vote(first, "201"));
	}

	@Test
	public void lockedCourseAsksForAnAgentAndPlaysOnceTheAgentUnlocksIt() {
		User me = signIn("13800000024", "pw2424");
		open("203", "胰岛素注射要点");
		assertEquals("发送解锁请求", text(page, R.id.video_state_do));
		assertFalse("the lock holds", plays());

		page.findViewById(R.id.video_state_do).performClick();
		// The agent dialog takes the phone in its et_weight field. Empty input and a six-digit
		// number are each refused with their own toast.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText phone = dialog.findViewById(R.id.et_weight);
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("139000");
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000009"); // no such agent
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(toastShown("代理人不存在"));
		// An unknown agent binds nothing and sends no unlock request.
		assertEquals("", me.agent_mobile);
		assertFalse(CourseApi.of(server).hasRequested(me, "203"));

		page.findViewById(R.id.video_state_do).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_weight)).setText("13900000001");
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(waitUntil(() -> text(page, R.id.video_state_do).equals("等待解锁...")));
		// The status shows only the last four digits of the bound agent's number.
		assertEquals("解锁请求已发送给您绑定的手机尾号0001的代理人", text(page, R.id.video_state_title));
		assertEquals("13900000001", me.agent_mobile);
		assertTrue(CourseApi.of(server).hasRequested(me, "203"));
		assertFalse("still locked", plays());

		// The server now grants the unlock, but the page learns of it only when it asks again on
		// resume.
		assertTrue(CourseApi.of(server).grantUnlock(me, "203"));
		controller.pause().resume(); // back on the page, it asks again
		assertTrue(waitUntil(() -> page.findViewById(R.id.video_tips).getVisibility() == View.GONE));
		assertTrue(plays());

		open("205", "胰岛素的保存"); // the next locked course goes to the agent just bound
		page.findViewById(R.id.video_state_do).performClick();
		assertTrue(waitUntil(() -> CourseApi.of(server).hasRequested(me, "205")));
		// Once an agent is bound, no new dialog opens, so the latest alert dialog is still the
		// earlier one.
		assertEquals("no agent dialog", dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void paidCourseStaysLockedWhileUnpaidAndOpensOnceBought() {
		User me = signIn("13800000025", "pw2525");
		open("204", "糖尿病足的预防");
		// The price label comes from the course. The tap ends in a payment-failed toast and
		// nothing is recorded as paid.
		assertEquals("9.90元观看", text(page, R.id.video_state_do));
		page.findViewById(R.id.video_state_do).performClick();
		assertTrue(toastShown("支付失败!"));
		assertFalse(CourseApi.of(server).hasPaid(me, "204"));
		assertFalse("the pay gate holds", plays());
		open("204", "糖尿病足的预防");
		assertEquals("9.90元观看", text(page, R.id.video_state_do));

		assertTrue(CourseApi.of(server).orderPaid(me, "204")); // the payment service reports the order paid
		page.findViewById(R.id.video_state_do).performClick(); // "already bought"
		assertTrue(waitUntil(() -> page.findViewById(R.id.video_tips).getVisibility() == View.GONE));
		assertTrue(plays());
	}
}
