/*
 * Converts a glucose reading typed in et_first into et_second, multiplying or dividing by 18
 * depending on which unit label box_1 shows. swap flips both labels and clears the old result, so
 * the direction lives only in the label text.
 */
package com.brinoto.manage.tools;

import android.view.View;
import android.widget.TextView;

import com.brinoto.manage.R;

/**
 * Blood glucose between mmol/L and mg/dL (1 mmol/L = 18 mg/dL); box_tran swaps the direction.
 */
public class SugarTranActivity extends ToolCalculator {
	private static final String MMOL = "mmol/L", MG = "mg/dL";

	@Override
	int layout() {
		return R.layout.tool_sugar;
	}

	@Override
	int title() {
		return R.string.tool_sugar_tran;
	}

	/** android:onClick of box_tran. */
	public void swap(View v) {
		boolean fromMmol = MMOL.equals(unit(R.id.box_1));
		((TextView) findViewById(R.id.box_1)).setText(fromMmol ? MG : MMOL);
		((TextView) findViewById(R.id.box_2)).setText(fromMmol ? MMOL : MG);
		((TextView) findViewById(R.id.et_second)).setText("");
	}

	@Override
	public void calculate(View v) {
		Double value = number(R.id.et_first);
		if (value == null) {
			return;
		}
		// Example: 5.5 from mmol/L gives 99.0, and 100 from mg/dL gives 5.555…, which the
		// one-decimal format shows as 5.6.
		show(R.id.et_second, "%.1f", MMOL.equals(unit(R.id.box_1)) ? value * 18 : value / 18);
	}

	private String unit(int view) {
		return ((TextView) findViewById(view)).getText().toString();
	}
}
