/*
 * Hub screen that opens one of six tool screens. Each public toolsN(View) handler takes one View,
 * the form android:onClick handlers need, and forwards its number to comeDetail, which picks the
 * target activity, starts it and plays the shared opening animation.
 */
package com.brinoto.manage.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;

public class ToolsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_common_main);
		initTitleBar(R.string.tool_common_tool, "20");
	}

	public void tools1(View v) {
		comeDetail(1);
	}

	public void tools2(View v) {
		comeDetail(2);
	}

	public void tools3(View v) {
		comeDetail(3);
	}

	public void tools4(View v) {
		comeDetail(4);
	}

	public void tools5(View v) {
		comeDetail(5);
	}

	public void tools6(View v) {
		comeDetail(6);
	}

	/**
	 * Numbers 1 to 6 select BMIcalculatorActivity, FatCalculatorAvtivity, BMRcalculatorActivity,
	 * SugarTranActivity, HbalcActivity and HbalcAvgActivity, in that order. For example, tools4
	 * passes 4 and opens SugarTranActivity. The transition animation is applied after
	 * startActivity.
	 */
	public void comeDetail(int posi) {
		Intent intent = new Intent();
		switch (posi) {
		case 1:
			intent.setClass(this, BMIcalculatorActivity.class);
			break;
		case 2:
			intent.setClass(this, FatCalculatorAvtivity.class);
			break;
		case 3:
			intent.setClass(this, BMRcalculatorActivity.class);
			break;
		case 4:
			intent.setClass(this, SugarTranActivity.class);
			break;
		case 5:
			intent.setClass(this, HbalcActivity.class);
			break;
		case 6:
			intent.setClass(this, HbalcAvgActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		onStartAnim(this);
	}

}
