/*
 * Runs the app end to end against the stub backend and saves a PNG of each screen the launcher
 * activity leads to. start() points the app at the server before any activity exists and can seed
 * a user and a saved login. It then loops: it builds the activity named by the pending intent,
 * runs the main looper until that activity starts another, and draws it to a file with save(). The
 * server is stopped in finally, even when a screen fails to build.
 */
package com.brinoto.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start: the app in its host. Starts the stub backend, points Constant.URL_MAIN at it, launches the
 * manifest's launcher activity under Robolectric, follows each screen it starts and saves a PNG of each
 * under target/screens/. With -Dstart.phone and -Dstart.password the server knows that user and the app
 * finds the login saved, so its own auto-login runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer();
		// Port 0 lets the server take any free port, and baseUrl() then reports the one it got.
		server.start(0);
		try {
			// This must come before the first activity is built, so that every request the app
			// makes reaches this server.
			Constant.URL_MAIN = server.baseUrl();
			String phone = System.getProperty("start.phone");
			String password = System.getProperty("start.password");
			// Both properties are needed. With either one missing, no user is added and the app
			// starts without a saved login.
			if (phone != null && password != null) {
				server.addUser(phone, password);
				PrefTool.putStringData("userName", phone);
				PrefTool.putStringData("password", password);
			}
			File dir = new File("target/screens");
			dir.mkdirs();
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			// This is the manifest's launcher intent. It is null when there is none, and then the
			// loop never runs.
			Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			// At most eight screens are followed. The loop stops sooner when a screen starts
			// nothing within the wait below.
			for (int n = 1; next != null && n <= 8; n++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				System.out.println("screen " + n + ": " + activity.getClass().getName());
				next = null;
				// Each round sleeps 100 ms of real time for the network threads and idles the
				// looper 200 ms of app time. Over 50 rounds a screen has about 5 s real and 10 s
				// app time to start the next one.
				for (int i = 0; i < 50 && next == null; i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
					next = shadowOf(activity).getNextStartedActivity();
				}
				// The screen is drawn after the wait, so the picture holds what the network
				// answers filled in, e.g. "3-HomePage.png".
				save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
			}
		} finally {
			server.stop();
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view may have no size yet; 480x800 is used then, so createBitmap never gets a
		// zero width or height.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
