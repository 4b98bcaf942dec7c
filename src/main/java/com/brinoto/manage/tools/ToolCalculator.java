/*
 * Base of the single-form calculators: a subclass names its layout and title, and onCreate
 * installs them. The subclass's calculate reads inputs through number and writes results through
 * show, and it stops when number returns null.
 */
package com.brinoto.manage.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;

import java.util.Locale;

/**
 * A calculator of the tools: its layout's button calls calculate (android:onClick); a field left
 * empty is refused with a hint, and nothing is shown.
 */
abstract class ToolCalculator extends BaseActivity {

	abstract int layout();

	abstract int title();

	/** android:onClick of the layout's button. */
	public abstract void calculate(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before anything else because findViewById in number, man and show
		// returns null until it is.
		setContentView(layout());
		initTitleBar(title(), getClass().getSimpleName());
	}

	/** The number typed in the field, or null after asking for it. */
	Double number(int field) {
		EditText e = (EditText) findViewById(field);
		try {
			// Leading and trailing spaces are trimmed first. A blank or non-numeric field throws
			// NumberFormatException, which becomes a toast naming the field's hint.
			return Double.valueOf(e.getText().toString().trim());
		} catch (NumberFormatException ex) {
			showToast("请输入" + e.getHint());
			return null;
		}
	}

	/**
	 * Only for layouts that contain btn_man.
	 */
	boolean man() {
		return ((RadioButton) findViewById(R.id.btn_man)).isChecked();
	}

	/**
	 * Locale.US keeps the decimal point a dot whatever the device language.
	 */
	void show(int view, String format, double value) {
		((TextView) findViewById(view)).setText(String.format(Locale.US, format, value));
	}
}
