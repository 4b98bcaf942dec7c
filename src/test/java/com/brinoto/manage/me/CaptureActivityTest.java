/*
 * Tests CaptureActivity, the QR scanner, and how its result is routed according to the screen that
 * opened it. One test feeds real preview frames built with ZXing; the others call handleDecode
 * directly. A result then fills the add-device code, binds an agent, or opens the add screen
 * during registration. A Robolectric shadow stands in for a camera that cannot be opened.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.brinoto.manage.R;
import com.brinoto.manage.login.LoginNewStep;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** Job 3: scanning a QR code, by the flag of the screen that opened the scanner. */
public class CaptureActivityTest extends MeTestBase {

	/** A phone whose camera cannot be opened (missing, or held by another app). */
	@Implements(Camera.class)
	public static class NoCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** A preview frame (NV21, the camera's preview size) showing the QR code of text. */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		// The code is a square as tall as the frame and is centred across its width.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		int w = size.width, h = size.height, left = (w - qr.getWidth()) / 2;
		// An NV21 frame is a full-size luma plane followed by a chroma plane half that size, so
		// 640×480 gives 460800 bytes. Filling with 128 leaves the chroma neutral before the luma
		// is written.
		byte[] yuv = new byte[w * h * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int qx = x - left;
				// Pixels outside the code's columns count as light, so the margins on either side
				// look like a white quiet zone. Luma 16 and 235 are the black and white ends of
				// the usual video range.
				boolean dark = qx >= 0 && qx < qr.getWidth() && y < qr.getHeight() && qr.get(qx, y);
				yuv[y * w + x] = (byte) (dark ? 16 : 235);
			}
		return yuv;
	}

	@Test
	public void aCodeInTheCameraFramesFillsTheDeviceCodeOfTheAddScreen() throws Exception {
		signInMe();
		// deviceId is static, so it is cleared to keep a code from an earlier test out of this
		// one.
		CaptureActivity.deviceId = null;
		DeviceActiveActivity add = launch(DeviceActiveActivity.class);
		click(add, R.id.btn_right);
		CaptureActivity scan = launch(CaptureActivity.class, started(add));
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A zero-filled frame holds no code; after settling, the scanner must still be open.
		scan.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera); // a frame with no code
		settle();
		assertFalse(scan.isFinishing());
		scan.onPreviewFrame(frame("BP2002", size), camera);
		// Decoding finishes off the calling thread, so the test polls until the scanner closes
		// itself.
		assertTrue(waitUntil(scan::isFinishing));

		// The add screen is relaunched from the intent the scanner started, which carries the
		// decoded code.
		DeviceActiveActivity filled = launch(DeviceActiveActivity.class, started(scan));
		assertEquals("BP2002", text(filled, R.id.edit_device_id));
		DeviceActivityTest.bind(filled, "BP2002");
		assertEquals(DeviceActiveFinshActivity.class.getName(), name(nextScreen(filled)));
	}

	@Test
	public void anAgentsCodeIsBoundOnTheAgentScreen() {
		signInMe();
		ActivityController<BindAgentList> agents = Robolectric.buildActivity(BindAgentList.class).setup();
		click(agents.get(), R.id.btn_right); // the scan button (hidden by BindAgentList:56)
		CaptureActivity scan = launch(CaptureActivity.class, started(agents.get()));
		// handleDecode is given the agent's code directly, without a camera frame, and closes the
		// scanner.
		scan.handleDecode("13900000001");
		assertTrue(scan.isFinishing());

		// Pausing and resuming the agent list makes it reload, which shows the agent now bound on
		// the server.
		agents.pause().resume();
		assertTrue(waitUntil(() -> "13900000001".equals(user.agent_mobile)));
		assertTrue(waitUntil(() -> shown(DeviceActivityTest.root(agents.get()), "张健康") != null));
	}

	@Test
	public void aCodeScannedWhileRegisteringOpensTheAddScreenWithoutItsScanButton() {
		// needInfo 1 puts the user in the registration state that LoginNewStep serves.
		signInMe().needInfo = 1;
		LoginNewStep step = launch(LoginNewStep.class);
		click(step, R.id.scanner);
		CaptureActivity scan = launch(CaptureActivity.class, started(step));
		scan.handleDecode("BG1003");

		Intent next = started(scan);
		// isLogin "1" tells the add screen it was reached during registration, and it then hides
		// its scan button.
		assertEquals("1", next.getStringExtra("isLogin"));
		DeviceActiveActivity add = launch(DeviceActiveActivity.class, next);
		assertEquals("BG1003", text(add, R.id.edit_device_id));
		assertEquals(View.INVISIBLE, add.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void withoutACameraTheScannerSaysSo() {
		signInMe();
		// The scanner opens with type 2 and flag "2"; with no camera it shows the reason in
		// scan_tip and stays open instead of closing.
		CaptureActivity scan = launch(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CaptureActivity.class).putExtra("type", 2).putExtra("flag", "2"));
		assertEquals("无法打开摄像头,请在设置中允许本应用使用相机", text(scan, R.id.scan_tip));
		assertFalse(CaptureActivity.isCameraCanUse());
		assertFalse(scan.isFinishing());
	}
}
