/*
 * Shared setup for the weight-loss tests: planUser signs in the test phone and fills the backend
 * User with the body data and plan start that the plan screens read.
 */
package com.brinoto.manage.server;

import com.brinoto.manage.ServerTestBase;

import java.time.LocalDate;

import backend.User;

/** A signed-in user on the weight-loss plan. */
abstract class ThinTestBase extends ServerTestBase {
	static final String PHONE = "13900000130";

	/** A user 170 cm tall whose plan started daysAgo at startKg. */
	User planUser(int daysAgo, String startKg) {
		User u = signIn(PHONE, "secret130");
		u.sex = "1";
		u.birthday = LocalDate.now().minusYears(40).toString();
		u.height = "170";
		// The current weight and the plan's start weight begin equal, so the plan starts with no
		// weight lost.
		u.weight = u.reduceWeight = startKg;
		// reduceStart is an ISO date daysAgo before today, so daysAgo 0 makes today day 1 of the
		// plan.
		u.reduceStart = LocalDate.now().minusDays(daysAgo).toString();
		return u;
	}
}
