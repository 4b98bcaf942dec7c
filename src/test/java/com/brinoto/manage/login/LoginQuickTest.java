/*
 * Drives the LoginQuick screen end to end against the fake backend server and the fake clock from
 * the test base classes. The tests open the screen with a "type" extra: 0 for SMS login, 1 for a
 * forgotten password, and 2 when HomePage sends a user without a phone to bind one. Each flow
 * types a phone number and taps the same button to have a code sent, then reads that code from the
 * server and taps again. Shared state is the server's User objects, which tests read and change
 * directly, and the "token" preference, which must map back to the expected user.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.fragment.MainFragmentPub;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.User;

/** LoginQuick: SMS login (job 2), forgot password (job 3), binding a phone (job 4), the WeChat button (job 6). */
public class LoginQuickTest extends LoginTestBase {

	/** Types the phone, taps 下一步 (which sends the code), then types the code the server sent and taps again. */
	private void enterPhoneAndCode(LoginQuick quick, String phone) {
		// The same button serves both steps: the first tap asks the server to send a code, and the
		// second submits the code that was typed.
		type(quick, R.id.edit_old_pwd, phone);
		click(quick, R.id.btn_save_config);
		// smsCode blocks until the server has recorded a code for this phone, so the second tap
		// never goes out before the code exists.
		type(quick, R.id.edit_new_pwd, smsCode(phone));
		click(quick, R.id.btn_save_config);
	}

	/**
	 * Opens LoginQuick in the given mode; every test here uses this helper or launches from the
	 * intent another screen started.
	 */
	private static LoginQuick quick(int type) {
		return launch(LoginQuick.class, new Intent(RuntimeEnvironment.getApplication(), LoginQuick.class).putExtra("type", type));
	}

	@Test
	public void smsLoginOfAKnownUserReachesHomePage() {
		User user = server.addUser("13800000021", "secret21");
		NewLoginActivity entry = launch(NewLoginActivity.class);
		// Calls the entry screen's handler directly rather than tapping a view, then launches
		// whatever activity it started.
		entry.quickLogin(null);
		LoginQuick quick = launch(LoginQuick.class, started(entry));
		enterPhoneAndCode(quick, "13800000021");
		assertEquals(HomePage.class.getName(), name(nextScreen(quick)));
		// assertSame checks that the token saved in preferences resolves, on the server, to this
		// very User object, not just to one with the same phone.
		assertSame(user, server.userByToken(PrefTool.getStringData("token", "")));
	}

	@Test
	public void wrongCodeShowsTheMessageAndANewPhoneGoesOnToCompleteItsProfile() {
		LoginQuick quick = quick(0);
		type(quick, R.id.edit_old_pwd, "13800000022");
		click(quick, R.id.btn_save_config);
		String code = smsCode("13800000022");
		// Picks a code that is sure to be wrong: if the real code is 111111 it types 222222,
		// otherwise 111111.
		type(quick, R.id.edit_new_pwd, code.equals("111111") ? "222222" : "111111");
		click(quick, R.id.btn_save_config);
		advance(60); // the loading dialog (due 50 ms after the request) shows before the answer, as on a real network
		dialogShown("验证码错误");
		// After a wrong code the screen stays put and starts nothing.
		assertNull(started(quick));

		// The right code, typed on the same screen after the failure, still works, so a wrong
		// attempt does not use up the sent code.
		type(quick, R.id.edit_new_pwd, code);
		click(quick, R.id.btn_save_config);
		assertEquals(LoginNewStep.class.getName(), name(nextScreen(quick)));
		User created = server.user("13800000022");
		assertSame(created, server.userByToken(PrefTool.getStringData("token", "")));
		// The server creates the unknown phone's account with needInfo 1, and that value is what
		// sends the user on to LoginNewStep.
		assertEquals(1, created.needInfo);
	}

	@Test
	public void aRefusedProfileLoadOrCodeRequestKeepsItsMessage() {
		server.addUser("13800000027", "secret27");
		// Replaces the profile endpoint with one that answers slowly and then fails with a
		// message; the screen must show that message in its dialog rather than a generic one.
		server.route("/api/user/info/index", true, c -> {
			slowly();
			throw BackendServer.fail("账号已被停用");
		});
		LoginQuick quick = quick(0);
		enterPhoneAndCode(quick, "13800000027");
		// A token in preferences means the code check passed, so the failure that follows comes
		// from the profile request.
		assertTrue(waitUntil(() -> !PrefTool.getStringData("token", "").isEmpty())); // the code passed: the profile is asked
		advance(60);
		dialogShown("账号已被停用");
		assertNull(started(quick));

		// A fresh screen is used because the first one stays open after its error.
		server.route("/api/sms/request_code", false, c -> {
			slowly();
			throw BackendServer.fail("发送过于频繁,请稍后再试");
		});
		quick = quick(0);
		type(quick, R.id.edit_old_pwd, "13800000028");
		click(quick, R.id.btn_save_config);
		advance(60);
		dialogShown("发送过于频繁,请稍后再试");
	}

