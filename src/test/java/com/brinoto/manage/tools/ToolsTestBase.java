/*
 * Base for the tool tests: before each test, external storage is mounted. The helpers read a
 * screen's msgList as plain row texts, tap a row by its leading text and launch the screen named
 * in the started intent, and type into the search bar. rows and tap share the same row text, so a
 * row is tapped by what the assertions read.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The tools read the bundled database, which the app copies to external storage: mounted here. */
public abstract class ToolsTestBase extends ServerTestBase {

	@Before
	public void mountStorage() {
		// The bundled database is copied to and read from external storage, so storage must read
		// as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** What each row of the screen's list shows: its visible texts, joined by a space. */
	protected static List<String> rows(Activity screen) {
		// A screen without an adapter yields an empty list. Each row is inflated fresh through
		// getView with no view to recycle, and trim drops the trailing space.
		ListView list = screen.findViewById(R.id.msgList);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(adapter.getView(i, null, list), row);
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder row) {
		// A hidden view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and edit fields are TextViews, so their texts count too; other views without
		// children add nothing.
		if (v instanceof TextView) {
			row.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), row);
			}
		}
	}

	/** Taps the row whose text starts with the given text and opens the screen it starts. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T tap(Activity screen, String row) throws Exception {
		// The first row whose text starts with the given text is clicked, with its position passed
		// also as the id. The started screen is launched with the intent itself, so its extras
		// reach it. No match fails, listing the rows that were shown.
		List<String> shown = rows(screen);
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).startsWith(row)) {
				ListView list = screen.findViewById(R.id.msgList);
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				Intent next = started(screen);
				assertNotNull("the row opens a screen", next);
				return launch((Class<T>) Class.forName(name(next)), next);
			}
		}
		throw new AssertionError("no row " + row + " in " + shown);
	}

	/** Types the keyword in the screen's search bar and taps the search icon. */
	protected static void search(Activity screen, String keyword) {
		((EditText) screen.findViewById(R.id.etGroupSearch)).setText(keyword);
		// idle is called after the tap; TestUnscramble still polls with waitUntil because its list
		// changes on its own thread.
		screen.findViewById(R.id.ivSearch).performClick();
		idle();
	}
}
