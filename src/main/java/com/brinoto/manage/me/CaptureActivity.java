/*
 * Opens the camera in onResume and starts the preview once both the camera and the surface exist.
 * Each frame is decoded on a worker thread, and the answer is posted back to the UI thread. A miss
 * asks for one more frame. A hit goes to handleDecode, which sets done, beeps, stores the text in
 * a static field and finishes. onPause releases the camera, so the camera is held only while this
 * screen is in front.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.util.Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * QR scanner. Camera preview frames are decoded with zxing until a code is read; the text then goes
 * by extra "flag": "3" = an agent's mobile (resultUser, bound by BindAgentList), "2" = a device code
 * for the DeviceActiveActivity that opened this screen (deviceId; that screen is built anew so it
 * reads it), "1" = a device code scanned while registering (deviceId, then DeviceActiveActivity with
 * "isLogin" from extra "islogin"). Extra "type": 2 = device code, 4 = agent code (the hint shown).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * These fields are static so the screen underneath can read them after this activity finishes.
	 * They keep their values until they are overwritten.
	 */
	public static String resultUser;
	public static String deviceId;

	/**
	 * One reader is reused for every frame, and decode resets it after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private Camera camera;
	private SurfaceHolder holder;
	private TextView tip;
	private String flag;
	private int islogin;
	private boolean done;

	/** Whether the back camera can be opened now (it may be missing, in use or not permitted). */
	public static boolean isCameraCanUse() {
		Camera c = null;
		try {
			// The probe camera is released at once, so the real open in onResume can succeed.
			c = Camera.open();
		} catch (Exception e) {
			return false;
		}
		if (c == null) {
			return false;
		}
		c.release();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_scan);
		int type = getIntent().getIntExtra("type", 2);
		islogin = getIntent().getIntExtra("islogin", 0);
		flag = getIntent().getStringExtra("flag");
		initTitleBar(type == 4 ? "扫描代理人二维码" : "扫描设备二维码", "");
		tip = (TextView) findViewById(R.id.scan_tip);
		tip.setText(R.string.scan_tip);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		holder = preview.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (Exception e) {
			camera = null;
		}
		if (camera == null) {
			tip.setText("无法打开摄像头,请在设置中允许本应用使用相机");
			return;
		}
		// When the surface is not valid yet, surfaceCreated starts the preview instead. When the
		// screen is resumed with its surface already in place, this path starts it.
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is cleared before release, so no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
	}

	private void startPreview() {
		try {
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers a single frame. The next frame is requested only after
			// that one is decoded, so at most one decode thread runs at a time.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			tip.setText("无法打开摄像头,请在设置中允许本应用使用相机");
		}
	}

	/** One preview frame (NV21): decoded off the main thread; no code found asks for the next one. */
	@Override
	public void onPreviewFrame(final byte[] data, final Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							handleDecode(text);
						} else if (camera != null && !done) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		}.start();
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The source covers the whole frame from offset 0,0, not reversed. For a 1280x720
			// preview it reads the first 1280 x 720 bytes, which are the NV21 Y plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			// Any failure, including no code in the frame, gives null, which the caller treats as
			// a cue to try the next frame.
			return null;
		} finally {
			reader.reset();
		}
	}

	/** Acts on the scanned text as extra "flag" says. */
	public void handleDecode(String text) {
		// Results after the first are dropped, including one from a decode that was already
		// running.
		if (done || !Util.checkEmpty(text)) {
			return;
		}
		done = true;
		text = text.trim();
		// MediaPlayer.create returns null when the sound cannot be prepared; the scan then goes on
		// without a beep.
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			beep.start();
		}
		if ("3".equals(flag)) {
			resultUser = text;
		} else {
			deviceId = text;
			if ("1".equals(flag)) {
				startActivity(new Intent(this, DeviceActiveActivity.class).putExtra("isLogin",
						String.valueOf(islogin)));
			} else {
				// Any other flag, null included, takes this branch.
				startActivity(new Intent(this, DeviceActiveActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			onStartAnim(this);
		}
		finish();
	}
}
