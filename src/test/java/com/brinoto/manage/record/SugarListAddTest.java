/*
 * Robolectric tests drive the blood-sugar screen through helpers inherited from RecordTestBase to
 * check adding, editing and deleting a slot value, the input filter, the lock on device rows, and
 * the calendar popup. Each test signs in first and launches the screen. Where slot contents come
 * from the server, the test waits for the "sugar" sync before reading them, because they arrive
 * asynchronously. dayCell and color read the calendar GridView's adapter directly, so a cell is
 * found by its day number and judged by its background colour.
 */
package com.brinoto.manage.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.brinoto.elder.widget.RecordItem;
import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Blood sugar: the day's eight time slots, the value dialog, warnings, device rows and the calendar. */
public class SugarListAddTest extends RecordTestBase {

	@Test
	public void aValueIsAddedEditedAndDeletedInItsTimeSlotWithItsWarning() {
		signInWithRecords();
		SugarListAdd screen = launch(SugarListAdd.class);
		// Waiting for the sync first means the empty slot below reflects the loaded records and
		// not a screen that has not loaded yet.
		assertTrue(waitUntil(() -> synced("sugar")));
		RecordItem afterBreakfast = screen.findViewById(R.id.item_2);
		assertEquals("", slotValue(afterBreakfast));

		AlertDialog dialog = tapSlot(afterBreakfast);
		// An empty slot opens the dialog without the delete button; the same button is clicked
		// further down once the slot holds a value.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_delete).getVisibility());
		saveSugar(dialog, "8.5");
		assertFalse(dialog.isShowing());
		assertEquals("8.5", slotValue(afterBreakfast));
		// 8.5 after breakfast gets the gray background, while 12.3 below turns it red.
		assertEquals(R.drawable.circle_bg_gray, slotBackground(afterBreakfast));

		dialog = tapSlot(afterBreakfast);
		assertEquals("8.5", sugarField(dialog).getText().toString());
		saveSugar(dialog, "12.3"); // over 10 after a meal
		assertEquals("12.3", slotValue(afterBreakfast));
		assertEquals(R.drawable.circle_bg_red, slotBackground(afterBreakfast));

		// Deleting runs asynchronously, so idle() lets it finish before the slot is read.
		tapSlot(afterBreakfast).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals("", slotValue(afterBreakfast));
	}

	@Test
	public void theValueFieldKeepsValuesAbove0UpTo35WithOneDecimal() {
		signInWithRecords();
		SugarListAdd screen = launch(SugarListAdd.class);
		AlertDialog dialog = tapSlot(screen.findViewById(R.id.item_1));
		EditText field = sugarField(dialog);
		// Each pair is the text typed and the text the field keeps, which also serves as the
		// failure message. For example, "36" is cut to "3" because 36 is above 35, "5.67" to "5.6"
		// for one decimal, "00" to "0", and "35.1" to "35.".
		for (String[] typed : new String[][] { { "36", "3" }, { "5.67", "5.6" }, { "00", "0" }, { "0.0", "0." }, { "35.1", "35." } }) {
			field.setText(typed[0]);
			assertEquals(typed[0], typed[1], field.getText().toString());
		}
		field.setText("");
		dialog.findViewById(R.id.btn_save).performClick();
		assertEquals(screen.getString(R.string.msg_empty_sugar_vaule), toast());
		field.setText("0.");
		dialog.findViewById(R.id.btn_save).performClick();
		// "0." passes the input filter but is refused on save, so the dialog stays open for the
		// next save.
		assertEquals("请输入大于0的血糖值!", toast());
		assertTrue(dialog.isShowing());
		saveSugar(dialog, "35."); // 35 itself is kept
		// The saved value is shown with one decimal, so "35." appears as "35.0".
		assertEquals("35.0", slotValue(screen.findViewById(R.id.item_1)));
	}

