/*
 * Adds a standard signed-in user and a pull gesture to ServerTestBase. signInHome stores the user
 * number and phone in the prefs, as the login flow does, and screens that need the profile load it
 * from there. pull fakes a drag on a pull-to-refresh list.
 */
package com.brinoto.manage;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinoto.manage.util.PrefTool;

import backend.User;

/** A signed-in user whose profile the app has loaded (user number and phone kept as after the login). */
public abstract class HomeTestBase extends ServerTestBase {
	protected User user;

	protected User signInHome() {
		// The same phone and password serve every test; each test has a new server, so the user is
		// never added twice.
		user = signIn("13900000060", "secret60");
		PrefTool.putStringData("user_no", user.user_no);
		PrefTool.putStringData("mobilePhone", user.mobile_phone);
		return user;
	}

	/** A finger drags the pull-to-refresh view down (or up) far enough to refresh it, and lifts. */
	protected static void pull(View list, boolean down) {
		// The drag covers 680 pixels in four moves of 170 each.
		float from = down ? 20 : 700, to = down ? 700 : 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
		// The up event at t+50 comes after the last move at t+40 and ends the drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, to, 0));
	}
}
