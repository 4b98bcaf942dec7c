/*
 * Tests the profile editor MyCenter against the server. Each field handler opens a bottom picker,
 * and pick accepts the value it offers. The test then waits for the server's copy of the user to
 * change. The nickname and history tests run the editor screens the profile starts and check the
 * server, the screen and the stored preferences.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.manage.R;
import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the profile editor. */
public class MyCenterTest extends MeTestBase {

	/** Takes the value the bottom picker offers. */
	private static void pick() {
		((ChoiceDialogBottom) ShadowDialog.getLatestDialog()).getButtonOk().performClick();
	}

	@Test
	public void heightWeightSexAndBirthdayAreSavedOnTheServerThenLogout() {
		signInMe();
		MyCenter center = launch(MyCenter.class);
		// Handlers are called with a null view, and the picker confirmed as offered sets the
		// default height, 170.
		center.addHeight(null);
		pick();
		assertTrue(waitUntil(() -> "170".equals(server.user(PHONE).height)));
		// The label adds the unit to the stored number.
		assertEquals("170 cm", text(center, R.id.ac_height));
		center.addWeight(null);
		pick();
		assertTrue(waitUntil(() -> "60".equals(server.user(PHONE).weight)));
		center.acSex(null);
		pick();
		// The sex picker's default selection is code "2".
		assertTrue(waitUntil(() -> "2".equals(server.user(PHONE).sex)));
		assertEquals("女", text(center, R.id.ac_sex));
		assertEquals("2", PrefTool.getStringData("user_sex", "")); // the code, as every reader expects
		center.acBirthday(null);
		pick();
		assertTrue(waitUntil(() -> "1989-01-22".equals(server.user(PHONE).birthday)));

		// Logout asks for confirmation first, and only its OK button starts the login screen and
		// finishes the profile.
		click(center, R.id.btn_login_out);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(NewLoginActivity.class.getName(), name(started(center)));
		assertTrue(center.isFinishing());
	}

	@Test
	public void aNewNicknameIsShownAndKeptAfterAccountModify() {
		signInMe();
		// A controller is used so the test can pause and resume MyCenter around the editor, as
		// happens when the editor covers it.
		ActivityController<MyCenter> c = Robolectric.buildActivity(MyCenter.class).setup();
		c.get().acUname(null);
		Intent edit = started(c.get());
		// Pausing MyCenter before AccountModify runs mirrors the real screen order.
		c.pause();
		AccountModify modify = launch(AccountModify.class, edit);
		type(modify, R.id.edit_content, "小明");
		click(modify, R.id.btn_saveName);
		// The editor finishes once the server has accepted the name.
		assertTrue(waitUntil(modify::isFinishing));
		assertEquals("小明", server.user(PHONE).nick_name);

		// The nickname label is checked after resume, so it has to be refreshed there.
		c.resume();
		assertEquals("小明", text(c.get(), R.id.ac_uname));
		// The stored nickname is checked only after a further pause.
		c.pause();
		assertEquals("小明", PrefTool.getStringData("user_nick_name", ""));
	}

	@Test
	public void theUsersDiseaseHistoryIsSavedForTheUser() {
		signInMe();
		MyCenter center = launch(MyCenter.class);
		center.acHistory(null);
		// The history editor is launched with the Intent the profile started.
		FamilyhistoryActivity history = launch(FamilyhistoryActivity.class, started(center));
		// Tapping the field opens the disease picker instead of a keyboard.
		click(history, R.id.edit_content);
		pick(); // the first disease, 高血压
		click(history, R.id.btn_save);
		assertTrue(waitUntil(history::isFinishing));
		// The server and the stored preference both receive the chosen disease.
		assertEquals("高血压", server.user(PHONE).history);
		assertEquals("高血压", PrefTool.getStringData("user_history", ""));
	}
}
