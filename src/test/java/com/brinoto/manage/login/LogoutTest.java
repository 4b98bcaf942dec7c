package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.LoadingActivity;
import com.brinoto.manage.R;
import com.brinoto.manage.me.ChangePassword;
import com.brinoto.manage.me.SettingActivity;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

import backend.User;

/** Job 9: the saved login starts the app signed in; logging out or changing the password ends that. */
public class LogoutTest extends LoginTestBase {

	private void saveLogin(String phone, String password) {
		signIn(phone, password);
		PrefTool.putStringData("userName", phone);
		PrefTool.putStringData("password", password);
	}

	private static String splashLeadsTo() {
		LoadingActivity splash = launch(LoadingActivity.class);
		settle();
		advance(4500);
		return name(started(splash));
	}

	@Test
	public void logoutForgetsThePasswordSoTheNextStartShowsTheLoginScreen() {
		saveLogin("13800000061", "secret61");
		assertEquals(HomePage.class.getName(), splashLeadsTo());

		SettingActivity settings = launch(SettingActivity.class);
		click(settings, R.id.btn_login_out);
		dialogShown("您确定要退出系统吗？").findViewById(R.id.btn_ok).performClick();
		assertEquals(NewLoginActivity.class.getName(), name(started(settings)));
		assertTrue(settings.isFinishing());
		assertEquals("", PrefTool.getStringData("password", "x"));
		assertEquals(NewLoginActivity.class.getName(), splashLeadsTo());
	}

	@Test
	public void changedPasswordIsStoredAndLeadsBackToTheLoginScreen() {
		saveLogin("13800000062", "secret62");
		User user = server.user("13800000062");
		ChangePassword change = launch(ChangePassword.class);
		type(change, R.id.edit_old_pwd, "wrong062");
		type(change, R.id.edit_new_pwd, "newpass62");
		type(change, R.id.edit_re_pwd, "newpass62");
		click(change, R.id.btn_save);
		assertTrue(toastShown("原密码错误"));

		type(change, R.id.edit_old_pwd, "secret62");
		click(change, R.id.btn_save);
		assertEquals(NewLoginActivity.class.getName(), name(nextScreen(change)));
		assertEquals("newpass62", user.password);
		assertEquals("", PrefTool.getStringData("password", "x"));
	}
}
