/*
 * Checks the rule that one device counts a given day. Before each test the checked state is saved
 * and the sign-in token read, and available asks the server's checkTodayDeviceNo endpoint whether
 * a device may count today. If another device owns the day, opening the counting screen shows a
 * confirm dialog. Confirming moves the day, its steps and its target to this device.
 */
package com.brinoto.manage.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.PrefTool;

import org.junit.Before;
import org.junit.Test;

/** Job 1: the pedometer counts today on one device; another device takes the day over after confirming. */
public class TodayDeviceTest extends PedometerTestBase {
	/**
	 * The dialog text expected when another device has counted today.
	 */
	private static final String SWITCH = "检测到今日您已用过其它设备计步，确认要切换设备进行计步么？";
	private String token;

	@Before
	public void checked() {
		CheckLockStepUtil.saveChecked(app);
		token = PrefTool.getStringData("token", "");
	}

	/**
	 * Sends deviceNo with currentSteps 0 and reads body.info.isAvailable from the answer.
	 */
	private boolean available(String device) throws Exception {
		return call(token, "/api/pedometer/checkTodayDeviceNo", "{\"deviceNo\":\"" + device + "\",\"currentSteps\":\"0\"}")
				.getAsJsonObject("body").getAsJsonObject("info").get("isAvailable").getAsBoolean();
	}

	@Test
	public void anotherDevicesDayIsTakenOverAfterConfirmingAndThenThisDeviceCounts() throws Exception {
		upload(token, "other-phone", day(0), 59, 8000);
		String me = SportUtil.getDeviceId(app);
		StepModelAll screen = open();
		assertTrue(waitUntil(() -> screen.pDialog != null && screen.pDialog.isShowing()));
		assertEquals(SWITCH, ((TextView) screen.pDialog.findViewById(R.id.dialog_tip)).getText().toString());
		screen.pDialog.findViewById(R.id.btn_ok).performClick();

		// After confirming, the screen takes over the other device's 59 steps and its target of
		// 8000 and starts StepService. The server then accepts only this device.
		assertTrue(waitUntil(() -> text(screen, R.id.tv_step_number).equals("59")));
		assertEquals("暂停", text(screen, R.id.btn_pause));
		assertEquals(StepService.class.getName(), name(shadowOf(app).getNextStartedService()));
		assertEquals(8000, SportUtil.getTarget(app));
		assertTrue(available(me));
		assertFalse(available("other-phone"));
	}

	@Test
	public void thisDevicesOwnDayAsksNothingAndARefusedCheckIsShown() throws Exception {
		upload(token, SportUtil.getDeviceId(app), day(0), 120, 10000);
		StepModelAll screen = open();
		assertTrue(screen.pDialog == null || !screen.pDialog.isShowing());

		// With a token the server rejects, the check ends in the expired-login toast and no
		// dialog.
		PrefTool.putStringData("token", "expired");
		StepModelAll again = open();
		assertTrue(toastShown("登录已失效,请重新登录"));
		assertTrue(again.pDialog == null || !again.pDialog.isShowing());
	}
}
