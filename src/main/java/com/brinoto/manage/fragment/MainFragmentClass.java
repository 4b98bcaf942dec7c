/*
 * Hosts the micro-class home screen: a title bar, two tab buttons and a ViewPager holding the
 * video list fragment and the topic fragment as child fragments. Swiping is disabled, so pages
 * change only through the tab buttons. The page-change listener then restyles both tabs and the
 * search bar. The search bar opens the search screen only while the video page is selected. On
 * resume, or when unhidden, refresh calls CommonUtil.changeTran for this screen.
 */
package com.brinoto.manage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brinoto.elder.widget.CustomViewPager;
import com.brinoto.elder.widget.MyFragmentPagerAdapter;
import com.brinoto.manage.R;
import com.brinoto.manage.knowle.SearchClass;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;

/**
 * Description: 微课堂首页fragment
 */
public class MainFragmentClass extends BaseFragment {
	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	public RequestQueue mQueue = null;
	private TextView tvTopic;
	private TextView tvVideo;
	private CustomViewPager mViewPager;
	
	private TextView topMargin;
	private LinearLayout searchView;
	private TextView searchText;
	private ImageView searchIv;
	private boolean hidden;

	public static MainFragmentClass newInstance() {
		MainFragmentClass f = new MainFragmentClass();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_class_main, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	public void initView() {
		topMargin = (TextView) getView().findViewById(R.id.top_margin);
		// When Util.checkTran is true, the spacer is sized to the status bar height so the title
		// bar sits below it; otherwise the spacer is hidden.
		if (Util.checkTran()) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topMargin
					.getLayoutParams();
			param.height = Constant.StatusBarHeight;
			topMargin.setLayoutParams(param);
			topMargin.setVisibility(View.VISIBLE);
		} else {
			topMargin.setVisibility(View.GONE);
		}
		getView().findViewById(R.id.btn_left_back_view).setVisibility(
				View.INVISIBLE);
		((TextView) getView().findViewById(R.id.title)).setText("微课堂");
		searchView = (LinearLayout) getView().findViewById(R.id.search);
		tvVideo = (TextView) getView().findViewById(R.id.btn_video);
		tvTopic = (TextView) getView().findViewById(R.id.btn_topic);
		searchText = (TextView) getView().findViewById(R.id.search_text);
		searchIv = (ImageView) getView().findViewById(R.id.search_iv);

		mViewPager = (CustomViewPager) getView().findViewById(R.id.vPager1);
		// With touch scrolling off, only setCurrentItem from the tab listeners changes pages.
		mViewPager.setEnableTouchScroll(false);
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new MainClassVideoFragment());
		fragmentsList.add(new MainClassTopicFragment());
		// The child fragment manager ties the two pages' lifecycles to this fragment.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragmentsList));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The page-0 search bar style is set directly below rather than through the page-change
		// listener.
		mViewPager.setCurrentItem(0);
		searchIv.setImageResource(R.drawable.video_search);
		searchText.setTextColor(Color.BLACK);

		tvVideo.setOnClickListener(new MyOnClickListener(0));
		tvTopic.setOnClickListener(new MyOnClickListener(1));

		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only page 0 has a search action; on the topic page a tap does nothing, which
				// matches the greyed search style set in onPageSelected.
				switch (mViewPager.getCurrentItem()) {
				case 0:
					// 推荐视频搜索
					startActivity(new Intent(getActivity(), SearchClass.class));
					onStartAnimTop(getActivity());
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Switches the pager to the fixed page index given at construction: 0 is the video page and 1
	 * is the topic page.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The selected tab gets the pressed background and highlight text colour, and the other
		 * gets the normal background and black; page 1 also greys out the search icon and text.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				tvVideo.setBackgroundResource(R.drawable.btn_circle_pre);
				tvVideo.setTextColor(getResources().getColor(
						R.color.topbar_new_text));
				tvTopic.setBackgroundResource(R.drawable.btn_circle_nor);
				tvTopic.setTextColor(Color.BLACK);
				searchIv.setImageResource(R.drawable.video_search);
				searchText.setTextColor(Color.BLACK);
				break;
			case 1:
				tvTopic.setBackgroundResource(R.drawable.btn_circle_pre);
				tvTopic.setTextColor(getResources().getColor(
						R.color.topbar_new_text));
				tvVideo.setBackgroundResource(R.drawable.btn_circle_nor);
				tvVideo.setTextColor(Color.BLACK);
				searchIv.setImageResource(R.drawable.search_gray);
				searchText.setTextColor(getMyColor(R.color.text_minor_grays));
				break;
			}
		}

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// hidden mirrors the last onHiddenChanged value, so resuming while hidden skips refresh.
		if (!hidden) {
			refresh(false);
		}
	}
	
	public void refresh(final boolean f) {
		// Exceptions from changeTran are caught and logged, so a failure there does not interrupt
		// resume.
		try {
			CommonUtil.changeTran(getActivity(),1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
