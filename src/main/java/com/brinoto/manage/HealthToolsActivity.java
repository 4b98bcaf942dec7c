/*
 * Menu screen for the health tools. It inflates the tool layout and registers the activity as the
 * click listener for seven tiles. onClick maps each tile's view id to one target activity, starts
 * that activity, and then calls onStartAnim for the transition. The order is onCreate,
 * initTitleBar, initView, so every tile has its listener before the user can tap it.
 */
package com.brinoto.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.tools.FamilyMedication;
import com.brinoto.manage.tools.FirstAidActivity;
import com.brinoto.manage.tools.HealthKnowNew;
import com.brinoto.manage.tools.SportshomeActivity;
import com.brinoto.manage.tools.SugarCheck;
import com.brinoto.manage.tools.TestUnscramble;
import com.brinoto.manage.tools.ToolsActivity;

public class HealthToolsActivity extends BaseActivity{
	/**自我了解**/
	private LinearLayout selfKnow;
	/**体检报告解读**/
	private LinearLayout expTest;
	/**运动处方**/
	private LinearLayout sport;
	/**急救常识**/
	private LinearLayout firstAid;
	/**常备药物**/
	private LinearLayout common;
	/**实用工具**/
	private LinearLayout tools;
	/**食物对照**/
	private LinearLayout food;
	/**用药**/
	private LinearLayout drugs;
	/**检测**/
	private LinearLayout test;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_main_tool);
		initTitleBar(R.string.me_tools, "504");
		// This must run after setContentView. findViewById searches the inflated layout, so
		// calling it earlier would return null and the setOnClickListener calls would throw.
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView(){
		selfKnow=(LinearLayout)findViewById(R.id.tools_selfknow);
		expTest=(LinearLayout)findViewById(R.id.tools_exp_test);
		sport=(LinearLayout)findViewById(R.id.tools_sport);
		firstAid=(LinearLayout)findViewById(R.id.tools_aid);
		common=(LinearLayout)findViewById(R.id.tools_common);
		tools=(LinearLayout)findViewById(R.id.tools_tools);
		food=(LinearLayout)findViewById(R.id.tools_food);
		// All tiles share this activity as their listener, and onClick tells them apart by view
		// id. Any tile wired here needs a matching case below, or taps on it do nothing.
		selfKnow.setOnClickListener(this);
		expTest.setOnClickListener(this);
		food.setOnClickListener(this);
		sport.setOnClickListener(this);
		firstAid.setOnClickListener(this);
		common.setOnClickListener(this);
		tools.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// An id with no case falls to default and is ignored. Note that the tools_food tile starts
		// SugarCheck.
		switch (v.getId()) {
		case R.id.tools_selfknow:
			startActivity(new Intent(HealthToolsActivity.this,HealthKnowNew.class));
			// This runs right after startActivity so the transition animation applies to the
			// activity just launched.
			onStartAnim(this);
			break;
		case R.id.tools_exp_test:
			startActivity(new Intent(HealthToolsActivity.this,TestUnscramble.class));
			onStartAnim(this);
			break;
		case R.id.tools_common:
			startActivity(new Intent(HealthToolsActivity.this,FamilyMedication.class));
			onStartAnim(this);
		break;
		case R.id.tools_food:
			startActivity(new Intent(HealthToolsActivity.this,SugarCheck.class));
			onStartAnim(this);
			break;
		case R.id.tools_sport:
			startActivity(new Intent(HealthToolsActivity.this,SportshomeActivity.class));
			onStartAnim(this);
			break;
		case R.id.tools_aid:
			startActivity(new Intent(HealthToolsActivity.this,FirstAidActivity.class));
			onStartAnim(this);
			break;
		case R.id.tools_tools:
			startActivity(new Intent(HealthToolsActivity.this,ToolsActivity.class));
			onStartAnim(this);
			break;
		default:
			break;
		}
	}

}
