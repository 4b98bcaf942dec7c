/*
 * Checks that the credentials saved in preferences decide where the splash screen leads, and that
 * logging out from the settings screen clears them. The test saves a user name and password,
 * confirms the splash opens HomePage, logs out through the confirmation dialog, and confirms the
 * next start opens the login screen.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.LoadingActivity;
import com.brinoto.manage.R;
import com.brinoto.manage.me.SettingActivity;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

/** Job 9: the saved login starts the app signed in; logging out ends that. */
public class LogoutTest extends LoginTestBase {

	/**
	 * Launches the splash screen, lets its requests settle, moves the fake clock on 4.5 s so its
	 * delayed start fires, and returns the class name of the screen it started.
	 */
	private static String splashLeadsTo() {
		LoadingActivity splash = launch(LoadingActivity.class);
		settle();
		advance(4500);
		return name(started(splash));
	}

	@Test
	public void logoutForgetsThePasswordSoTheNextStartShowsTheLoginScreen() {
		signIn("13800000061", "secret61");
		// These two preferences are the saved login; with both set the splash goes straight to
		// HomePage.
		PrefTool.putStringData("userName", "13800000061");
		PrefTool.putStringData("password", "secret61");
		assertEquals(HomePage.class.getName(), splashLeadsTo());

		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.btn_login_out);
		dialogShown("您确定要退出系统吗？").findViewById(R.id.btn_ok).performClick();
		assertEquals(NewLoginActivity.class.getName(), name(started(settings)));
		assertTrue(settings.isFinishing());
		// The default "x" makes the test fail if the key were simply removed, so logout must store
		// an empty password.
		assertEquals("", PrefTool.getStringData("password", "x"));
		// Logout also sets isEnd in the "is_show" preferences.
		assertTrue(settings.getSharedPreferences("is_show", Context.MODE_PRIVATE).getBoolean("isEnd", false));
		assertEquals(NewLoginActivity.class.getName(), splashLeadsTo());
	}
}
