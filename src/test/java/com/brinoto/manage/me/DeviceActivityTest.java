/*
 * Tests the device list and adding a device by its code against the fake server. bind() and root()
 * are also used by the other device tests: bind types a code once the add screen has loaded and
 * taps the bind button, and root gives the whole window so text in list rows and dialogs can be
 * found. The list shows bound devices with their member, plus a scale row when a scale was
 * connected before.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 1 and 2: the device list and adding a device by its code. */
public class DeviceActivityTest extends MeTestBase {

	/** Types the code on the add-device screen, once its family list is in, and taps 绑定. */
	static void bind(DeviceActiveActivity add, String code) {
		settle();
		type(add, R.id.edit_device_id, code);
		click(add, R.id.btn_save_config);
	}

	/**
	 * The decor view includes the dialog and list content, so shown() and tap() can search every
	 * visible text.
	 */
	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void listShowsTheBoundDevicesWithTheirMemberAndTheScaleRowAndRowsOpenTheirScreens() {
		signInMe();
		DeviceActiveActivity add = launch(DeviceActiveActivity.class);
		bind(add, "BP2001");
		assertEquals(DeviceActiveFinshActivity.class.getName(), name(nextScreen(add)));
		// Marking a scale as connected before is what makes the list show the scale row, first as
		// not connected.
		BloothDeviceUtil.saveConnection(RuntimeEnvironment.getApplication(), true); // a scale connected before

		DeviceActivity list = launch(DeviceActivity.class);
		assertTrue(waitUntil(() -> shown(root(list), "智能血压计") != null && shown(root(list), user.nick_name) != null));
		assertNotNull(shown(root(list), "BP2001"));
		assertNotNull(shown(root(list), "康迅体重秤"));
		assertNotNull(shown(root(list), "未连接"));
		// The list listens for this broadcast and turns the scale row to connected when its extra
		// is true.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.manager.blooth").putExtra("connect", true));
		assertTrue(waitUntil(() -> shown(root(list), "已连接") != null));

		tap(root(list), "康迅体重秤");
		assertEquals(BloothDeviceActiveActivity.class.getName(), name(started(list)));
		tap(root(list), "智能血压计");
		Intent manual = started(list);
		// The manual screen is opened with the device's model id, and DeviceOperate loads the
		// manual into its WebView with loadDataWithBaseURL.
		assertEquals("12", manual.getStringExtra("modelId"));
		DeviceOperate operate = launch(DeviceOperate.class, manual);
		ShadowWebView page = shadowOf((WebView) operate.findViewById(R.id.my_webview));
		assertTrue(waitUntil(() -> page.getLastLoadDataWithBaseURL() != null));
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("绑好袖带"));
	}

	@Test
	public void aDeviceIsAddedByItsCodeForTheUserAndOkClosesBothScreens() {
		signInMe();
		DeviceActivity list = launch(DeviceActivity.class);
		click(list, R.id.btn_right);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他设备");
		DeviceActiveActivity add = launch(DeviceActiveActivity.class, started(list));
		bind(add, "BG1001");

		DeviceActiveFinshActivity done = launch(DeviceActiveFinshActivity.class, nextScreen(add));
		assertEquals("您已成功激活智能血糖仪", text(done, R.id.tv_names));
		assertEquals("设备编号:BG1001", text(done, R.id.shebei));
		// Binding marks the user as having equipment on the server.
		assertEquals("1", user.is_bind_equipment);
		click(done, R.id.btn_continue);
		assertTrue(done.isFinishing());
		// Continue finishes the done screen and, through the close broadcast, the add screen
		// behind it.
		assertTrue(add.isFinishing());
		// the add screen heard the close request: its receiver let go of it
		assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() instanceof DeviceActiveActivity.MyReceiver)));
	}

	@Test
	public void anUnknownCodeOrOneBoundAlreadyIsRefusedWithTheServersMessage() {
		// Another user binds BG1002 first, so the second attempt hits the server's already-bound
		// refusal.
		signIn("13900000081", "other81");
		DeviceActiveActivity other = launch(DeviceActiveActivity.class);
		bind(other, "BG1002");
		assertNotNull(nextScreen(other));

		signInMe();
		DeviceActiveActivity add = launch(DeviceActiveActivity.class);
		bind(add, "BG1002");
		assertTrue(toastShown("该设备已被绑定"));
		type(add, R.id.edit_device_id, "BG9999");
		click(add, R.id.btn_save_config);
		assertTrue(toastShown("设备编号不存在,请核对后重试"));
		assertNull(started(add));
		assertFalse(add.isFinishing());
		// After both refusals the screen stays open and the user still has no equipment.
		assertEquals("0", user.is_bind_equipment);
	}
}
