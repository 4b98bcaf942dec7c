/*
 * Bottom dialog with up to five NumberPicker wheels that lets the user pick from string arrays and
 * returns the picks as one joined string or as indices. Each constructor stores arrays, start
 * indices and a mode in showNum; onCreate reads the mode to show wheels, fill their ranges and set
 * start values. In modes 3 and 5 the third wheel holds days: the labels of wheels 1 and 2 are
 * joined into a yyyyMM string, the month's length is found, and the day list is rebuilt whenever
 * either wheel changes. The getters need onCreate to have run, since the wheels are only looked up
 * there.
 */
package com.brinoto.elder.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.manage.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ChoiceDialogBottom extends Dialog {

	private NumberPicker mWheelView1;
	private NumberPicker mWheelView2 = null;
	private NumberPicker mWheelView3 = null;
	private NumberPicker mWheelView4 = null;
	private NumberPicker mWheelView5 = null;

	private Button btnCancel, btnOk;
	private TextView title;
	private RelativeLayout top_title;
	private Context mContext;

	/**
	 * Start indices per wheel; negatives become 0 in onCreate, except currentData3 == -5, which
	 * marks a day wheel holding only "-".
	 */
	private int currentData = 0;
	private int currentData2 = 0;
	private int currentData3 = 0;

	private int currentData4 = 0;
	private int currentData5 = 0;

	/**
	 * Mode read by onCreate and getData: 1 and 2 use one or two wheels, 3 adds a computed day
	 * wheel, 5 uses all five with a computed day wheel, and 6 uses three wheels with the caller's
	 * third array.
	 */
	private int showNum = 1;
	private String[] dataStr1 = null;
	private String[] dataStr2 = null;
	private String[] dataStr3 = null;

	private String[] dataStr4 = null;
	private String[] dataStr5 = null;

	/**
	 * True until the first fillDays, which then keeps the start index in currentData3 instead of
	 * reading wheel 3, whose value is not yet set.
	 */
	private boolean isFirst = true;

	public ChoiceDialogBottom(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public ChoiceDialogBottom(Context context, int theme) {
		super(context, R.style.loadingDialogStyle);
		this.mContext = context;
	}

	public ChoiceDialogBottom(Context context, String[] data, int currenData) {
		super(context, R.style.loadingDialogStyle);
		dataStr1 = data;
		currentData = currenData;
		showNum = 1;
		this.mContext = context;
	}

	public ChoiceDialogBottom(Context context, String[] data, String[] data2,
			int currenData, int currenData2) {
		super(context, R.style.loadingDialogStyle);
		dataStr1 = data;
		dataStr2 = data2;
		currentData = currenData;
		currentData2 = currenData2;
		showNum = 2;
		this.mContext = context;
	}

	public ChoiceDialogBottom(Context context, String[] data, String[] data2,
			String[] data3, int currenData, int currenData2, int currenData3) {
		super(context, R.style.loadingDialogStyle);
		dataStr1 = data;
		dataStr2 = data2;
		currentData = currenData;
		currentData2 = currenData2;
		currentData3 = currenData3;
		showNum = 3;
		this.mContext = context;
	}

	public ChoiceDialogBottom(Context context, String[] data, String[] data2,
			String[] data3, int currenData, int currenData2, int currenData3,
			int currenData4) {
		super(context, R.style.loadingDialogStyle);
		dataStr1 = data;
		dataStr2 = data2;
		dataStr3 = data3;
		currentData = currenData;
		currentData2 = currenData2;
		currentData3 = currenData3;
		showNum = 6;
		this.mContext = context;
	}

	public ChoiceDialogBottom(Context context, String[] data, String[] data2,
			String[] data4, String[] data5, int currenData, int currenData2,
			int currenData3, int currenData4, int currenData5) {
		super(context, R.style.loadingDialogStyle);
		dataStr1 = data;
		dataStr2 = data2;
		dataStr4 = data4;
		dataStr5 = data5;

		currentData = currenData;
		currentData2 = currenData2;
		currentData3 = currenData3;
		currentData4 = currenData4;
		currentData5 = currenData5;
		showNum = 5;
		this.mContext = context;
	}

	public ChoiceDialogBottom(Context context, String[] data, String[] data2,
			String[] data3, String[] data4, String[] data5, int currenData,
			int currenData2, int currenData3, int currenData4, int currenData5) {
		super(context, R.style.loadingDialogStyle);
		dataStr1 = data;
		dataStr2 = data2;
		dataStr3 = data3;
		dataStr4 = data4;
		dataStr5 = data5;
		currentData = currenData;
		currentData2 = currenData2;
		currentData3 = currenData3;
		currentData4 = currenData4;
		currentData5 = currenData5;
		showNum = 5;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_wheel_bom2);

		// Returns before any view lookup when the owning activity is finishing, so the wheel
		// fields stay null in that case.
		if ((mContext instanceof Activity)
				&& ((Activity) mContext).isFinishing())
			return;

		title = (TextView) findViewById(R.id.dialog_title);
		mWheelView1 = (NumberPicker) findViewById(R.id.pop_1);
		mWheelView2 = (NumberPicker) findViewById(R.id.pop_2);
		mWheelView3 = (NumberPicker) findViewById(R.id.pop_3);

		mWheelView4 = (NumberPicker) findViewById(R.id.pop_4);
		mWheelView5 = (NumberPicker) findViewById(R.id.pop_5);

		top_title = (RelativeLayout) findViewById(R.id.top_title);

		// Outside mode 5 only wheels 2 and 3 have their visibility set here; wheels 4 and 5 keep
		// what the layout gives them.
		if (showNum == 1) {
			mWheelView2.setVisibility(View.GONE);
		} else if (showNum == 2) {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.GONE);
		} else if (showNum == 3) {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.VISIBLE);
		} else if (showNum == 5) {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.VISIBLE);
			mWheelView4.setVisibility(View.VISIBLE);
			mWheelView5.setVisibility(View.VISIBLE);
		}

		else {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.VISIBLE);
		}

		if (currentData < 0) {
			currentData = 0;
		}

		if (currentData2 < 0) {
			currentData2 = 0;
		}
		if (currentData3 < 0 && currentData3 != -5) {
			currentData3 = 0;
		}

		if (currentData4 < 0) {
			currentData4 = 0;
		}

		if (currentData5 < 0) {
			currentData5 = 0;
		}

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		LinearLayout conteiner = (LinearLayout) findViewById(R.id.root_view);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;

		conteiner.setMinimumWidth((int) (screenWidth * 8.9));

		// Each range runs from 0 to length minus 1, so a wheel's value indexes its array directly,
		// e.g. 12 labels give 0 to 11; a null or empty array leaves the wheel unfilled.
		if (dataStr1 != null && dataStr1.length >= 1) {
			mWheelView1.setDisplayedValues(dataStr1);
			mWheelView1.setMinValue(0);
			mWheelView1.setMaxValue(dataStr1.length - 1);
			if (dataStr1.length <= 3) {
			}
		}

		if (dataStr2 != null && dataStr2.length >= 1) {
			mWheelView2.setDisplayedValues(dataStr2);
			mWheelView2.setMinValue(0);
			mWheelView2.setMaxValue(dataStr2.length - 1);
			if (dataStr2.length <= 3) {
			}
		}

		if (dataStr4 != null && dataStr4.length >= 1) {
			mWheelView4.setDisplayedValues(dataStr4);
			mWheelView4.setMinValue(0);
			mWheelView4.setMaxValue(dataStr4.length - 1);
			if (dataStr4.length <= 3) {
			}
		}

		if (dataStr5 != null && dataStr5.length >= 1) {
			mWheelView5.setDisplayedValues(dataStr5);
			mWheelView5.setMinValue(0);
			mWheelView5.setMaxValue(dataStr5.length - 1);
			if (dataStr5.length <= 3) {
			}
		}

		// With -5 the day wheel gets the single "-" entry and no listeners, so it is never
		// rebuilt; otherwise listeners go on wheels 1 and 2 and setMonthDays is called by hand,
		// because NumberPicker.setValue does not fire the change listener.
		if (showNum == 3 || showNum == 5) {
			if (currentData3 == -5) {
				dataStr3 = new String[1];
				dataStr3[0] = "-";
				mWheelView3.setDisplayedValues(dataStr3);
				mWheelView3.setMinValue(0);
				mWheelView3.setMaxValue(dataStr3.length - 1);
			} else {
				System.out.println("currentData3 != -5");

				mWheelView1.setOnValueChangedListener(onScrollListener);
				mWheelView2.setOnValueChangedListener(onScrollListener);
				isFirst = true;// 第一次进入时的处理
				mWheelView1.setValue(currentData);
				mWheelView2.setValue(currentData2);
				setMonthDays();
			}
		} else if (showNum == 6) {
			mWheelView3.setDisplayedValues(dataStr3);
			mWheelView3.setMinValue(0);
			mWheelView3.setMaxValue(dataStr3.length - 1);
		}
		// Applies every start index; in the date branch wheels 1 and 2 were already set, and
		// setting them again fires no listener.
		mWheelView1.setValue(currentData);
		mWheelView2.setValue(currentData2);
		mWheelView3.setValue(currentData3);

		mWheelView4.setValue(currentData4);
		mWheelView5.setValue(currentData5);

		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// tapping a number does not raise the keyboard.
		mWheelView1.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mWheelView2.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mWheelView3.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		mWheelView4.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mWheelView5.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);

	}

	// 年或月变化时刷新天数
	private NumberPicker.OnValueChangeListener onScrollListener = new NumberPicker.OnValueChangeListener() {

		// Fires on user scrolls of wheel 1 or 2; the -5 check keeps the single "-" day entry from
		// being replaced.
		@Override
		public void onValueChange(NumberPicker nPicker, int oldVal, int newVal) {
			if (currentData3 != -5) {
				setMonthDays();
			}
		}
	};

	/**
	 * Keeps the chosen day across a rebuild: after the first call it reads wheel 3's current index
	 * and clamps it to the new last index, so index 30 (day 31) in a 30-day month becomes 29.
	 */
	private void fillDays() {
		try {

			if (!isFirst) {
				currentData3 = mWheelView3.getValue();
			} else {
				isFirst = false;
			}

			if (dataStr3 != null && dataStr3.length >= 1) {
				// Clearing the displayed values before changing the range keeps the range and the
				// array length from disagreeing while the list grows, e.g. from 28 to 31 entries.
				mWheelView3.setDisplayedValues(null);
				mWheelView3.setMinValue(0);
				mWheelView3.setMaxValue(dataStr3.length - 1);
				mWheelView3.setDisplayedValues(dataStr3);
				mWheelView3.setValue((currentData3 >= dataStr3.length) ? (dataStr3.length - 1)
						: currentData3);
				mWheelView3.invalidate();
			}

		} catch (Exception exp) {

		}
	}

	/**
	 * Builds two-digit day labels from 01 to pDays: 9 gives 01 to 09, and 31 gives 01 to 31; 0
	 * gives an empty array, which fillDays then leaves unused.
	 */
	private String[] getMonthDays(int pDays) {
		String[] days = new String[pDays];
		for (int iD = 0; iD < pDays; iD++) {
			if (iD + 1 < 10) {
				days[iD] = String.valueOf("0" + (iD + 1));
			} else {
				days[iD] = String.valueOf((iD + 1));
			}
		}
		return days;
	}

	private void setMonthDays() {
		// Joins the labels at the selected indices of wheels 1 and 2, so those wheels are expected
		// to hold a year and a two-digit month that together parse as yyyyMM.
		String v1 = dataStr1[mWheelView1.getValue()].trim();
		String v2 = dataStr2[mWheelView2.getValue()].trim();
		System.out.println(v2);
		String mmdd = v1 + v2;
		int days = getMonthDays(mmdd);
		dataStr3 = getMonthDays(days);

		fillDays();
	}

	/**
	 * 返回天数
	 * 
	 * @param YYMM
	 *            年月 格式是YYYYMM
	 */
	public static int getMonthDays(String YYMM) {
		// Starts at 31, which is returned unchanged when parsing fails; otherwise the calendar's
		// actual maximum day for the parsed month is returned, e.g. 28 or 29 for February
		// depending on the year.
		int day = 31;
		try {

			String strDate = YYMM;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM",
					Locale.getDefault());

			Calendar calendar = new GregorianCalendar();

			Date date = sdf.parse(strDate);

			calendar.setTime(date);

			day = calendar.getActualMaximum(Calendar.DATE);

		} catch (Exception exp) {
		}
		return day;
	}

	/**
	 * Joins the trimmed selected labels with "_" in wheel order: one part in mode 1, two in mode
	 * 2, three in modes 3 and 6, five in mode 5; labels "A " and "B" in mode 2 give "A_B". If a
	 * lookup throws, the trace is printed and "" is returned, since result is assigned only after
	 * the whole expression succeeds.
	 */
	public String getData() {
		String result = "";

		try {
			if (showNum == 1) {
				result = dataStr1[mWheelView1.getValue()].trim();
			} else if (showNum == 2) {
				result = dataStr1[mWheelView1.getValue()].trim() + "_"
						+ dataStr2[mWheelView2.getValue()].trim();
			} else if (showNum == 3) {
				result = dataStr1[mWheelView1.getValue()].trim() + "_"
						+ dataStr2[mWheelView2.getValue()].trim() + "_"
						+ dataStr3[mWheelView3.getValue()].trim();
			} else if (showNum == 5) {
				result = dataStr1[mWheelView1.getValue()].trim() + "_"
						+ dataStr2[mWheelView2.getValue()].trim() + "_"
						+ dataStr3[mWheelView3.getValue()].trim() + "_"
						+ dataStr4[mWheelView4.getValue()].trim() + "_"
						+ dataStr5[mWheelView5.getValue()].trim();
			} else if (showNum == 6) {
				result = dataStr1[mWheelView1.getValue()].trim() + "_"
						+ dataStr2[mWheelView2.getValue()].trim() + "_"
						+ dataStr3[mWheelView3.getValue()].trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.trim();
	}

	// 获得他选中的值儿
	public int getCurrentPo() {
		// Index of wheel 1's selection, meaningful only after onCreate has run.
		return mWheelView1.getValue();
	}

	public int getCurrentPo2() {
		return mWheelView2.getValue();
	}

	public int getCurrentPo3() {
		return mWheelView3.getValue();
	}

	public int getCurrentPo4() {
		return mWheelView4.getValue();
	}

	public int getCurrentPo5() {
		return mWheelView5.getValue();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * The title and the buttons are found in onCreate, so these accessors and setters need the
	 * dialog to have been shown first.
	 */
	public void setTitleText(String str) {
		title.setText(str);
	}

	public TextView getTitleView() {
		return title;
	}

	public TextView getButtonOk() {
		return btnOk;
	}

	public TextView getButtonCancel() {
		return btnCancel;
	}

	public void setTopTitleBackground(int bg) {
		top_title.setBackgroundResource(bg);
	}

	public void setTextTitleColor(int themeColor) {
		title.setTextColor(themeColor);
	}

}
