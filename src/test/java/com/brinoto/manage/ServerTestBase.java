package com.brinoto.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.User;

/** Tests run the app's screens against the stub backend, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// PrefTool keeps the application of the first test that loaded it; each test has its own.
		Field context = PrefTool.class.getDeclaredField("mContext");
		context.setAccessible(true);
		context.set(null, RuntimeEnvironment.getApplication());
		server = new BackendServer();
		server.start(0);
		Constant.URL_MAIN = server.baseUrl();
		Constant.NEW_VERSION = 0; // as a fresh start: no earlier test's update check has found a version
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A user the server knows, signed in as the app keeps it (the token in the prefs). */
	protected User signIn(String phone, String password) {
		User user = server.addUser(phone, password);
		PrefTool.putStringData("token", server.login(phone));
		return user;
	}

	protected static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at most). */
	protected static boolean waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** Handles what the network answers in the next second and a half, where no sign tells that it came. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Lets the app's clock run on by the given time, running what falls due (delayed messages). */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the shown text as a user would: the nearest view that takes the click, or the list item it is in. */
	protected static void tap(View root, String text) {
		View v = shown(root, text);
		for (; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int at = list.getPositionForView(v);
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
				return;
			}
		}
		throw new AssertionError("nothing to tap shows " + text);
	}

	/** The first shown text view under root that reads text, or null. */
	protected static TextView shown(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView v = shown(((ViewGroup) root).getChildAt(i), text);
			if (v != null)
				return v;
		}
		return null;
	}

	/** The screen the activity started last, or null. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
