package com.brinoto.manage.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Typing, clicking and reading what the login screens show. */
abstract class LoginTestBase extends ServerTestBase {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** The SMS code the server sent to the phone, once it has and the screen has handled the answer. */
	String smsCode(String phone) {
		assertTrue("code sent to " + phone, waitUntil(() -> server.lastSmsCode(phone) != null));
		settle(); // else the answer to the code request may land after the next tap's, and close its message
		return server.lastSmsCode(phone);
	}

	/** The screen the activity starts next (waits for the network). */
	static Intent nextScreen(Activity a) {
		assertTrue("a screen started", waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		return started(a);
	}

	static boolean toastShown(String text) {
		return waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the message dialog (dialog_tip) showing the text. */
	static Dialog dialogShown(String text) {
		assertTrue("dialog: " + text, waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView tip = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_tip);
			return tip != null && text.equals(tip.getText().toString());
		}));
		return ShadowDialog.getLatestDialog();
	}

	static String name(Intent i) {
		return i.getComponent().getClassName();
	}
}
