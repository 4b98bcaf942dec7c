/*
 * Shows a two-page pager of doctor fragments under a top bar with two tab labels, and keeps both
 * pages refreshed. onCreate registers a receiver, logs page "34", and builds the top bar before
 * the pager, because the page listener restyles the tab views that initTopBar assigns. Refreshes
 * go through mHandler: onResume and the refresh broadcast both post message 1 with a 100 ms delay.
 * The other registered action closes the activity.
 */
package com.brinoto.manage.adver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.elder.widget.CustomViewPager;
import com.brinoto.elder.widget.MyFragmentPagerAdapter;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.fragment.FragmentDoctor;
import com.brinoto.manage.fragment.FragmentDoctorOffice;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.util.ArrayList;

public class HealthAdviserMain extends BaseActivity {

	private CustomViewPager mViewPager;
	private FragmentDoctor chatFragment;
	private FragmentDoctorOffice friendFragment;
	public TextView btnRight,toolsFriend,toolsChat;
	private MyReceiver receiver;
	private int hasHealthManager=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser_main);
		IntentFilter filter1 = new IntentFilter();
		// The priority only matters for ordered broadcasts; MyReceiver.onReceive handles both
		// actions.
		filter1.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter1.addAction("com.brinoto.manage.advser.HealthAdviserMain");
		filter1.addAction("com.brinoto.manage.advser.refleshChat");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter1);
		dao = new HealthOperateDao(this,true);
		pageInfo("34");
		initTopBar();
		initView();
	}

	public void initView(){
		mViewPager = (CustomViewPager) findViewById(R.id.vPager1);
		mViewPager.setEnableTouchScroll(true);
		chatFragment = new FragmentDoctor();
		friendFragment = new FragmentDoctorOffice();
		// List order fixes the page indexes that the tabs and onPageSelected use: index 0 is the
		// FragmentDoctorOffice in friendFragment, and index 1 is the FragmentDoctor in
		// chatFragment.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(friendFragment);
		fragmentsList.add(chatFragment);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	public void initTopBar(){
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);

		backBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finishing happens on the first touch event delivered, such as the press, rather
				// than on a click; returning false leaves the event to the view, and errors are
				// swallowed.
				try {
					finish();
					onFinishAnim(HealthAdviserMain.this);
				} catch (Exception e) {
				}
				return false;
			}
		});
		btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.INVISIBLE);
		toolsChat=(TextView)findViewById(R.id.tool_doctor);
		toolsFriend=(TextView)findViewById(R.id.tool_desease);
		toolsChat.setOnClickListener(new MyOnClickListener(0));
		toolsFriend.setOnClickListener(new MyOnClickListener(1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes both pages on every resume, posted 100 ms later.
		mHandler.sendEmptyMessageDelayed(1, 100);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		
		public MyOnClickListener(int position){
			index = position;
			
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		}
		@Override
		public void onPageScrollStateChanged(int state) {		}
		
		@Override
		public void onPageSelected(int position) {
			// Highlights the selected page's tab and resets the other. Position 0 gives toolsChat
			// the pressed left background with white text, and 1 does the same for toolsFriend;
			// other positions change nothing.
			switch (position) {
			case 0:
				hasHealthManager=1;
				toolsChat.setBackgroundResource(R.drawable.tab_msg_left_pre);
				toolsChat.setTextColor(getResources().getColor(R.color.white));
				toolsFriend.setBackgroundResource(R.drawable.tab_msg_right_nor);
				toolsFriend.setTextColor(getResources().getColor(R.color.topbar_new_text));
				break;
			case 1:
				hasHealthManager=2;
				toolsChat.setBackgroundResource(R.drawable.tab_msg_left_nor);
				toolsChat.setTextColor(getResources().getColor(R.color.topbar_new_text));
				toolsFriend.setBackgroundResource(R.drawable.tab_msg_right_pre);
				toolsFriend.setTextColor(getResources().getColor(R.color.white));
				break;
			}
		}
	}

	/**
	 * Created on the main thread, so messages run there. what 1 refreshes both pages, what 2
	 * shows the loading dialog, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				friendFragment.refleshData();
				chatFragment.refresh(true);
				break;
			case 2: {
				initDailog();
				break;
			}

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The check uses contains, so any action with this text inside it refreshes. Any
				// other action, here the HealthAdviserMain one, closes the screen.
				if(intent.getAction().contains("com.brinoto.manage.advser.refleshChat")){
					mHandler.sendEmptyMessageDelayed(1, 100);
				}else{
					finish();
					unregisterReceiver(receiver);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver may already have been removed in onReceive, in which case
		// unregisterReceiver throws; the catch absorbs that.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
