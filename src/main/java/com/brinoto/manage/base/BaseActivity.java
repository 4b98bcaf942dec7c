/*
 * Base for screens that share the title bar. Each initTitleBar overload looks up the title, back
 * and right views, hides the right button, sends clicks to onClick, closes the screen when the
 * back view is touched, and logs the page name through pageInfo. Back handling, from the bar or
 * the hardware key, ends in finish plus the parent's exit animation. The class also opens the
 * in-app web page screen and registers receivers with the export flag where the platform has it.
 */
package com.brinoto.manage.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

public class BaseActivity extends BaseHomeActivity implements View.OnClickListener {

	public void initTitleBar(String name, String subName, String englist) {
		TextView title = (TextView) findViewById(R.id.title);
		TextView titleSub = (TextView) findViewById(R.id.title_sub);
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		btnRight = (TextView) findViewById(R.id.btn_right);
		title.setText(name);
		titleSub.setText(subName);
		btnRight.setVisibility(View.INVISIBLE);

		btnRight.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		// The finish runs on the first touch event, separately from the click listener set above;
		// exceptions are ignored.
		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					finish();
					onFinishAnim(BaseActivity.this);
				} catch (Exception e) {
				}
				return false;
			}
		});
		pageInfo(englist);
	}
	
	public void initTitleBar(String name,String englist) {
		TextView title = (TextView) findViewById(R.id.title);
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		btnRight = (TextView) findViewById(R.id.btn_right);
		title.setText(name);
		title.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.INVISIBLE);

		btnRight.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Unlike the first overload, this one hides the soft keyboard before
					// finishing.
					Util.showOrHideSoftInput(BaseActivity.this, false);
					finish();
					onFinishAnim(BaseActivity.this);
				} catch (Exception e) {
				}
				return false;
			}
		});
		pageInfo(englist);

	}

	public void initTitleBar(int stringId, String englist) {
		TextView title = (TextView) findViewById(R.id.title);
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		btnRight = (TextView) findViewById(R.id.btn_right);

		title.setText(stringId);
		backBtn.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.INVISIBLE);

		btnRight.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Goes through onBackAction, the same path the hardware back key takes.
				onBackAction();
				return false;
			}
		});
		pageInfo(englist);
	}

	public void onBackAction() {
		try {
			Util.showOrHideSoftInput(BaseActivity.this, false);
			finish();
			this.onFinishAnim(BaseActivity.this);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the input unchanged.
	 */
	public String tran2(String preparNum) {
		return preparNum;
	}

	public void startWebViewPage(String url, String title, Boolean isShare,
			String shareUrl) {
		// A null isShare counts as false, and a null or empty title falls back to the app name.
		// For example, title "" opens AnnouncementDetail titled with R.string.app_name.
		boolean flag = false;
		if (isShare != null) {
			flag = isShare;
		}
		String str = "";
		if (TextUtils.isEmpty(title)) {
			str = getString(R.string.app_name);
		} else {
			str = title;
		}
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AnnouncementDetail.class);
		intent.putExtra("url", url);
		intent.putExtra("IntentKeyShareURL", shareUrl);
		intent.putExtra("title", str);
		intent.putExtra("showShare", flag);
		startActivity(intent);
		onStartAnim(BaseActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with true after onBackAction; other keys return the parent's result.
		boolean finish = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackAction();
			break;

		default:
			finish = super.onKeyDown(keyCode, event);
			break;
		}
		return finish;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (dao != null) {

		}
		// Removes this activity from the application's activity list.
		HealthApplication.getInstance().removeListActivity(this);
		finish();
	}

	@Override
	public boolean isDestroyed() {
		return super.isDestroyed();
	}

	@Override
	public boolean isFinishing() {
		return super.isFinishing();
	}

	@Override
	public void pageInfo(String page) {
		sendLogInfo(page);
	}
	
	/**
	 * RECEIVER_NOT_EXPORTED exists from API 33. With it, the receiver gets only this app's and the
	 * system's broadcasts; older versions use the plain call.
	 */
	protected void registerAppReceiver(BroadcastReceiver br, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(br, filter);
		}
	}
}
