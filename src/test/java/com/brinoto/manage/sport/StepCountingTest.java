/*
 * Drives the step counter end to end: the counting screen starts StepService, synthetic steps and
 * clock advances feed it, and the tests read the screen, the local day record, the server and the
 * posted notifications. Counting begins only after the pause button is tapped on the open screen
 * and the started service is run, so most tests call openAndStart and then runStartedService. The
 * day is uploaded on pause, every 150 steps, after a still spell, and on the next launch if an
 * upload failed. Reminders fire at 60% and 100% of the target.
 */
package com.brinoto.manage.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.SportLocalBean;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.db.SportDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 2 and 6: counting steps, what shows and is kept, the uploads, the target reminders. */
public class StepCountingTest extends PedometerTestBase {

	/**
	 * Saves CheckLockStepUtil's checked state before every test, so the counting screens start
	 * from it.
	 */
	@Before
	public void checked() {
		CheckLockStepUtil.saveChecked(app);
	}

	/**
	 * The pause button doubles as the start button: it reads 开始 while idle and 暂停 once counting
	 * runs.
	 */
	private StepModelAll openAndStart() {
		StepModelAll screen = open();
		Button pause = screen.findViewById(R.id.btn_pause);
		assertEquals("开始", pause.getText().toString());
		pause.performClick();
		assertEquals("暂停", pause.getText().toString());
		return screen;
	}

	/** Lets the service's timer reach the given seconds. */
	private void runTimer(ServiceController<StepService> svc, long seconds) {
		advance(seconds * 1000);
		// totalMils is compared with the seconds passed, so the service's timer counts whole
		// seconds.
		assertTrue(waitUntil(() -> svc.get().totalMils == seconds));
	}

	@Test
	public void startCountsStepsShowsAndKeepsThemAndPauseSendsTheDay() throws Exception {
		StepModelAll screen = openAndStart();
		ServiceController<StepService> svc = runStartedService();
		Notification ongoing = shadowOf(svc.get()).getLastForegroundNotification();
		assertNotNull(ongoing);
		// While counting, the service stays in the foreground with an ongoing notification.
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		runTimer(svc, 66);
		walk(40);
		assertEquals("40", text(screen, R.id.tv_step_number));
		assertEquals("0.03", text(screen, R.id.tv_km)); // 40 steps of 75 cm
		assertEquals("1", text(screen, R.id.tv_cal));
		// One more second takes the timer from 66 to 67 s, shown as 01:07.
		advance(1000);
		assertTrue(waitUntil(() -> text(screen, R.id.tv_time).equals("01:07")));
		advance(2000);
		// 69 s over 30 m: 2300 s a kilometre
		assertTrue(waitUntil(() -> text(screen, R.id.tv_speed).equals("38'20\"")));

		// The day record is kept per user: under user_no 200000 the same day reads 0 steps, and
		// restoring the user brings the 40 back.
		assertEquals(40, (int) SportUtil.getLocalData(app).getStep());
		PrefTool.putStringData("user_no", "200000");
		assertEquals("another user's day", 0, (int) SportUtil.getLocalData(app).getStep());
		PrefTool.putStringData("user_no", user.user_no);

		screen.findViewById(R.id.btn_pause).performClick();
		assertEquals("开始", text(screen, R.id.btn_pause));
		// Pausing stops StepService, and destroying it then lets the day's 40 steps reach the
		// server.
		assertEquals(StepService.class.getName(), name(shadowOf(app).getNextStoppedService()));
		svc.destroy();
		assertTrue(waitUntil(() -> serverStepsNow(day(0)) == 40));
	}

