/*
 * Tests LoginActivity and the screens it opens. register fills RegistrationActivity in the order
 * the screen needs: phone, a code request, the code sent to that phone, the password twice, then
 * save. The tests cover four cases: account creation leading to the profile step, refusal of a
 * known phone, the server switch that sends login to another server, and password finding up to
 * the reset screen with its code and phone extras.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

import backend.BackendServer;
import backend.User;

/** Job 7: the older login screen (started by the host) and its registration and password-finding screens. */
public class LoginActivityTest extends LoginTestBase {

	private RegistrationActivity register(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_registration);
		RegistrationActivity reg = launch(RegistrationActivity.class, started(login));
		type(reg, R.id.edit_old_pwd, phone);
		// The code is requested first so that smsCode can read it back for the same phone.
		click(reg, R.id.btn_get);
		type(reg, R.id.edit_new_pwd, smsCode(phone));
		type(reg, R.id.editusername, password);
		type(reg, R.id.editusername2, password);
		click(reg, R.id.btn_save_config);
		return reg;
	}

	@Test
	public void registrationCreatesTheAccountLogsInAndAsksForTheProfile() {
		RegistrationActivity reg = register("13800000041", "secret41");
		Intent next = nextScreen(reg);
		assertEquals(LoginNewStep.class.getName(), name(next));
		assertEquals("13800000041", next.getStringExtra("userName"));
		User user = server.user("13800000041");
		assertEquals("secret41", user.password);
		assertSame(user, server.userByToken(PrefTool.getStringData("token", "")));
	}

	@Test
	public void theServerSwitchSendsTheLoginToTheTypedServer() throws Exception {
		// The second server holds an account the default one lacks, so login succeeds only if the
		// switch took effect.
		BackendServer other = new BackendServer();
		other.start(0);
		try {
			User there = other.addUser("13800000044", "secret44"); // known to the other server only
			LoginActivity login = launch(LoginActivity.class);
			type(login, R.id.login_server, other.baseUrl());
			click(login, R.id.login_server_mod);
			assertTrue(toastShown("服务器切换成功!"));
			type(login, R.id.editusername, "13800000044");
			type(login, R.id.editpwd, "secret44");
			click(login, R.id.btn_login);
			assertEquals(HomePage.class.getName(), name(nextScreen(login)));
			assertSame(there, other.userByToken(PrefTool.getStringData("token", "")));
		} finally {
			// Stopped in finally, so a failing assertion does not leave the second server running.
			other.stop();
		}
	}

	@Test
	public void registeringAnExistingPhoneIsRefused() {
		User existing = server.addUser("13800000042", "secret42");
		RegistrationActivity reg = register("13800000042", "other042");
		assertTrue(toastShown("手机号已存在"));
		assertNull(started(reg));
		// The refused registration leaves the stored password unchanged.
		assertEquals("secret42", existing.password);
	}

	@Test
	public void findingPasswordChecksThePhoneAndCodeThenOpensTheReset() {
		server.addUser("13800000043", "secret43");
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forget_password);
		FindingPassword find = launch(FindingPassword.class, started(login));
		type(find, R.id.edit_old_pwd, "13800000043");
		click(find, R.id.btn_get);
		String code = smsCode("13800000043");
		type(find, R.id.edit_new_pwd, code);
		click(find, R.id.btn_save_config);
		Intent next = nextScreen(find);
		assertEquals(ResetPassword.class.getName(), name(next));
		// The reset screen receives the same code and phone that were checked here.
		assertEquals(code, next.getStringExtra("code"));
		assertEquals("13800000043", next.getStringExtra("phoneNumber"));
	}
}
