/*
 * Tests ThinDetail, the screen for one week of the plan, against the backend User set up by
 * ThinTestBase. open waits until the day list holds seven rows, because the week loads
 * asynchronously. tapDay and firstMethod then read that list and the method list. The tests check
 * today's plan and switching days, check-ins stored in User.reduceClock under today's ISO date,
 * the video handoff to VideoFull and back through an activity result, the seventh-day weigh-in,
 * and what happens without a plan.
 */
package com.brinoto.manage.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import backend.User;

/** Job 4: a week of the plan, its days, video and check-ins. */
public class ThinDetailTest extends ThinTestBase {

	private static ThinDetail open(Intent intent) {
		// A null intent launches the screen on today's week; otherwise the given intent is used,
		// for example one whose "id" extra names a past week.
		ThinDetail week = intent == null ? launch(ThinDetail.class) : launch(ThinDetail.class, intent);
		assertTrue(waitUntil(() -> ((ListView) week.findViewById(R.id.item_date)).getChildCount() == 7));
		return week;
	}

	/** Taps the day cell (0 = the first day of the week). */
	private static void tapDay(ThinDetail week, int day) {
		((ListView) week.findViewById(R.id.item_date)).getChildAt(day).findViewById(R.id.ll_bg).performClick();
	}

	/** The first entry of the method list. */
	private static String firstMethod(ThinDetail week) {
		return text(row(week.findViewById(R.id.item_food), 0), R.id.text_weight);
	}

	private static VideoView video(View in) {
		return in.findViewById(R.id.float_video).findViewById(R.id.videoview);
	}

	@Test
	public void todaysPlanShowsOtherDaysOnTapAndTheCheckInIsKept() {
		User u = planUser(2, "80"); // day 3
		ThinDetail week = open(null);
		assertEquals("准备期第一周", text(week, R.id.text_time));
		assertEquals("有氧操", text(week, R.id.text_sport));
		assertEquals("200", text(week, R.id.text_data));
		assertEquals("早餐: 蒸玉米+水煮蛋", firstMethod(week));
		assertEquals(View.VISIBLE, week.findViewById(R.id.float_img).getVisibility());

		// Position 1 is the plan's second day, which has already passed, so it is shown. Position
		// 4 lies after today (day 3), so tapping it leaves day 2's plan in place.
		tapDay(week, 1);
		assertEquals("快走30分钟", text(week, R.id.text_sport));
		assertEquals(View.VISIBLE, week.findViewById(R.id.float_text).getVisibility());
		assertEquals("早餐: 全麦面包+无糖豆浆", firstMethod(week));
		tapDay(week, 4); // not yet
		assertEquals("快走30分钟", text(week, R.id.text_sport));

		assertEquals("打卡", text(week, R.id.btn_start));
		click(week, R.id.btn_start);
		assertTrue(toastShown("打卡成功!"));
		assertEquals("已打卡", text(week, R.id.btn_start));
		// A check-in on an ordinary day stores an empty string under today's date.
		assertEquals("", u.reduceClock.get(LocalDate.now().toString()));
		click(week, R.id.btn_start);
		assertTrue(toastShown("已经打过卡了!"));
		// A freshly opened screen still shows the checked-in label, so the state comes back from
		// the server and not from the old screen.
		assertEquals("已打卡", text(open(null), R.id.btn_start));
	}

	@Test
	public void aVideoDayPlaysFullScreenAndResumesWhereItWasLeft() {
		planUser(0, "80"); // day 1
		ThinDetail week = open(null);
		week.findViewById(R.id.float_img).performClick();
		View player = week.findViewById(R.id.float_video);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.GONE, week.findViewById(R.id.float_play).getVisibility());
		VideoView inline = video(week.getWindow().getDecorView());
		// On day 1 the inline player loads the day-1 video.
		assertTrue(shadowOf(inline).getVideoURIString().endsWith("/static/reduce/day1.mp4"));
		assertTrue(inline.isPlaying());