	/**
	 * Rethrows any failure of serverSteps unchecked, so the waitUntil lambdas can poll it.
	 */
	private int serverStepsNow(String date) {
		try {
			return serverSteps(date);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void everyHundredFiftyStepsTheDayIsSentAndAFailedUploadIsSentLater() throws Exception {
		openAndStart();
		ServiceController<StepService> svc = runStartedService();
		runTimer(svc, 100);
		walk(150);
		assertTrue(waitUntil(() -> serverStepsNow(day(0)) == 150));
		settle(); // its answer, handled after the next steps, would mark them sent
		walk(10);
		// The 10 steps past the 150 upload are still unsent when the server goes down, so the
		// upload on destroy fails and they stay queued locally.
		server.stop();
		svc.destroy(); // the end of counting: its upload fails
		settle();

		// The restarted server holds nothing for today. Opening the counting screen sends the
		// queued day, 150 plus 10 = 160, and clears SportDao's not-uploaded rows for the user.
		startServer();
		user = signIn(PHONE, "walk123");
		assertEquals(0, serverSteps(day(0)));
		launch(StepModelAll.class);
		assertTrue(waitUntil(() -> serverStepsNow(day(0)) == 160));
		assertTrue(waitUntil(() -> new SportDao(app).queryNoUpload(user.user_no).isEmpty()));
	}

	@Test
	public void averageSpeedIsTheDistanceOverTheTimeCounted() throws Exception {
		openAndStart();
		ServiceController<StepService> svc = runStartedService();
		runTimer(svc, 60);
		walk(100); // 75 m in a minute
		SportLocalBean day = SportUtil.getLocalData(app);
		// 100 steps of 75 cm are 75 m in 60 s, which is 1.25 m/s or 4.5 km/h. Total time is kept
		// in milliseconds.
		assertEquals(60000, day.getTotalTime());
		assertEquals(4.5, day.getAvgSpend(), 0.01);
		svc.destroy();
		assertTrue(waitUntil(() -> serverStepsNow(day(0)) == 100));
	}

	@Test
	public void aStepCountsWhenTheStepLengthIsReadAgainFromTheSettings() throws Exception {
		// A user_step of 80 is a step of 80 cm. The service is started directly, without the
		// screen.
		PrefTool.putStringData("user_step", "80");
		ServiceController<StepService> svc = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		Field length = StepService.class.getDeclaredField("step_length");
		length.setAccessible(true);
		length.setFloat(svc.get(), 0); // the length was lost
		walk(1);
		SportLocalBean day = SportUtil.getLocalData(app);
		// With step_length zeroed, the step still counts and adds 0.8 m, so the length was read
		// again from user_step.
		assertEquals(1, (int) day.getStep());
		assertEquals(0.8, day.getDistance(), 0.001);
		svc.destroy();
	}

	@Test
	public void onlyRealStepsCountAndAPauseInWalkingSendsTheDay() throws Exception {
		ServiceController<StepService> svc = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		walk(5);
		accel(11f); // a sway, not a step
		accel(9.8f);
		accel(13f);
		accel(11f);
		accel(13f); // a second peak of the same step
		accel(9.8f);
		// Of the readings after the walk, only the first rise to 13 adds a step: 11 is a sway and
		// the second 13 belongs to the same step, so 5 + 1 = 6.
		assertEquals(6, (int) SportUtil.getLocalData(app).getStep());
		// Fourteen readings at rest make the 3.5 s pause, which by itself sends the day of 6
		// steps.
		for (int i = 0; i < 14; i++) {
			accel(9.8f); // standing still for 3.5 s
		}
		assertTrue(waitUntil(() -> serverStepsNow(day(0)) == 6));
		svc.destroy();
	}

	@Test
	public void targetRemindersAtSixtyAndHundredPercent() {
		// Sets a target of 100 with 59 steps saved, so one step reaches 60% and forty more reach
		// 100%.
		SportLocalBean today = SportUtil.getLocalData(app);
		today.setTarget(100);
		today.setStep(59);
		SportUtil.saveData(app, today);
		ServiceController<StepService> svc = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
		walk(1);
		assertEquals(1, reminders().size());
		assertEquals("加油！您今天的步数就快达到目标了。", reminders().get(0));
		// Steps 61 to 99 post nothing new, so the 60% reminder is sent only once.
		walk(39);
		assertEquals(1, reminders().size());
		walk(1);
		assertEquals("恭喜！您今天的步数已达到目标。", reminders().get(1));
		svc.destroy();
	}

	/**
	 * Collects the texts of every notification titled 计步提醒, which leaves out the service's ongoing
	 * notification. The indexes the assertions use follow the order that getAllNotifications
	 * returns.
	 */
	private List<String> reminders() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			if ("计步提醒".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				texts.add(n.extras.getString(Notification.EXTRA_TEXT));
			}
		}
		return texts;
	}
}
