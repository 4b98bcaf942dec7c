/*
 * Tests the blood-pressure list screen. New readings are entered through an alert dialog opened
 * from the add button. Tapping a row reopens that dialog with the reading filled in, and a long
 * press or the dialog's delete button removes it. The dialog's checks are run case by case, with
 * each refusal named by its toast. A final test sets the measuring time through the bottom
 * date-time picker and checks that it survives an edit.
 */
package com.brinoto.manage.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Blood pressure: the list of readings, the reading dialog with its time picker, and long-press delete. */
public class BloodListAddTest extends RecordTestBase {

	@Test
	public void aReadingIsAddedEditedAndDeletedByALongPress() {
		signInWithRecords();
		BloodListAdd screen = launch(BloodListAdd.class);
		// The first sync has to be applied before rows are counted, so server rows cannot turn up
		// after the check.
		assertTrue(waitUntil(() -> synced("blood")));
		ListView list = pressureList(screen);
		assertEquals(0, rows(list));

		screen.findViewById(R.id.btn_adds).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		savePressure(dialog, "150", "95", "72");
		// A valid reading closes the dialog; refused ones leave it open.
		assertFalse(dialog.isShowing());
		// savePressure idles the main looper, so the list has already updated here.
		assertEquals(1, rows(list));
		assertEquals("150/95/72", reading(list, 0));

		// Item positions count the list's header views, so the first reading sits at the header
		// count.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An opened reading prefills its dialog with its stored values.
		assertEquals("150", ((EditText) dialog.findViewById(R.id.et_SBP_value)).getText().toString());
		savePressure(dialog, "128", "82", "70");
		// Saving an opened reading replaces it rather than adding a row.
		assertEquals(1, rows(list));
		assertEquals("128/82/70", reading(list, 0));

		// The long-press listener is called directly, with the same header offset as a tap.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0); // the first reading
		// The first option of the menu the long press shows is delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The deletion is posted, so the looper must run before counting.
		idle();
		assertEquals(0, rows(list));
	}

	@Test
	public void anOpenedReadingIsDeletedFromItsDialog() {
		signInWithRecords();
		BloodListAdd screen = launch(BloodListAdd.class);
		assertTrue(waitUntil(() -> synced("blood")));
		screen.findViewById(R.id.btn_adds).performClick();
		savePressure(ShadowAlertDialog.getLatestAlertDialog(), "150", "95", "72");
		ListView list = pressureList(screen);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View delete = dialog.findViewById(R.id.btn_delete);
		// The delete button appears only when the dialog edits an existing reading.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, rows(list));
	}

	@Test
	public void readingsOutsideTheRulesAreRefusedWithTheirReason() {
		signInWithRecords();
		BloodListAdd screen = launch(BloodListAdd.class);
		screen.findViewById(R.id.btn_adds).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Each case gives systolic, diastolic, heart rate and the toast expected. They are run
		// against one open dialog, each overwriting the fields of the last.
		String[][] cases = { { "150", "", "72", screen.getString(R.string.empty_info_blood_pressure) },
				{ "12.", "95", "72", "舒张压，收缩压或者心率必须是整数哦~" },
				{ "120", "130", "72", "舒张压不能大于收缩压" },
				{ "120", "25", "72", "舒张压或者收缩压不能小于30哦~" },
				{ "310", "95", "72", "舒张压或者收缩压不能大于300哦~" },
				{ "120", "80", "301", "心率值不能大于300哦~" } };
		// For example, 120/130 is refused because diastolic exceeds systolic, and 120/25 because
		// 25 is below 30.
		for (String[] c : cases) {
			savePressure(dialog, c[0], c[1], c[2]);
			// The failure message names the input that got the wrong reason.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
			// Refused input keeps the dialog open, so the next case can reuse it.
			assertTrue(dialog.isShowing());
		}
		// No refused case may leave a saved row behind.
		assertEquals(0, rows(pressureList(screen)));
	}

	@Test
	public void theMeasuringTimeOffersMidnightAndKeepsItsMinuteWhenEdited() {
		Calendar day = Calendar.getInstance(); // the 15th of last month, past at any hour
		day.add(Calendar.MONTH, -1);
		// The 15th of the previous month is always a past day, so the picker accepts it at any
		// hour.
		day.set(Calendar.DAY_OF_MONTH, 15);
		signInWithRecords();
		BloodListAdd screen = launch(BloodListAdd.class);
		screen.findViewById(R.id.btn_adds).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the time row opens the bottom date-time picker.
		dialog.findViewById(R.id.layout_measure_remind).performClick();
		ChoiceDialogBottom picker = (ChoiceDialogBottom) ShadowDialog.getLatestDialog();
		NumberPicker hour = picker.findViewById(R.id.pop_4), minute = picker.findViewById(R.id.pop_5);
		// The hour picker runs 00 to 23, so midnight is offered, and minutes end at 59.
		assertEquals("00", hour.getDisplayedValues()[0]);
		assertEquals("23", hour.getDisplayedValues()[hour.getMaxValue()]);
		assertEquals("59", minute.getDisplayedValues()[minute.getMaxValue()]);
		((NumberPicker) picker.findViewById(R.id.pop_1)).setValue(day.get(Calendar.YEAR) - 1900);
		((NumberPicker) picker.findViewById(R.id.pop_2)).setValue(day.get(Calendar.MONTH));
		((NumberPicker) picker.findViewById(R.id.pop_3)).setValue(14);
		// pop_1 holds the year minus 1900, pop_2 the zero-based month and pop_3 the day minus one,
		// so the 15th is value 14. Hour 0 and minute 5 then give 00:05.
		hour.setValue(0);
		minute.setValue(5);
		picker.getButtonOk().performClick();
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
		// The dialog shows the chosen day as yyyy-MM-dd followed by the time.
		assertEquals(date + " 00:05", ((TextView) dialog.findViewById(R.id.tv_measure_remind_value)).getText().toString());
		savePressure(dialog, "120", "80", "70");
		ListView list = pressureList(screen);
		// A list row shows only the time of day.
		assertEquals("00:05", ((TextView) row(list, 0).findViewById(R.id.record_item_time)).getText().toString());

		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.layout_measure_remind).performClick();
		((ChoiceDialogBottom) ShadowDialog.getLatestDialog()).getButtonOk().performClick(); // the preset time as it is
		savePressure(dialog, "120", "80", "70");
		assertEquals("00:05", ((TextView) row(list, 0).findViewById(R.id.record_item_time)).getText().toString());
	}
}
