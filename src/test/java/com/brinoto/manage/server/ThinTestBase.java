package com.brinoto.manage.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinoto.manage.ServerTestBase;

import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.User;

/** A signed-in user and what the weight-loss screens show. */
abstract class ThinTestBase extends ServerTestBase {
	static final String PHONE = "13900000130";

	/** A user 170 cm tall whose plan started daysAgo at startKg. */
	User planUser(int daysAgo, String startKg) {
		User u = signIn(PHONE, "secret130");
		u.sex = "1";
		u.birthday = LocalDate.now().minusYears(40).toString();
		u.height = "170";
		u.weight = u.reduceWeight = startKg;
		u.reduceStart = LocalDate.now().minusDays(daysAgo).toString();
		return u;
	}

	static String day(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static boolean toastShown(String text) {
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the activity starts next (waits for the network). */
	static Intent nextScreen(Activity a) {
		assertTrue("a screen started", waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		return started(a);
	}

	static String name(Intent i) {
		return i.getComponent().getClassName();
	}
}
