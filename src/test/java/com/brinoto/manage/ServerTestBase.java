package com.brinoto.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.HttpUtil;
import com.brinoto.manage.util.PrefTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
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
		httpUtilPosts().clear(); // an earlier test's, whose answers no longer come
	}

	@After
	public void stopServer() {
		settle(); // answers still on their way would land in the next test's screens
		server.stop();
	}

	/** A user the server knows, signed in as the app keeps it (the token in the prefs). */
	protected User signIn(String phone, String password) {
		User user = server.addUser(phone, password);
		PrefTool.putStringData("token", server.login(phone));
		return user;
	}

	/** Calls the server as the app does, with the token given; returns the reply envelope. */
	protected JsonObject call(String token, String path, String json) throws Exception {
		JsonObject params = JsonParser.parseString(json).getAsJsonObject();
		params.addProperty("token", token);
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(URLEncoder.encode(params.toString(), "UTF-8").getBytes(StandardCharsets.US_ASCII));
		}
		String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
		return JsonParser.parseString(URLDecoder.decode(reply, "UTF-8")).getAsJsonObject();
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

	/** Runs the main looper until the app's network is quiet: every request sent so far answered and handled. */
	protected static void settle() {
		waitUntil(() -> volleyIdle() && httpUtilPosts().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** HttpUtil's posts whose answer is not handled yet (it keeps a handler for each). */
	private static List<?> httpUtilPosts() {
		try {
			Field f = HttpUtil.class.getDeclaredField("handlerList");
			f.setAccessible(true);
			return (List<?>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every Volley dispatcher thread waits on an empty queue: no request is waiting, under way or being handed on. */
	private static boolean volleyIdle() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null)
			root = root.getParent();
		Thread[] threads = new Thread[root.activeCount() * 2 + 16];
		int n = root.enumerate(threads);
		try {
			for (int i = 0; i < n; i++) {
				Thread t = threads[i];
				if (!(t instanceof NetworkDispatcher || t instanceof CacheDispatcher))
					continue;
				if (t.getState() != Thread.State.WAITING)
					return false;
				for (Field f : t.getClass().getDeclaredFields())
					if (BlockingQueue.class.isAssignableFrom(f.getType())) {
						f.setAccessible(true);
						if (!((BlockingQueue<?>) f.get(t)).isEmpty())
							return false;
					}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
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
