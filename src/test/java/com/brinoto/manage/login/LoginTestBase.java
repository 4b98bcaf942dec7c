/*
 * Gives the login tests two polling helpers on top of ServerTestBase: one reads the SMS code the
 * fake server sent, and one waits until the latest dialog is showing a given message. Both fail
 * the test through assertTrue when waitUntil gives up.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;

import org.robolectric.shadows.ShadowDialog;

/** The SMS codes and message dialogs of the login screens. */
abstract class LoginTestBase extends ServerTestBase {

	/** The SMS code the server sent to the phone, once it has and the screen has handled the answer. */
	String smsCode(String phone) {
		// The assertion message names the phone, so a timeout shows which number never got a code.
		assertTrue("code sent to " + phone, waitUntil(() -> server.lastSmsCode(phone) != null));
		settle(); // else the answer to the code request may land after the next tap's, and close its message
		return server.lastSmsCode(phone);
	}

	/** Waits for the message dialog (dialog_tip) showing the text. */
	static Dialog dialogShown(String text) {
		assertTrue("dialog: " + text, waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A missing or hidden dialog counts as no match, and so does a dialog without a
			// dialog_tip view.
			TextView tip = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_tip);
			return tip != null && text.equals(tip.getText().toString());
		}));
		// Returns the dialog just matched so the caller can tap its buttons.
		return ShadowDialog.getLatestDialog();
	}
}
