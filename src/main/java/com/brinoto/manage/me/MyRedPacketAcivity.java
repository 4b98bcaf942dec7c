/*
 * Shows red packets in three tabs (unused, expired and used), each a fragment in a ViewPager with
 * a PagerSlidingTabStrip above it. onCreate reads the starting tab from the intent, fills the
 * titles, builds the pager and adapter, and only then sets up the tab strip, which needs the pager
 * already attached. Index i of mTitles and of mListFragment describe the same tab. The selected
 * tab's text is recolored whenever the page changes.
 */
package com.brinoto.manage.me;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinoto.elder.widget.PagerSlidingTabStrip;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.fragment.FragmentRedPacketOutDate;
import com.brinoto.manage.fragment.FragmentRedPacketUnused;
import com.brinoto.manage.fragment.FragmentRedPacketUsed;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 * 
 * 
 */
public class MyRedPacketAcivity extends BaseActivity {

	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs = null;
	/**
	 * Positions 0 to 2 line up with the fragment order in initViewPager: unused, expired, used.
	 */
	private String mTitles[] = new String[3];
	private List<Fragment> mListFragment = new ArrayList<Fragment>(
			mTitles.length);
	private MyPagerAdapter myPagerAdapter = null;
	private int mItemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_packet);
		this.findViewById(R.id.line).setVisibility(View.INVISIBLE);
		// The title comes from resources, and the page id is passed on to initTitleBar.
		super.initTitleBar(getString(R.string.title_activity_red_packet), "610");
		getSitchItemIndex();
		initCompoment();
		initViewPager();
		initTabs(mPager);
	}

	private void getSitchItemIndex() {
		// A missing "itemPosition" extra opens the first tab.
		mItemPosition = getIntent().getIntExtra("itemPosition", 0);
	}

	private void initCompoment() {
		initTitles();
		mPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initTitles() {
		mTitles[0] = getString(R.string.title_red_packet_unused);
		mTitles[1] = getString(R.string.title_red_packet_out_date);
		mTitles[2] = getString(R.string.title_red_packet_used);
	}

	private void initViewPager() {

		// Clearing first means a repeated call rebuilds the three fragments instead of appending
		// duplicates.
		mListFragment.clear();
		mListFragment.add(new FragmentRedPacketUnused());
		mListFragment.add(new FragmentRedPacketOutDate());
		mListFragment.add(new FragmentRedPacketUsed());

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		myPagerAdapter.setmListItems(mListFragment);

		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(myPagerAdapter);
		
		int itemCount = mPager.getAdapter().getCount();
		// Positions past the last tab fall back to 0. With 3 tabs, a request of 5 gives 2 < 5 and
		// becomes 0, while a request of 2 is kept.
		mItemPosition = (itemCount - 1) < mItemPosition ? 0 : mItemPosition;

		mPager.setCurrentItem(mItemPosition);
	}

	private void initTabs(ViewPager pager) {
		if (pager != null) {
			mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			// Sizes are given in dp and converted to pixels for the current screen density.
			mTabs.setTextSize(Util.dip2px(getApplicationContext(), 15f));
			mTabs.setShouldExpand(true);
			mTabs.setUnderlineHeight(0);
			mTabs.setIndicatorHeight(Util.dip2px(getApplicationContext(), 2.5f));
			mTabs.setTextColorResource(R.color.tabs_text_normal);
			mTabs.setViewPager(pager);
			
			mTabs.setTabTypefaceStyle(Typeface.NORMAL);
			
			// Colors tab 0 as selected before any page change has been reported.
			changeTitleColor(0);
			// Page changes are received through the tab strip's listener, and each selection
			// recolors the tabs.
			mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageSelected(int position) {
					changeTitleColor(position);
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}
	
	private void changeTitleColor(int position) {
		for (int i = 0; i < mTitles.length; i++) {
			// Tabs are looked up by index in the strip's container, and only children that are
			// TextViews are recolored.
			View ItemView = mTabs.getTabsContainer().getChildAt(i);
			if (ItemView instanceof TextView) {
				TextView tabs = (TextView) ItemView;
				if(i == position){
					tabs.setTextColor(getResources().getColor(R.color.tabs_select));
				}else{
					tabs.setTextColor(getResources().getColor(R.color.tabs_text_normal));
				}
				
			}
		}
	}

	/**
	 * Serves the fragments the activity handed over; getItem returns the stored instance for a
	 * position rather than creating a new one.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> mListItems = new ArrayList<Fragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		/**
		 * Keeps the list reference passed in, so it shares mListFragment with the activity.
		 */
		public void setmListItems(List<Fragment> mListItems) {
			this.mListItems = mListItems;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The same position indexes mTitles, so each tab label matches its fragment.
			return mTitles[position];
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
