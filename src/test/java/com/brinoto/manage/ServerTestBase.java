/*
 * Base for Robolectric tests that drive the app's screens against a stub HTTP backend. Before each
 * test it points PrefTool at this test's application, starts a fresh server on a free port and
 * resets the base URL and version flag; after it, it settles the network and stops the server. The
 * helpers launch screens and run the main looper, either on app time or until a condition holds.
 * They wait until Volley and HttpUtil have nothing outstanding, find and tap views by their text,
 * and read lists, toasts and started intents. Reflection reaches private state of PrefTool,
 * HttpUtil, the Volley dispatchers and a WebView's bridge.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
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
		// The field is static, so the set below passes null as its object.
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
		// The server must still be up while the network settles; stopping it first would leave
		// requests failing into the next test.
		settle(); // answers still on their way would land in the next test's screens
		server.stop();
	}

	/** A user the server knows, signed in as the app keeps it (the token in the prefs). */
	protected User signIn(String phone, String password) {
		User user = server.addUser(phone, password);
		// The token comes straight from the server; no login screen runs.
		PrefTool.putStringData("token", server.login(phone));
		return user;
	}

	/** Calls the server as the app does, with the token given; returns the reply envelope. */
	protected JsonObject call(String token, String path, String json) throws Exception {
		JsonObject params = JsonParser.parseString(json).getAsJsonObject();
		// The token is added as one more property and replaces any token already in the JSON.
		params.addProperty("token", token);
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			// The whole JSON is URL-encoded into the body, and URL-encoded text is pure ASCII.
			out.write(URLEncoder.encode(params.toString(), "UTF-8").getBytes(StandardCharsets.US_ASCII));
		}
		// The reply is URL-encoded too, so it is read as ASCII and decoded before parsing.
		String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
		return JsonParser.parseString(URLDecoder.decode(reply, "UTF-8")).getAsJsonObject();
	}

	protected static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup runs create, start, resume and visible, so the returned screen is already laid
		// out.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper, where Volley delivers its answers, until the condition holds (10 s at most). */
	protected static boolean waitUntil(BooleanSupplier condition) {
		// 500 rounds with a 20 ms sleep make about 10 s of real time. Each round idles first, so a
		// condition that already holds returns at once.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The sleep lets the network and server threads run; idle alone only runs the main
				// looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** Runs the main looper until the app's network is quiet: every request sent so far answered and handled. */
	protected static void settle() {
		// Needs three things at once: dispatchers waiting on empty queues, no HttpUtil handler
		// left and nothing due on the main looper. If they do not all hold within 10 s, it returns
		// without failing.
		waitUntil(() -> volleyIdle() && httpUtilPosts().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** HttpUtil's posts whose answer is not handled yet (it keeps a handler for each). */
	private static List<?> httpUtilPosts() {
		try {
			Field f = HttpUtil.class.getDeclaredField("handlerList");
			f.setAccessible(true);
			// This is the live list, so the clear() in startServer empties HttpUtil's own list.
			return (List<?>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every Volley dispatcher thread waits on an empty queue: no request is waiting, under way or being handed on. */
	private static boolean volleyIdle() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		// Climbs to the root thread group, so dispatcher threads in any group are found.
		while (root.getParent() != null)
			root = root.getParent();
		// enumerate fills at most the array's length; twice the estimate plus 16 leaves room for
		// threads started meanwhile.
		Thread[] threads = new Thread[root.activeCount() * 2 + 16];
		int n = root.enumerate(threads);
		try {
			for (int i = 0; i < n; i++) {
				Thread t = threads[i];
				if (!(t instanceof NetworkDispatcher || t instanceof CacheDispatcher))
					continue;
				// A dispatcher that is not WAITING is handling a request or handing one on. A
				// waiting one counts as idle only when its queues are empty too.
				if (t.getState() != Thread.State.WAITING)
					return false;
				// Checks every BlockingQueue field the dispatcher's class declares.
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

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run on by the given time, running what falls due (delayed messages). */
	protected static void advance(long millis) {
		// Moves the looper's clock on, running delayed messages as they fall due; no real time
		// passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the shown text as a user would: the nearest view that takes the click, or the list item it is in. */
	protected static void tap(View root, String text) {
		View v = shown(root, text);
		// Climbs from the text toward the root. The first ancestor with a click listener is
		// clicked; otherwise a child of an AdapterView is clicked as a list item. The root's
		// topmost view is never tried.
		for (; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				// The position comes from the view and the id from the adapter, as a real item
				// click would pass them.
				int at = list.getPositionForView(v);
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
				return;
			}
		}
		// This is also reached when the text is not shown at all.
		throw new AssertionError("nothing to tap shows " + text);
	}

	/** The first shown text view under root that reads text, or null. */
	protected static TextView shown(View root, String text) {
		// isShown is false for a hidden view or one under a hidden parent, so only visible text
		// matches. The search is depth-first in child order.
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
		// Removes the intent from the queue, so the next call gives the following one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void click(Activity a, int id) {
		// performClick returns false when no listener handled the click, and the assertion fails
		// then.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Clicks the view and returns the screen it opens. */
	protected static Intent open(Activity a, int id) {
		click(a, id);
		return started(a);
	}

	/** The screen the activity starts next (waits for the network). */
	protected static Intent nextScreen(Activity a) {
		// peek leaves the intent in the queue for started to take.
		assertTrue("a screen started", waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		return started(a);
	}

	protected static String name(Intent i) {
		// null passes through, so name(started(a)) also works when nothing started.
		return i == null ? null : i.getComponent().getClassName();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static boolean toastShown(String text) {
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest toast, once what is due has run. */
	protected static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String day(int daysAgo) {
		// An ISO date such as 2000-01-31.
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	/** The list's own rows, without its headers and footers (0 before it has an adapter). */
	protected static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// For example, 5 adapter items with one header and one footer make 3 rows.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the adapter draws it. */
	protected static View row(ListView list, int i) {
		// A new view is built on each call, with no view to recycle, so it is not the one on
		// screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Opens the picker behind the field, turns its wheels to the given rows and confirms. */
	protected static void pick(Activity screen, int field, int... rows) {
		click(screen, field);
		Dialog picker = ShadowDialog.getLatestDialog();
		// There are three wheels at most; passing more than three rows overflows this array.
		int[] wheels = { R.id.pop_1, R.id.pop_2, R.id.pop_3 };
		for (int i = 0; i < rows.length; i++)
			((NumberPicker) picker.findViewById(wheels[i])).setValue(rows[i]);
		picker.findViewById(R.id.btn_ok).performClick();
	}

	/** The page's script calls a method of its bridge "common" with string arguments, as the WebView would. */
	protected static void js(WebView page, String name, String... args) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("common");
		Class<?>[] types = new Class<?>[args.length];
		// Every parameter is a String, so the method must declare exactly args.length String
		// parameters.
		Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(name, types);
		// Lets a public method be called on a bridge class that is not public.
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
		// Runs what the bridge method posted to the main thread.
		idle();
	}

	/** A small JPEG photo written to the file; its path. */
	protected static String picture(File f) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 40x30 bitmap, compressed to JPEG at quality 90.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getAbsolutePath();
	}
}
