/*
 * Tests the Bluetooth scale flow: the device list, BloothService's scan and connection, and the
 * upload of a stable reading to the fake server. Before each test the phone is given Bluetooth LE
 * and an enabled adapter through Robolectric shadows. scales() sets the paired devices, and
 * runService() pops the last started service intent, runs BloothService with it and moves the fake
 * clock past its 5 s scan. BleSDK.profile reports what the service sent to a scale, and
 * BleSDK.measure feeds a reading to a scale and tells whether one was taken. The chosen scale's
 * address is stored per user.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

import backend.User;
import cn.senssun.ble.sdk.FatMeasure;
import cn.senssun.ble.sdk.fat.BleSDK;

/** Job 4: the Bluetooth fat scale, from the device list to the weight the server keeps. */
public class BloothServiceTest extends MeTestBase {
	/**
	 * Each test uses scale addresses of its own, so a connection or choice left over from another
	 * test cannot match.
	 */
	private static final String SCALE = "C8:FD:19:00:00:01";
	private Application app;
	private BluetoothAdapter adapter;

	@Before
	public void phoneWithBluetoothLe() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
	}

	/** The scales paired with the phone. */
	private void scales(String... addresses) {
		// A LinkedHashSet keeps the paired devices in the order given, so the chooser lists them
		// in that order.
		Set<BluetoothDevice> set = new LinkedHashSet<BluetoothDevice>();
		for (String a : addresses)
			set.add(adapter.getRemoteDevice(a));
		shadowOf(adapter).setBondedDevices(set);
	}

	/** Runs the service the app started last, through its 5 s scan. */
	private void runService() {
		// Taking the next started service both checks that the app asked for BloothService and
		// consumes that intent, so a later call sees only newer starts.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BloothService.class.getName(), name(started));
		Robolectric.buildService(BloothService.class, started).create().startCommand(0, 1);
		advance(5000);
	}

	/** Signs the user in on this phone, as a login does. */
	private void signAs(User u) {
		// Signs in as the app would: the server issues the token, and a Gson round trip copies the
		// server User's fields into the app's UserEntity.
		PrefTool.putStringData("token", server.login(u.mobile_phone));
		Constant.setUserBean(new Gson().fromJson(new Gson().toJson(u), UserEntity.class));
	}

	private static FatMeasure stable(int weight, int fat) {
		// The true flag marks the reading as stable. Weight and fat are in tenths, so stable(583,
		// 262) appears as "58.3" and "26.2%"; the last value, 1520, is shown in tv_kor.
		return new FatMeasure(FatMeasure.DataType.FAT, true, weight, fat, 552, 401, 31, 1520);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void aScaleConnectsWithTheProfileAndAStableReadingIsShownAndKeptByTheServer() {
		signInMe();
		PrefTool.putStringData("user_height", "172");
		PrefTool.putStringData("user_sex", "1");
		scales(SCALE);
		DeviceActivity list = launch(DeviceActivity.class);
		click(list, R.id.btn_right);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "蓝牙设备");
		BloothDeviceActiveActivity waiting = launch(BloothDeviceActiveActivity.class, started(list));
		assertEquals("等待连接", text(waiting, R.id.device_state));

		runService();
		assertTrue(waitUntil(() -> "已连接".equals(text(waiting, R.id.device_state))));
		// The profile sent on connecting carries the saved height 172 from "user_height", along
		// with other values of the signed-in user.
		assertArrayEquals(new int[] { 172, 22, 1, 2 }, BleSDK.profile(SCALE));
		assertTrue(BloothDeviceUtil.getConnection(app));

		// An unstable reading is taken by the scale but opens no dialog; only the stable one that
		// follows does.
		assertTrue(BleSDK.measure(SCALE, new FatMeasure(FatMeasure.DataType.FAT, false, 640, 200, 0, 0, 0, 0)));
		assertTrue(BleSDK.measure(SCALE, stable(583, 262)));
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("58.3", text(shown, R.id.tv_weight));
		assertEquals("26.2%", text(shown, R.id.tv_fat));
		assertEquals("1520", text(shown, R.id.tv_kor));
		assertTrue(toastShown("数据上传成功!"));
		// The server stores the weight as the same one-decimal string the dialog shows.
		assertEquals("58.3", user.weight);
	}

	@Test
	public void withSeveralScalesTheUserPicksOneAndTheChoiceIsRememberedForThatUserOnly() {
		signInMe();
		String first = "C8:FD:19:00:01:01", second = "C8:FD:19:00:01:02"; // each test has its own scales
		scales(first, second);
		BloothDeviceUtil.startService(app);
		runService();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The chooser lists each scale as "设备编号:" followed by its address; tapping one closes the
		// chooser.
		assertNotNull(shown(chooser.getWindow().getDecorView(), "设备编号:" + first));
		tap(chooser.getWindow().getDecorView(), "设备编号:" + second);
		assertFalse(chooser.isShowing());
		// Connecting to the chosen scale happens after the tap, so the test polls until it takes a
		// reading; the scale that was not chosen then refuses one.
		assertTrue(waitUntil(() -> BleSDK.measure(second, stable(700, 180))));
		assertFalse(BleSDK.measure(first, stable(700, 180)));
		assertTrue(toastShown("数据上传成功!"));

		// another user on this phone has no scale
		signAs(server.addUser("13900000082", "other82"));
		// The connection flag is stored per user, so the second user has no scale and no scale
		// row.
		assertFalse(BloothDeviceUtil.getConnection(app));
		DeviceActivity list = launch(DeviceActivity.class);
		settle();
		assertNull(shown(DeviceActivityTest.root(list), "康迅体重秤"));

		// back to the first user: the scale row is there, and one scale in reach connects without asking
		signAs(user);
		// The first user's chosen address is still stored after the other user's sign-in.
		assertEquals(second, BloothDeviceUtil.getDeviceAddress(app));
		DeviceActivity mine = launch(DeviceActivity.class);
		assertTrue(waitUntil(() -> shown(DeviceActivityTest.root(mine), "康迅体重秤") != null));
		// With a single scale in reach the service connects without asking, so the latest dialog
		// is still the one from before the scan.
		scales(first);
		Dialog before = ShadowDialog.getLatestDialog();
		BloothDeviceUtil.startService(app);
		runService();
		assertTrue(waitUntil(() -> BleSDK.profile(first) != null));
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void bluetoothOffIsSwitchedOnAndWithoutBluetoothLeTheScaleIsRefused() {
		signInMe();
		// With the adapter off, the service turns it on and starts itself again to scan.
		shadowOf(adapter).setEnabled(false);
		BloothDeviceUtil.startService(app);
		runService();
		assertTrue(adapter.isEnabled());
		assertNotNull(shadowOf(app).getNextStartedService()); // it starts itself again to scan

		// Without the Bluetooth LE feature, starting the service only shows a toast.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		BloothDeviceUtil.startService(app);
		runService();
		assertEquals("手机系统版本低，不支持体重秤!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReadingTheServerRefusesIsReported() {
		signInMe();
		String scale = "C8:FD:19:00:02:01";
		scales(scale);
		BloothDeviceUtil.startService(app);
		runService();
		assertTrue(waitUntil(() -> BleSDK.profile(scale) != null));
		// The server refuses a zero reading, the screen toasts its message, and the user's weight
		// stays empty.
		BleSDK.measure(scale, stable(0, 0));
		assertTrue(toastShown("体重数据无效"));
		assertEquals("", user.weight);
	}
}
