/*
 * Converts an HbA1c percentage into an estimated average glucose, shown in both mmol/L and mg/dL.
 */
package com.brinoto.manage.tools;

import android.view.View;

import com.brinoto.manage.R;

/**
 * HbA1c (%) to estimated average glucose by the ADAG study (Nathan 2008):
 * 1.59 × A1c - 2.59 mmol/L (28.7 × A1c - 46.7 mg/dL).
 */
public class HbalcActivity extends ToolCalculator {

	@Override
	int layout() {
		return R.layout.tool_hbalc;
	}

	@Override
	int title() {
		return R.string.tool_hbalc_tran;
	}

	@Override
	public void calculate(View v) {
		Double a1c = number(R.id.et_first);
		if (a1c == null) {
			return;
		}
		// Example: 7% gives 11.13 - 2.59 = 8.54, shown as 8.5 mmol/L, and 200.9 - 46.7 = 154.2,
		// shown as 154 mg/dL.
		show(R.id.tv_left, "%.1f mmol/L", 1.59 * a1c - 2.59);
		show(R.id.tv_right, "%.0f mg/dL", 28.7 * a1c - 46.7);
	}
}
