/*
 * Sets up every chat-screen test. Before each test a patient account is signed in and its user_no
 * is stored in the preferences. Helpers let the server's doctors write to that patient, build the
 * AdverDoctor extra the screens pass between them, and reach the doctors list and its rows.
 * doctorSays relies on me, so it only works inside a test, after the @Before sign-in.
 */
package com.brinoto.manage.adver;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.fragment.FragmentDoctor;
import com.brinoto.manage.util.PrefTool;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backend.DoctorApi;
import backend.User;

/** A signed-in patient and the server's doctors (accounts 9001-9003), who answer through the server. */
abstract class AdverTestBase extends ServerTestBase {
	static final String WANG = "9001", ZHANG = "9002", MANAGER = "9003";
	protected User me;

	@Before
	public void signInPatient() {
		me = signIn("13800001200", "pw1200");
		PrefTool.putStringData("user_no", me.user_no);
	}

	protected DoctorApi chats() {
		return DoctorApi.of(server);
	}

	/** The doctor writes to the patient through the server. */
	protected void doctorSays(String id, String text) {
		// Content type 0 is the text type, the same value the pushed text messages in the chat
		// tests carry.
		chats().send(chats().doctor(id), me.id, 0, text, 0);
	}

	/** A doctor as the list hands it on. */
	protected static AdverDoctor bean(long doctorId, String name) {
		AdverDoctor d = new AdverDoctor();
		d.setAccountId(doctorId);
		d.setNickName(name);
		return d;
	}

	protected static Intent chatIntent(long doctorId, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), HealthAdviserDetail.class).putExtra("bean", bean(doctorId, name));
	}

	@SuppressWarnings("unchecked")
	protected static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
		// Returns the first attached fragment of the requested type, or null when there is none;
		// the callers dereference the result at once.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return (F) f;
		return null;
	}

	/** The doctors tab's list (the screen reloads it 100 ms after each resume). */
	protected static ListView doctorList(HealthAdviserMain main) {
		// Waiting 150 ms runs past the 100 ms reload, so the list read below is the reloaded one.
		advance(150);
		main.findViewById(R.id.tool_desease).performClick();
		View page = fragment(main, FragmentDoctor.class).getView();
		return ((HealthXListView) page.findViewById(R.id.msgList)).getRefreshableView();
	}

	protected static void tapRow(ListView list, int i) {
		// performItemClick counts header rows in its position, so data row i is shifted past them
		// and row 0 is the first doctor.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
	}
}
