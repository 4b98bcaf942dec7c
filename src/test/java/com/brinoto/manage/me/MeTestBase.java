package com.brinoto.manage.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.util.Constant;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowToast;

import backend.User;

/** A signed-in user whose profile the app keeps as after the login (Constant.setUserBean of /api/user/info/index). */
public abstract class MeTestBase extends ServerTestBase {
	protected static final String PHONE = "13900000080", PASSWORD = "secret80";
	protected User user;

	protected User signInMe() {
		user = signIn(PHONE, PASSWORD);
		Constant.setUserBean(new Gson().fromJson(new Gson().toJson(user), UserEntity.class));
		return user;
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks the view and returns the screen it opens. */
	protected static Intent open(Activity a, int id) {
		click(a, id);
		return started(a);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static boolean toastShown(String text) {
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen the activity starts next, waiting for the network. */
	protected static Intent nextScreen(Activity a) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = started(a)) != null);
		return next[0];
	}

	protected static String name(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}
}
