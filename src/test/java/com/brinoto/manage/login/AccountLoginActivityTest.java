/*
 * Covers password login. The entry screen's accountLogin call starts AccountLoginActivity, whose
 * phone and password fields are posted to the test server. A wrong password keeps the screen open
 * with the server's message. The right one reaches HomePage and stores the token, user name,
 * password and phone in PrefTool. The second test picks an area code in PhoneAreaChoice and checks
 * that login succeeds for an account stored under that code followed by the number.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.me.PhoneAreaChoice;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.User;

/** Job 1: password login from the entry screen, and the area code in front of the number. */
public class AccountLoginActivityTest extends LoginTestBase {

	@Test
	public void wrongPasswordStaysWithTheServersMessageThenTheRightOneReachesHomeAndIsKept() {
		User user = server.addUser("13800000011", "secret11");
		NewLoginActivity entry = launch(NewLoginActivity.class);
		// The handler is called directly with no view, and it still starts the login screen.
		entry.accountLogin(null);
		Intent next = started(entry);
		assertEquals(AccountLoginActivity.class.getName(), name(next));

		AccountLoginActivity login = launch(AccountLoginActivity.class, next);
		type(login, R.id.edit_old_pwd, "13800000011");
		type(login, R.id.edit_new_pwd, "wrong11");
		click(login, R.id.btn_save_config);
		assertTrue(toastShown("用户名或密码错误"));
		assertNull(started(login));
		assertFalse(login.isFinishing());

		type(login, R.id.edit_new_pwd, "secret11"); // "记住密码" stays ticked
		click(login, R.id.btn_save_config);
		assertEquals(HomePage.class.getName(), name(nextScreen(login)));
		// The stored token maps back to the very same user object on the server.
		assertSame(user, server.userByToken(PrefTool.getStringData("token", "")));
		assertEquals("13800000011", PrefTool.getStringData("userName", ""));
		assertEquals("secret11", PrefTool.getStringData("password", ""));
		assertEquals("13800000011", PrefTool.getStringData("mobilePhone", ""));
	}

	@Test
	public void taiwanAreaCodeIsShownAndSentInFrontOfTheNumber() {
		// The account is stored with the area code in front of the number, so login matches only
		// if the code is sent with it.
		server.addUser("00886912345678", "secret12");
		ActivityController<AccountLoginActivity> c = Robolectric.buildActivity(AccountLoginActivity.class).setup();
		AccountLoginActivity login = c.get();
		click(login, R.id.text_area_code);
		PhoneAreaChoice areas = launch(PhoneAreaChoice.class, started(login));
		ListView list = areas.findViewById(R.id.pull_listview);
		list.getAdapter().getView(3, null, list).performClick(); // 00886 台湾地区
		assertTrue(areas.isFinishing());
		// Pausing and resuming lets the login screen pick up the choice made on the area screen.
		c.pause().resume();

		assertEquals("00886", text(login, R.id.text_area_code));
		type(login, R.id.edit_old_pwd, "912345678");
		type(login, R.id.edit_new_pwd, "secret12");
		click(login, R.id.btn_save_config);
		assertEquals(HomePage.class.getName(), name(nextScreen(login)));
	}
}
