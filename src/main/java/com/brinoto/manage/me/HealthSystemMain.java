/*
 * Builds a two-page pager with its own tab labels. Tapping a label moves the pager, and a page
 * change recolours the labels, so the labels always follow the pager. The clear button asks for
 * confirmation and then clears the fragment of the page that was showing when it was tapped.
 */
package com.brinoto.manage.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinoto.elder.widget.MyFragmentPagerAdapter;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.fragment.HealthMsgFragment;
import com.brinoto.manage.fragment.HealthSystemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The message box: tab "系统消息" (HealthSystemFragment) and tab "健康提醒" (HealthMsgFragment).
 * The title bar's right button clears the messages of the tab shown.
 */
public class HealthSystemMain extends BaseActivity {
	private ViewPager mViewPager;
	private TextView tabSystem, tabMsg;
	private HealthSystemFragment systemFragment;
	private HealthMsgFragment msgFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info_new);
		initTitleBar(R.string.health_mail, "83");
		btnRight.setText("清空");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is read when the button is tapped, not when the dialog is confirmed, so
				// the clear always targets the tab the question named.
				final boolean system = mViewPager.getCurrentItem() == 0;
				initConfirmDailogEvent2(system ? "确定要清空系统消息吗?" : "确定要清空健康提醒吗?")
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (pDialog != null) {
									pDialog.cancel();
								}
								if (system) {
									systemFragment.clear();
								} else {
									msgFragment.clear();
								}
							}
						});
			}
		});

		tabSystem = (TextView) findViewById(R.id.system_info);
		tabMsg = (TextView) findViewById(R.id.system_msg);
		tabSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		tabMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		// Both fragments are kept in fields so the clear button can reach them. Their order in the
		// list makes page 0 the system tab and page 1 the reminder tab.
		systemFragment = new HealthSystemFragment();
		msgFragment = new HealthMsgFragment();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(systemFragment);
		fragments.add(msgFragment);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// ViewPager does not call onPageSelected for its first page, so the first tab is coloured
		// here.
		selectTab(0);
	}

	/**
	 * For position 1, the left label gets its normal background and topbar text colour, and the
	 * right label gets the pressed background and white text.
	 */
	private void selectTab(int position) {
		tabSystem.setBackgroundResource(position == 0 ? R.drawable.tab_msg_left_pre : R.drawable.tab_msg_left_nor);
		tabSystem.setTextColor(getResources().getColor(position == 0 ? R.color.white : R.color.topbar_new_text));
		tabMsg.setBackgroundResource(position == 1 ? R.drawable.tab_msg_right_pre : R.drawable.tab_msg_right_nor);
		tabMsg.setTextColor(getResources().getColor(position == 1 ? R.color.white : R.color.topbar_new_text));
	}
}
