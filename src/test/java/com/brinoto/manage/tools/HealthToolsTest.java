/*
 * Checks the ways into the health tools. The tools row of the home screen and of the me screen,
 * each tile of the tools screen, and each row of the calculators menu must start the expected
 * activity. Each check passes a screen and a view id to open and compares the class returned by
 * name with the activity expected.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;

import com.brinoto.manage.HealthToolsActivity;
import com.brinoto.manage.HomeActivity;
import com.brinoto.manage.R;
import com.brinoto.manage.me.MainMeActivity;

import org.junit.Test;

/** The way to the tools: the drawer's and the me tab's tools row, the tools menu, the calculators menu. */
public class HealthToolsTest extends ToolsTestBase {

	@Test
	public void theToolsRowOfTheDrawerAndOfTheMeTabOpensTheTools() {
		// The drawer and me-tab rows are tried after a sign-in with the test account.
		signIn("13900000140", "secret140");
		assertEquals(HealthToolsActivity.class.getName(), name(open(launch(HomeActivity.class), R.id.rl_tools)));
		assertEquals(HealthToolsActivity.class.getName(), name(open(launch(MainMeActivity.class), R.id.rl_tools)));
	}

	@Test
	public void eachTileOfTheToolsOpensItsTool() {
		HealthToolsActivity tools = launch(HealthToolsActivity.class);
		// The tools_tools tile leads to ToolsActivity, the calculators menu tested below.
		assertEquals(HealthKnowNew.class.getName(), name(open(tools, R.id.tools_selfknow)));
		assertEquals(TestUnscramble.class.getName(), name(open(tools, R.id.tools_exp_test)));
		assertEquals(FamilyMedication.class.getName(), name(open(tools, R.id.tools_common)));
		assertEquals(SugarCheck.class.getName(), name(open(tools, R.id.tools_food)));
		assertEquals(SportshomeActivity.class.getName(), name(open(tools, R.id.tools_sport)));
		assertEquals(FirstAidActivity.class.getName(), name(open(tools, R.id.tools_aid)));
		assertEquals(ToolsActivity.class.getName(), name(open(tools, R.id.tools_tools)));
	}

	@Test
	public void eachRowOfTheCalculatorsOpensItsCalculator() {
		ToolsActivity menu = launch(ToolsActivity.class);
		// tool1 to tool6 open the six calculators in the order BMI, body fat, BMR, blood sugar,
		// HbA1c and average glucose.
		assertEquals(BMIcalculatorActivity.class.getName(), name(open(menu, R.id.tool1)));
		assertEquals(FatCalculatorAvtivity.class.getName(), name(open(menu, R.id.tool2)));
		assertEquals(BMRcalculatorActivity.class.getName(), name(open(menu, R.id.tool3)));
		assertEquals(SugarTranActivity.class.getName(), name(open(menu, R.id.tool4)));
		assertEquals(HbalcActivity.class.getName(), name(open(menu, R.id.tool5)));
		assertEquals(HbalcAvgActivity.class.getName(), name(open(menu, R.id.tool6)));
	}
}