	@Test
	public void aDevicesRowShowsItsLowWarningAndCannotBeChanged() {
		signInWithRecords();
		// One row for today's first slot with 3.2 is synced from another device before launch, so
		// the screen reads it as a device row.
		sync(otherDevice, "1", 0, Arrays.asList(row("dev-1", "1", "3.2", "1", dayOfThisMonth(today()))));
		SugarListAdd screen = launch(SugarListAdd.class);
		RecordItem beforeBreakfast = screen.findViewById(R.id.item_1);
		assertTrue(waitUntil(() -> slotValue(beforeBreakfast).equals("3.2")));
		// 3.2 in the before-breakfast slot gets the blue background.
		assertEquals(R.drawable.circle_bg_blue, slotBackground(beforeBreakfast));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// assertSame proves that tapping a device row opens no new dialog; a toast refuses the
		// change instead.
		assertSame(before, tapSlot(beforeBreakfast));
		assertEquals("设备上传的数据,不能修改!", toast());
	}

	@Test
	public void theCalendarMarksDaysWithRecordsAndWarningsAndOpensAPickedDay() {
		signInWithRecords();
		// Removing today from days 1 to 3 always leaves at least two days, so plain and warned are
		// distinct days other than today. The cast makes remove(Object) drop the value rather than
		// an index.
		List<Integer> days = new ArrayList<Integer>(Arrays.asList(1, 2, 3));
		days.remove((Integer) today());
		int plain = days.get(0), warned = days.get(1);
		// The plain day gets 6.0 in slot 1 and the warned day gets 15.0 in slot 4.
		sync(otherDevice, "1", 0, Arrays.asList(row("a", "1", "6.0", "0", dayOfThisMonth(plain)),
				row("b", "4", "15.0", "0", dayOfThisMonth(warned))));
		SugarListAdd screen = launch(SugarListAdd.class);
		assertTrue(waitUntil(() -> synced("sugar")));

		screen.findViewById(R.id.btn_time_select).performClick();
		idle();
		PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = calendar.getContentView().findViewById(R.id.calendar_grid);
		assertEquals(0xFF1FB5A3, color(dayCell(grid, plain)));
		assertEquals(0xFFFF5232, color(dayCell(grid, warned)));
		// Day 4, or day 5 when today is the 4th, has no rows and is not today.
		int empty = today() == 4 ? 5 : 4;
		assertNotEquals(0xFF1FB5A3, color(dayCell(grid, empty)));
		assertNotEquals(0xFFFF5232, color(dayCell(grid, empty)));

		View cell = dayCell(grid, plain);
		// The position passed is the adapter index that dayCell stored in the cell's tag.
		grid.performItemClick(cell, (Integer) cell.getTag(), 0);
		idle();
		assertFalse(calendar.isShowing());
		// The title is the current month and the picked day, each zero-padded; for example, month
		// 3 and day 2 give "03-02".
		assertEquals(String.format("%02d-%02d", java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, plain),
				text(screen, R.id.title));
		assertEquals("6.0", slotValue(screen.findViewById(R.id.item_1)));
	}

	/** The calendar cell of a day of the shown month; its list position is in the tag. */
	static View dayCell(GridView grid, int day) {
		// getView(i, null, grid) inflates a fresh view for each position, so the cells are new
		// views, not the ones on screen, and are matched only by their day text.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (text(cell, R.id.item_record).equals("" + day)) {
				cell.setTag(i);
				return cell;
			}
		}
		// Failing with an AssertionError turns a missing day into a test failure rather than a
		// null cell.
		throw new AssertionError("no cell for day " + day);
	}

	static int color(View cell) {
		View day = cell.findViewById(R.id.item_record);
		// When the background is not a GradientDrawable, the method returns 0, so an unmarked cell
		// compares unequal to both marker colours.
		return day.getBackground() instanceof GradientDrawable
				? ((GradientDrawable) day.getBackground()).getColor().getDefaultColor() : 0;
	}
}
