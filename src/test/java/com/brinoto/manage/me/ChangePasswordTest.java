/*
 * Tests the change-password screen against the fake server. fill() opens a fresh screen, types the
 * old password and the new one twice, and taps save. A successful change stores the new password
 * on the server, clears the saved password and sends the user to the login screen. A wrong old
 * password or two different new ones leave the server as it was.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinoto.manage.R;
import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

/** Job 3: changing the password. */
public class ChangePasswordTest extends MeTestBase {

	private ChangePassword fill(String old, String pwd, String repeat) {
		ChangePassword screen = launch(ChangePassword.class);
		type(screen, R.id.edit_old_pwd, old);
		type(screen, R.id.edit_new_pwd, pwd);
		type(screen, R.id.edit_re_pwd, repeat);
		click(screen, R.id.btn_save);
		return screen;
	}

	@Test
	public void theNewPasswordIsSetAndTheUserSignsInAgain() {
		signInMe();
		// The saved password is set first so the test can see the change clear it.
		PrefTool.putStringData("password", PASSWORD);
		ChangePassword screen = fill(PASSWORD, "newpass1", "newpass1");
		assertEquals(NewLoginActivity.class.getName(), name(nextScreen(screen)));
		assertEquals("newpass1", server.user(PHONE).password);
		// The default "?" would be returned for a removed key, so this checks the screen stores an
		// empty string.
		assertEquals("", PrefTool.getStringData("password", "?"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aWrongOldPasswordOrTwoDifferentNewOnesAreRefused() {
		signInMe();
		ChangePassword screen = fill("wrongold", "newpass1", "newpass1");
		assertTrue(toastShown("原密码错误"));
		assertNull(started(screen));

		screen = fill(PASSWORD, "newpass1", "newpass2");
		assertTrue(toastShown("两次密码输入不一致请重新输入!"));
		// On a mismatch the screen empties the new-password field.
		assertEquals("", ((EditText) screen.findViewById(R.id.edit_new_pwd)).getText().toString());
		// settle() lets any request the tap started reach the server before the password is
		// checked unchanged.
		settle();
		assertEquals(PASSWORD, server.user(PHONE).password);
		assertNull(started(screen));
	}
}
