/*
 * Popup month calendar built from layout_calendar_pop. The arrows move the shown month, and a tap
 * on a day selects it. DayAdapter fills a grid of leading blanks followed by the month's days.
 * year, month and day are the shared state every method reads; Calendar is used only to find the
 * first weekday and the month's length. Marks arrive through setDayMark and are dropped whenever
 * the month changes, so a caller that answers changeDay with setDayMark restores them.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.manage.R;

import java.util.Calendar;

/**
 * Month calendar dropped below the title bar. Each day cell (a CalendarItem) shows its mark as the
 * background: no record, recorded, or a warning. The arrows change the month; a tapped day is
 * reported as "yyyy-MM-dd".
 */
public class PopWindowCalendar extends PopupWindow {

	public interface onPopListener {
		/** a day was tapped; date is "yyyy-MM-dd" */
		void touchDay(String date);

		/** the shown month changed; month is 1 to 12 */
		void changeDay(int year, int month, int day);
	}

	private final Context mContext;
	private final TextView title;
	private final DayAdapter adapter = new DayAdapter();
	private int year, month, day; // month 1 to 12
	private String[] marks = new String[0];
	private onPopListener listener;

	/** date: "yyyy-MM-dd", the month to show and the selected day */
	public PopWindowCalendar(Context context, String date) {
		super(context);
		mContext = context;
		// The date must have three numeric parts; anything else throws from the array access or
		// from parseInt.
		String[] ymd = date.split("\\-");
		year = Integer.parseInt(ymd[0]);
		month = Integer.parseInt(ymd[1]);
		day = Integer.parseInt(ymd[2]);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_pop, null);
		title = (TextView) view.findViewById(R.id.calendar_title);
		GridView grid = (GridView) view.findViewById(R.id.calendar_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Turns a grid cell into a day number. When day 1 falls on a Wednesday the offset
				// is 3, so cell 3 is day 1, and cells 0 to 2 are blanks that are ignored.
				int d = position - firstOffset() + 1;
				if (d < 1 || d > daysInMonth()) {
					return;
				}
				day = d;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.touchDay(String.format("%04d-%02d-%02d", year, month, d));
				}
			}
		});
		view.findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable lets touches outside dismiss the popup; this one is fully
		// transparent.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		showMonth();
	}

	public void setOnPopListener(onPopListener listener) {
		this.listener = listener;
	}

	/** selects a day of the shown month */
	public void setDay(int dayOfMonth) {
		// There is no range check: a day outside the month matches no cell, so nothing is
		// highlighted.
		day = dayOfMonth;
		adapter.notifyDataSetChanged();
	}

	/** marks[i] is day i+1: "0" no record, "1" recorded, "2" warning; kept only for the shown month */
	public void setDayMark(String year, String month, String[] marks) {
		// Marks for any month other than the shown one are ignored, so data for a month the user
		// has already left does not paint the current grid.
		if (Integer.parseInt(year) == this.year && Integer.parseInt(month) == this.month) {
			this.marks = marks;
			adapter.notifyDataSetChanged();
		}
	}

	private void moveMonth(int delta) {
		month += delta;
		// Stepping back from January gives December of the previous year, and stepping forward
		// from December gives January of the next.
		if (month < 1) {
			month = 12;
			year--;
		} else if (month > 12) {
			month = 1;
			year++;
		}
		// Keeps the selected day inside the new month: moving from 31 January to February selects
		// the 28th or 29th.
		day = Math.min(day, daysInMonth());
		// The old month's marks would colour the wrong days, so the grid shows none until
		// setDayMark supplies new ones.
		marks = new String[0];
		showMonth();
		if (listener != null) {
			listener.changeDay(year, month, day);
		}
	}

	private void showMonth() {
		title.setText(year + "年" + month + "月");
		adapter.notifyDataSetChanged();
	}

	private Calendar firstDay() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields so that only the date set below counts. Calendar
		// months start at 0, hence month - 1.
		c.clear();
		c.set(year, month - 1, 1);
		return c;
	}

	/** empty cells before day 1, weeks starting on Sunday */
	private int firstOffset() {
		// Calendar.SUNDAY is 1, so a month starting on Sunday has 0 blanks and one starting on
		// Saturday has 6.
		return firstDay().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int daysInMonth() {
		return firstDay().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Blanks plus days, with no trailing cells: a 31-day month starting on Saturday has 37
			// cells.
			return firstOffset() + daysInMonth();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled CalendarItem when the grid offers one.
			CalendarItem item = convertView instanceof CalendarItem ? (CalendarItem) convertView
					: new CalendarItem(mContext);
			int d = position - firstOffset() + 1;
			if (d < 1) {
				item.setText("");
				// Blank cells also clear any background a recycled cell still carries.
				item.setBackgroundResource(0);
				return item;
			}
			item.setText(String.valueOf(d));
			// Days beyond the supplied marks count as "0", and the array is empty after every
			// month change.
			String mark = d <= marks.length ? marks[d - 1] : "0";
			int bg = R.drawable.bg_calendar_nor;
			// The selected day takes precedence over a warning, and a warning over a recorded day.
			if (d == day) {
				bg = R.drawable.bg_calendar_touch;
			} else if ("2".equals(mark)) {
				bg = R.drawable.bg_calendar_click;
			} else if ("1".equals(mark)) {
				bg = R.drawable.bg_calendar_pre;
			}
			item.setBackgroundResource(bg);
			// Text is white on the selected cell and on every cell whose mark is anything other
			// than "0".
			item.setTextColor(d == day || !"0".equals(mark) ? 0xFFFFFFFF : item.getMyColor(R.color.text_minor_black));
			return item;
		}
	}
}
