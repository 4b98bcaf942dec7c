/*
 * Activity that only runs BaseActivity's onCreate and sets no layout of its own.
 */
package com.brinoto.manage.me;

import android.os.Bundle;

import com.brinoto.manage.base.BaseActivity;

/**
 * 我的管家
 * 
 */
public class MyManagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
