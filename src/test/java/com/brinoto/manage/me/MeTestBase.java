/*
 * Gives the "me" tests a signed-in user whose profile the app also holds as its current user bean.
 */
package com.brinoto.manage.me;

import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.util.Constant;
import com.google.gson.Gson;

import backend.User;

/** A signed-in user whose profile the app keeps as after the login (Constant.setUserBean of /api/user/info/index). */
public abstract class MeTestBase extends ServerTestBase {
	/**
	 * The fixed account that signInMe signs in with.
	 */
	protected static final String PHONE = "13900000080", PASSWORD = "secret80";
	/**
	 * Set by signInMe; tests read it and may change the server-side profile through it.
	 */
	protected User user;

	/**
	 * Must run before launching a screen, since the screens read the user bean set here.
	 */
	protected User signInMe() {
		user = signIn(PHONE, PASSWORD);
		// Converts the backend user into the app's UserEntity by a Gson round trip, so fields with
		// matching JSON names carry over.
		Constant.setUserBean(new Gson().fromJson(new Gson().toJson(user), UserEntity.class));
		return user;
	}
}
