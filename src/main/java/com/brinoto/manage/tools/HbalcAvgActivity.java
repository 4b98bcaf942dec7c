/*
 * Converts an average glucose in mmol/L into an estimated HbA1c percentage, the inverse of the
 * mmol/L line on the HbA1c screen.
 */
package com.brinoto.manage.tools;

import android.view.View;

import com.brinoto.manage.R;

/**
 * Average glucose (mmol/L) to estimated HbA1c, the ADAG relation (Nathan 2008) solved for A1c:
 * (glucose + 2.59) / 1.59.
 */
public class HbalcAvgActivity extends ToolCalculator {

	@Override
	int layout() {
		return R.layout.tool_hbalc_avg;
	}

	@Override
	int title() {
		return R.string.tool_hbalcAvg_tran;
	}

	@Override
	public void calculate(View v) {
		Double glucose = number(R.id.et_first);
		if (glucose == null) {
			return;
		}
		// Example: 8.5 mmol/L gives 11.09 / 1.59 ≈ 6.97, shown as 7.0%.
		show(R.id.tv_left, "%.1f%%", (glucose + 2.59) / 1.59);
	}
}