	/** A server slower than the fake clock: the screen's loading dialog, due 50 ms after each request, shows first. */
	private static void slowly() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
		server.addUser("13800000023", "oldpass23");
		AccountLoginActivity login = launch(AccountLoginActivity.class);
		click(login, R.id.forget_password);
		LoginQuick quick = launch(LoginQuick.class, started(login));
		enterPhoneAndCode(quick, "13800000023");
		Intent next = nextScreen(quick);
		assertEquals(ResetPassword.class.getName(), name(next));

		ResetPassword reset = launch(ResetPassword.class, next);
		type(reset, R.id.editusername, "newpass23");
		type(reset, R.id.editusername2, "newpass23");
		click(reset, R.id.btn_continues);
		// The reset-success dialog's cancel button returns to the password login screen, which the
		// test then launches from that intent.
		dialogShown("您的密码已重置成功!").findViewById(R.id.btn_cancel).performClick();
		login = launch(AccountLoginActivity.class, started(reset));

		type(login, R.id.edit_old_pwd, "13800000023");
		type(login, R.id.edit_new_pwd, "oldpass23");
		click(login, R.id.btn_save_config);
		// The old password must now fail with a toast, and only the new one reaches HomePage.
		assertTrue(toastShown("用户名或密码错误"));
		type(login, R.id.edit_new_pwd, "newpass23");
		click(login, R.id.btn_save_config);
		assertEquals(HomePage.class.getName(), name(nextScreen(login)));
	}

	@Test
	public void forgotPasswordRefusesAnUnknownPhoneBeforeSendingACode() {
		LoginQuick quick = quick(1);
		type(quick, R.id.edit_old_pwd, "13800000024");
		click(quick, R.id.btn_save_config);
		dialogShown("手机号未注册");
		// No code is recorded for the phone, so the unknown-number check ran before any SMS
		// request.
		assertNull(server.lastSmsCode("13800000024"));
	}

	@Test
	public void refusedResetSaysWhyAndKeepsTheOldPassword() {
		User user = server.addUser("13800000025", "oldpass25");
		// ResetPassword takes the code and phone from its intent, so the server alone decides
		// whether the code is valid; it refuses and leaves the stored password as it was.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class)
				.putExtra("code", "123456").putExtra("phoneNumber", "13800000025"); // no code was ever sent
		ResetPassword reset = launch(ResetPassword.class, i);
		type(reset, R.id.editusername, "newpass25");
		type(reset, R.id.editusername2, "newpass25");
		click(reset, R.id.btn_continues);
		assertTrue(toastShown("验证码错误"));
		assertEquals("oldpass25", user.password);
	}

	@Test
	public void guestBindsAPhoneFromTheReportTabWhichThenOpens() {
		User guest = signIn("13800000026", "secret26");
		// Clearing the phone on the server's User makes the home screen treat this account as
		// having no phone.
		guest.mobile_phone = ""; // signed in without a phone, as a third-party account is
		// setup() runs the activity through create, start and resume; settle() then lets its
		// startup requests finish before the tab is tapped.
		ActivityController<HomePage> c = Robolectric.buildActivity(HomePage.class).setup();
		HomePage home = c.get();
		settle();
		home.findViewById(R.id.btn_pub).performClick();
		Intent next = started(home);
		assertEquals(LoginQuick.class.getName(), name(next));
		// Mode 2 is the phone-binding mode of LoginQuick.
		assertEquals(2, next.getIntExtra("type", 0));
		// The home screen is paused and stopped while LoginQuick is in front, so it can later be
		// resumed as the same instance.
		c.pause().stop();

		LoginQuick quick = launch(LoginQuick.class, next);
		enterPhoneAndCode(quick, "13900000026");
		assertEquals(HomePage.class.getName(), name(nextScreen(quick)));
		assertTrue(toastShown("绑定成功!"));
		assertEquals("13900000026", guest.mobile_phone);
		assertSame(guest, server.userByToken(PrefTool.getStringData("token", "")));

		// advance(200) gives the resumed home screen fake time to switch to the report tab before
		// the tab and its fragment are checked.
		c.restart().start().resume(); // starting HomePage brings this one back (launchMode singleTask)
		advance(200);
		assertTrue(home.findViewById(R.id.btn_pub).isSelected());
		assertTrue(home.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof MainFragmentPub && f.isVisible()));
	}

	@Test
	public void weChatSignInIsCancelledByTheServiceAndTheScreenStays() {
		// The WeChat button's sign-in is cancelled in this environment; the screen shows a toast
		// and neither finishes nor starts another screen.
		LoginQuick quick = quick(0);
		click(quick, R.id.login_btn_wechat);
		assertTrue(toastShown("取消授权"));
		assertNull(started(quick));
		assertFalse(quick.isFinishing());
	}
}
