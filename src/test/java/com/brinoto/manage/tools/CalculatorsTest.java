/*
 * Types values into each calculator screen, taps its OK button and compares the texts shown. Each
 * expected value can be traced from the inputs: BMI from height and weight, body fat and BMR for a
 * 30-year-old of 170 cm and 65 kg of each sex, blood sugar converted both ways, and the HbA1c and
 * average glucose conversions.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brinoto.manage.R;

import org.junit.Test;

/** The six calculators: typed values in, the published formula's result out; an empty field is refused. */
public class CalculatorsTest extends ToolsTestBase {

	private static void calculate(Activity screen) {
		screen.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void bmiGivesTheStatusByTheChineseCutOffsAndTheIdealWeight() {
		BMIcalculatorActivity bmi = launch(BMIcalculatorActivity.class);
		type(bmi, R.id.et_height, "170");
		// At 170 cm the weight is divided by 2.89: 65 gives 22.5, 53 gives 18.3, 69.4 gives 24.0
		// and 81 gives 28.0. So 24.0 and 28.0 already fall into the higher band.
		String[][] cases = { { "65", "22.5", "正常" }, { "53", "18.3", "偏瘦" }, { "69.4", "24.0", "超重" }, { "81", "28.0", "肥胖" } };
		for (String[] c : cases) {
			type(bmi, R.id.et_weight, c[0]);
			calculate(bmi);
			assertEquals(c[1], text(bmi, R.id.tv_bmi));
			assertEquals(c[2], text(bmi, R.id.tv_status));
		}
		assertEquals("65.0 kg", text(bmi, R.id.tv_ideal));
	}

	@Test
	public void anEmptyFieldIsRefused() {
		FatCalculatorAvtivity fat = launch(FatCalculatorAvtivity.class);
		type(fat, R.id.age_edit, "30");
		type(fat, R.id.et_height, "170");
		calculate(fat);
		// The weight field is left empty, so the calculator names it in a toast and leaves the
		// result blank.
		assertEquals("请输入体重（kg）", toast());
		assertEquals("", text(fat, R.id.tv_fat));
	}

	@Test
	public void bodyFatAndBasalMetabolismDependOnSexAgeHeightAndWeight() {
		FatCalculatorAvtivity fat = launch(FatCalculatorAvtivity.class);
		BMRcalculatorActivity bmr = launch(BMRcalculatorActivity.class);
		for (Activity a : new Activity[] { fat, bmr }) {
			type(a, R.id.age_edit, "30");
			type(a, R.id.et_height, "170");
			type(a, R.id.weight_edit, "65");
			calculate(a);
		}
		assertEquals("17.7%", text(fat, R.id.tv_fat));
		assertEquals("1568 千卡/天", text(bmr, R.id.tv_bmr));
		for (Activity a : new Activity[] { fat, bmr }) {
			// The same inputs with the woman button raise body fat by 10.8 points and lower BMR by
			// 166 kcal.
			a.findViewById(R.id.btn_woman).performClick();
			calculate(a);
		}
		assertEquals("28.5%", text(fat, R.id.tv_fat));
		assertEquals("1402 千卡/天", text(bmr, R.id.tv_bmr));
	}

	@Test
	public void bloodSugarConvertsBothWays() {
		SugarTranActivity sugar = launch(SugarTranActivity.class);
		type(sugar, R.id.et_first, "5.6");
		calculate(sugar);
		// 5.6 mmol/L × 18 = 100.8 mg/dL; the reverse below is 180 / 18 = 10.0.
		assertEquals("100.8", text(sugar, R.id.et_second));

		// box_tran swaps the two units and clears the old result.
		sugar.findViewById(R.id.box_tran).performClick();
		assertEquals("mg/dL", text(sugar, R.id.box_1));
		assertEquals("", text(sugar, R.id.et_second));
		type(sugar, R.id.et_first, "180");
		calculate(sugar);
		assertEquals("10.0", text(sugar, R.id.et_second));
		assertEquals("mmol/L", text(sugar, R.id.box_2));
	}

	@Test
	public void hbA1cAndAverageGlucoseConvertByTheAdagRelation() {
		HbalcActivity a1c = launch(HbalcActivity.class);
		type(a1c, R.id.et_first, "7");
		calculate(a1c);
		// The results fit 1.59 × 7 − 2.59 = 8.54 mmol/L and 28.7 × 7 − 46.7 = 154.2 mg/dL. Going
		// back from 8.6 mmol/L, (8.6 + 2.59) / 1.59 = 7.04%.
		assertEquals("8.5 mmol/L", text(a1c, R.id.tv_left));
		assertEquals("154 mg/dL", text(a1c, R.id.tv_right));

		HbalcAvgActivity avg = launch(HbalcAvgActivity.class);
		type(avg, R.id.et_first, "8.6");
		calculate(avg);
		assertEquals("7.0%", text(avg, R.id.tv_left));
	}
}
