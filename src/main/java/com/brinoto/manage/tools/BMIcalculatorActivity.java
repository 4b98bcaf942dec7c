/*
 * Reads height in cm and weight in kg, then shows the BMI, a status band and an ideal weight.
 * Nothing changes until both fields hold numbers.
 */
package com.brinoto.manage.tools;

import android.view.View;
import android.widget.TextView;

import com.brinoto.manage.R;

/**
 * BMI = weight (kg) / height (m)²; status by the Chinese adult cut-offs (WS/T 428-2013: under 18.5,
 * 24 and 28); ideal weight = height (cm) - 105.
 */
public class BMIcalculatorActivity extends ToolCalculator {

	@Override
	int layout() {
		return R.layout.tools_bmi_calculator_layout;
	}

	@Override
	int title() {
		return R.string.tool_weight_height;
	}

	@Override
	public void calculate(View v) {
		Double height = number(R.id.et_height), weight = number(R.id.et_weight);
		if (height == null || weight == null) {
			return;
		}
		// The height is converted to metres. For example, 170 cm and 65 kg give 65 / (1.7 × 1.7) ≈
		// 22.5.
		double bmi = weight / (height / 100 * height / 100);
		show(R.id.tv_bmi, "%.1f", bmi);
		((TextView) findViewById(R.id.tv_status)).setText(bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖");
		// For 170 cm the ideal weight is shown as 65.0 kg.
		show(R.id.tv_ideal, "%.1f kg", height - 105);
	}
}
