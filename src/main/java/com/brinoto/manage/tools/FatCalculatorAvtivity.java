/*
 * Reads age, height and weight, derives BMI the same way as the BMI screen, and shows the
 * estimated body fat to one decimal.
 */
package com.brinoto.manage.tools;

import android.view.View;

import com.brinoto.manage.R;

/**
 * Body fat % by Deurenberg (1991): 1.2 × BMI + 0.23 × age - 10.8 × sex (man 1, woman 0) - 5.4.
 */
public class FatCalculatorAvtivity extends ToolCalculator {

	@Override
	int layout() {
		return R.layout.fat_calculator_layout;
	}

	@Override
	int title() {
		return R.string.tool_fat_tran;
	}

	@Override
	public void calculate(View v) {
		Double age = number(R.id.age_edit), height = number(R.id.et_height), weight = number(R.id.weight_edit);
		if (age == null || height == null || weight == null) {
			return;
		}
		double bmi = weight / (height / 100 * height / 100);
		// Example: a man aged 40 with a BMI of 24 gives 28.8 + 9.2 - 10.8 - 5.4 = 21.8%. The %%
		// prints a literal percent sign.
		show(R.id.tv_fat, "%.1f%%", 1.2 * bmi + 0.23 * age - (man() ? 10.8 : 0) - 5.4);
	}
}
