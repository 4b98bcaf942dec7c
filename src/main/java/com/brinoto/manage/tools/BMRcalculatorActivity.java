/*
 * Reads age, height and weight and shows the basal rate rounded to whole kcal. The sex term is
 * chosen by man().
 */
package com.brinoto.manage.tools;

import android.view.View;

import com.brinoto.manage.R;

/**
 * Basal metabolic rate by Mifflin-St Jeor (1990): 10 × weight (kg) + 6.25 × height (cm) - 5 × age,
 * + 5 for a man, - 161 for a woman; kcal a day.
 */
public class BMRcalculatorActivity extends ToolCalculator {

	@Override
	int layout() {
		return R.layout.tools_bmr_calculator_layout;
	}

	@Override
	int title() {
		return R.string.tool_weight_tran;
	}

	@Override
	public void calculate(View v) {
		Double age = number(R.id.age_edit), height = number(R.id.et_height), weight = number(R.id.weight_edit);
		if (age == null || height == null || weight == null) {
			return;
		}
		// Example: a man aged 30, 175 cm and 70 kg gives 700 + 1093.75 - 150 + 5 = 1648.75, shown
		// as 1649.
		show(R.id.tv_bmr, "%.0f 千卡/天", 10 * weight + 6.25 * height - 5 * age + (man() ? 5 : -161));
	}
}
