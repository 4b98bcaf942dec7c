/*
 * Tests the power-saving switch and the lock-screen step check on StepModelAll, using the
 * accelerometer, step service and clock helpers of PedometerTestBase. screenOff broadcasts the
 * screen-off intent and lets time pass, and screenOn broadcasts the screen-on intent. A reading
 * during screen-off time that lasts long enough marks the phone as able to count steps while
 * locked. Without a reading, the screen offers to turn lock-screen counting on.
 */
package com.brinoto.manage.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.sport.service.LockScreenStepService;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.MapLocation;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the power-saving switch and the check whether steps keep coming with the screen off. */
public class LockScreenAndSavingTest extends PedometerTestBase {

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private void screenOff(long millis) {
		// The screen-off broadcast comes first, so the time advanced afterwards counts as time
		// with the screen off.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		advance(millis);
	}

	private void screenOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		advance(10);
	}

	@Test
	public void powerSavingKeepsItsStateAndRecordsNoTrack() {
		// Marking the check as done up front keeps the lock-screen check dialog, which the other
		// tests get on open, out of this test.
		CheckLockStepUtil.saveChecked(app);
		StepModelAll screen = open();
		screen.findViewById(R.id.power_save).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.over_img).getVisibility());
		// Turning power saving on clears the static SportUtil.isRemindGps flag, which
		// PedometerTestBase resets before every test.
		assertFalse(SportUtil.isRemindGps);

		StepModelAll again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.over_img).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.power_save).getVisibility());
		// Starting the step service and feeding it two GPS fixes while saving is on stores no
		// locations for today.
		again.findViewById(R.id.btn_pause).performClick();
		ServiceController<StepService> svc = runStartedService();
		fix(39.9, 116.4);
		fix(39.9003, 116.4);
		svc.destroy();
		assertTrue(new MapLocation(app).getLocalListLocationBean(day(0), user.user_no).isEmpty());

		// Closing saving sets the GPS flag again, and a reopened screen shows the switch once
		// more.
		again.findViewById(R.id.close_saving).performClick();
		assertTrue(SportUtil.isRemindGps);
		assertEquals(View.VISIBLE, open().findViewById(R.id.power_save).getVisibility());
	}

	@Test
	public void readingsWithTheScreenOffMeanLockScreenCountingWorks() {
		StepModelAll screen = open();
		assertEquals("正在检测锁屏计步", dialogText(R.id.tv_text));
		Dialog check = ShadowDialog.getLatestDialog();

		screenOff(3000);
		accel(9.8f);
		// After only 3 s off, the check refuses with a toast and keeps waiting.
		screenOn();
		assertEquals("锁屏时间太短，请锁屏10秒以上再点亮屏幕。", ShadowToast.getTextOfLatestToast());
		assertEquals("正在检测锁屏计步", dialogText(R.id.tv_text));

		screenOff(6000);
		accel(9.8f);
		// 6 s plus 5 s gives 11 s off with a reading in between, which is long enough to pass the
		// check.
		advance(5000);
		screenOn();
		assertEquals("您的手机支持锁屏计步", dialogText(R.id.tv_text));
		check.findViewById(R.id.btn_action).performClick();
		assertFalse(check.isShowing());
		// The verdict is stored, so a reopened screen hides the check button and shows no second
		// check dialog.
		assertTrue(CheckLockStepUtil.isSupportLockStep(app));

		StepModelAll again = open();
		assertEquals(View.GONE, again.findViewById(R.id.btn_lock_scr_check).getVisibility());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue("no second check", d == check || d.findViewById(R.id.btn_action) == null);
		}
	}

	@Test
	public void noReadingsWithTheScreenOffOfferLockScreenCounting() {
		StepModelAll screen = open();
		// 11 s off with no sensor reading is judged as not supported.
		screenOff(11000);
		screenOn();
		assertEquals("您的手机不支持锁屏计步", dialogText(R.id.tv_text));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();

		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("开启锁屏计步", dialogText(R.id.tv_text));
		// A non-null window token shows the offer dialog is attached to the activity's window.
		assertNotNull("the offer belongs to the screen's window", offer.getWindow().getAttributes().token);
		offer.findViewById(R.id.btn_action).performClick();
		assertTrue(LockScreenStepUtil.isOpenScreenMode(app));
		List<String> started = new ArrayList<String>();
		// Draining the started-service queue collects every service started after the offer was
		// accepted.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(name(i));
		}
		assertTrue(started.contains(StepService.class.getName()));
		assertTrue(started.contains(LockScreenStepService.class.getName()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_lock_scr_check).getVisibility());
	}
}