		// The position in milliseconds goes to VideoFull as the "pro" extra, and the inline player
		// stops while the full screen plays.
		inline.seekTo(42000);
		player.findViewById(R.id.med_size).performClick();
		ShadowActivity.IntentForResult full = shadowOf(week).getNextStartedActivityForResult();
		assertEquals(VideoFull.class.getName(), name(full.intent));
		assertEquals(42000, full.intent.getIntExtra("pro", 0));
		assertFalse(inline.isPlaying());

		VideoFull screen = launch(VideoFull.class, full.intent);
		// Advancing the clock lets VideoFull seek to 42000 and start before its position is read.
		advance(100);
		VideoView big = video(screen.getWindow().getDecorView());
		assertEquals(42000, big.getCurrentPosition());
		assertTrue(big.isPlaying());
		big.seekTo(50000);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back ends VideoFull with result code 10 and the last position.
		assertEquals(10, shadowOf(screen).getResultCode());

		// Robolectric does not hand the result back by itself, so the test feeds VideoFull's
		// result intent to the week. The inline player then resumes at 50000.
		shadowOf(week).receiveResult(full.intent, 10, shadowOf(screen).getResultIntent());
		assertEquals(50000, inline.getCurrentPosition());
		assertTrue(inline.isPlaying());
	}

	@Test
	public void onTheSeventhDayTheWeightWithinTheRangeIsSentAndKept() {
		// A plan that started six days ago puts today on day 7, the weigh-in day.
		User u = planUser(6, "80");
		ThinDetail week = open(null);
		assertEquals("拉伸放松并称体重", text(week, R.id.text_sport));
		click(week, R.id.btn_start);
		Dialog ask = ShadowDialog.getLatestDialog();
		EditText weight = ask.findViewById(R.id.et_weight);
		// The hint is the weekly target: the start weight of 80 minus the 0.5 kg a week used on
		// the plan home.
		assertEquals("79.5", weight.getHint().toString());

		weight.setText("76.8"); // more than 2.5 kg below 79.5
		ask.findViewById(R.id.btn_confirm).performClick();
		assertTrue(toastShown("本周减重大于2.5kg，请核实！"));
		// reduceClock staying empty after settle() shows that the refused weight was never sent.
		settle();
		assertTrue(u.reduceClock.isEmpty());

		weight.setText("78.6");
		ask.findViewById(R.id.btn_confirm).performClick();
		assertTrue(toastShown("打卡成功!"));
		assertFalse(ask.isShowing());
		// An accepted weigh-in is stored both as today's check-in and as the user's current
		// weight.
		assertEquals("78.6", u.reduceClock.get(LocalDate.now().toString()));
		assertEquals("78.6", u.weight);
	}

	@Test
	public void withoutAPlanTheServerSaysSoAndAPastWeekShowsWholeAndClosed() {
		// The user has no height, weight or plan start yet, so both screens only toast.
		User u = signIn(PHONE, "secret130");
		launch(ThinDetail.class);
		assertTrue(toastShown("请先完善个人信息,定制减重计划"));
		ThinMain home = launch(ThinMain.class);
		assertTrue(toastShown("获取失败,请重试!"));

		u.height = "170";
		u.weight = u.reduceWeight = "80";
		u.reduceStart = day(15);
		// The plan began 15 days ago, so week "1" is already over. It opens on its last day and
		// shows as checked in even though reduceClock is empty.
		ThinDetail first = open(new Intent(home, ThinDetail.class).putExtra("id", "1"));
		assertEquals("准备期第一周", text(first, R.id.text_time));
		assertEquals("拉伸放松并称体重", text(first, R.id.text_sport)); // its last day
		assertEquals("已打卡", text(first, R.id.btn_start));
		click(first, R.id.btn_start);
		assertTrue(toastShown("已经打过卡了!"));
		// The refused tap writes no check-in.
		assertTrue(u.reduceClock.isEmpty());
	}
}
