/*
 * Tests the history table: one list row per day, each with eight slot cells. Tapping an empty cell
 * opens the sugar dialog to add a value. Tapping a filled one shows a popup of its values, and
 * choosing one reopens the dialog to edit or delete it. The second test checks that a table delete
 * of a synced value reaches the server through the next sync of the sugar screen.
 */
package com.brinoto.manage.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinoto.elder.widget.RecordHistoryItem;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

/** The history table: a row a day, newest first, eight slot cells that add, edit or delete a value. */
public class RecordHistoryTableTest extends RecordTestBase {

	@Test
	public void aDaysEmptyCellAddsAValueAndAFilledOneEditsOrDeletesIt() {
		signInWithRecords();
		RecordHistoryTable screen = launch(RecordHistoryTable.class);
		ListView list = ((HealthXListView) screen.findViewById(R.id.list_home)).getRefreshableView();
		assertTrue(waitUntil(() -> rows(list) >= 20)); // this month, and the last one while fewer than 20 days
		// The latest dialog at this point is the loading one.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("加载中...", text(loading.getWindow().getDecorView(), R.id.refreshTipTextView));
		assertFalse(loading.isShowing()); // gone once the rows are in
		// Rows run from today down to the 1st, two digits each; on the 9th, row 0 shows "09" and
		// row 8 "01".
		for (int i = 0; i < today(); i++)
			assertEquals(String.format("%02d", today() - i), text(row(list, i), R.id.item_lay_text1));
		// Row 0 also shows the current month, two digits with a suffix, counted from 1.
		assertEquals(String.format("%02d月", Calendar.getInstance().get(Calendar.MONTH) + 1), text(row(list, 0), R.id.item_lay_text2));

		cell(list, 0).performClick(); // today, before breakfast
		saveSugar(ShadowAlertDialog.getLatestAlertDialog(), "6.5");
		assertEquals("6.5", text(cell(list, 0), R.id.item_txt_record));
		assertEquals("", text(cell(list, 1), R.id.item_txt_record)); // yesterday's stays empty

		AlertDialog dialog = openValue(list);
		// The edit dialog opens with the stored value.
		assertEquals("6.5", sugarField(dialog).getText().toString());
		saveSugar(dialog, "7.5");
		// Editing replaces the value in the same cell.
		assertEquals("7.5", text(cell(list, 0), R.id.item_txt_record));

		openValue(list).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals("", text(cell(list, 0), R.id.item_txt_record));
	}

	@Test
	public void aSyncedValueDeletedInTheTableLeavesTheServer() {
		signInWithRecords();
		// The other device uploads a before-breakfast value for today at midnight, bucket "1".
		sync(otherDevice, "1", 0, Arrays.asList(row("r-1", "1", "6.5", "0", dayOfThisMonth(today()))));
		SugarListAdd sugar = launch(SugarListAdd.class);
		// Opening the sugar screen pulls the value into the app, where the table can read it.
		assertTrue(waitUntil(() -> slotValue(sugar.findViewById(R.id.item_1)).equals("6.5")));

		ListView list = ((HealthXListView) launch(RecordHistoryTable.class).findViewById(R.id.list_home)).getRefreshableView();
		// The table must load before the value can be opened.
		assertTrue(waitUntil(() -> rows(list) >= 20));
		openValue(list).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals("", text(cell(list, 0), R.id.item_txt_record));

		launch(SugarListAdd.class); // its sync sends the deletion
		// The deletion reaches the server only with that later sync.
		assertTrue(waitUntil(() -> !serverRows("1").containsKey("r-1")));
	}

	/** The before-breakfast cell of a row */
	static RecordHistoryItem cell(ListView list, int row) {
		// record_1 is the first of the row's eight slot cells.
		return row(list, row).findViewById(R.id.record_1);
	}

	/** Taps today's filled cell and the value in its popup list. */
	static AlertDialog openValue(ListView list) {
		// A filled cell opens a popup window, not the dialog.
		cell(list, 0).performClick();
		PopupWindow values = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView popList = values.getContentView().findViewById(R.id.user_listview);
		// The value's view is built by the popup list's adapter, and clicking it opens the edit
		// dialog.
		View value = popList.getAdapter().getView(0, null, popList);
		value.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
