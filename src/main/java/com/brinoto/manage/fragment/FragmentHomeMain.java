package com.brinoto.manage.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brinoto.elder.widget.ImageSwitchGallery;
import com.brinoto.elder.widget.RecordTextView;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.AdInfoBean;
import com.brinoto.manage.bean.AllMenusBean;
import com.brinoto.manage.bean.AllNewsBean;
import com.brinoto.manage.bean.HomeBean;
import com.brinoto.manage.bean.ReminderEntityBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.http.KxHttp;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.knowle.KnowledgeActivity;
import com.brinoto.manage.knowle.TopicInfoActivity;
import com.brinoto.manage.me.HealthSystemMain;
import com.brinoto.manage.receiver.PushDemoReceiver;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.GZUtil;
import com.brinoto.manage.util.UpdateManager;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康管家首页，主要用于展示首页的详细信息
 */
public class FragmentHomeMain extends BaseFragment {

	private HomeBean bean;

	private HealthOperateDao dao;

	private long exitTime;

	private RequestQueue mQueue = null;

	/** SharedPreferences的文件名 */
	private final String SharedPreferences_Health_Report_News = "SharedPreferences_Report_News";

	/** 用于保存健康报告时间的key */
	private final String SharedPreferences_KEY_Report = "KEY_Report_Time";
	/** 用于保存健康资讯时间的key */
	private final String SharedPreferences_KEY_News = "KEY_News_Time";

	private String mHealthReportTime = "";

	private String mHealthNewsTime = "";

	private ViewGroup mLayoutHealthNewsAction = null;

	/** 顶部广告图片的高宽比 */
	private final float mTopBgScale = 0.42666668f;

	/** 顶部提醒图片的高宽比 */
	private final float mTopHintBgScale = 0.3809524f;

	private KxHttp mHttpHome = null;

	/** 我的消息未读的红色提示点 */
	private View mUnReadMessage = null;

	private MyPagerAdapter myPagerAdapter = null;

	private ImageSwitchGallery mImageSwitchGallery = null;

	// 首页广告列表
	private List<AdInfoBean> mListAdInfoBean = new ArrayList<AdInfoBean>();

	private View mIndicateView = null;

	private ViewGroup mLayoutBottomIndicate = null;

	// 获取首页数据的请求URL
	private final String URL_HOME_INFO = Constant.URL_MAIN + "/api/health/home/get_new_health_home_msg";

	private boolean isBackHealthReport = false;

	// 广告的最大条目数
	private final int MAX_AD_PAGE = 10000;

	// 常用服务菜单列表，最后为更多和空白填充条目
	private List<AllMenusBean> mListAllMenusBean = new ArrayList<AllMenusBean>();

	private DrawerLayout mDrawerLayout = null;

	private HealthSmartImageView mImgHint = null;

	private TextView mTvHint = null;

	private TextView mTvHintTime = null;

	/** 首页常用服务容器 */
	private LinearLayout mLayoutActions = null;
	/** 首页健康资讯容器 */
	private LinearLayout mLayoutNews = null;

	private LinearLayout mLayoutMoreNews = null;

	// 常用服务每行的列数
	private final int mColumNum = 3;

	private ViewGroup mLayoutHint = null;

	private final int SHOW_ACTIONS_NUMS = 5;

	private View mQuestionUnreadMsg = null;

	private boolean isFirstLoad = true;

	private List<NewsBean> newsActionsList = new ArrayList<NewsBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
		initMyTitleBar();
		initComponent();
		initListener();

		initHttp();
		dao = new HealthOperateDao(getActivity(), true);
		try {
			Util.setAlientTag(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//检查升级
			UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), false, false);
		} catch (Exception e) {

		}

		Constant.activityRun = 1;
		// A notice stored before this screen existed is forwarded once the home page is set up.
		if (Util.checkEmpty(Constant.storageNotice)) {
			PushDemoReceiver.jumpToMesg(getActivity(), false, Constant.storageNotice);
		}

		loadUserInfo();
	}

	//初始化网络请求
	private void initHttp() {
		mHttpHome = new KxHttp(getActivity());
		mHttpHome.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {

			@Override
			public void onSuccess(String response, String url) {
				try {
					// The response is URL-decoded before parsing. An unsupported encoding drops
					// the response without updating the page.
					String result = URLDecoder.decode(response, "utf-8");
					GZUtil.mySystemOut("首页接口请求result-->" + result);
					parseHomeInfo(result);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// Only the first load shows a dialog. onFinish clears the flag, so onResume
				// refreshes run silently.
				if (isFirstLoad) {
					initDailog();
				}

			}

			@Override
			public void onFinish() {
				isFirstLoad = false;
				dismissDialog();
			}

			@Override
			public void onFail(VolleyError error) {

				if (error != null) {
					GZUtil.mySystemOut(error.toString());
				}
				showToast(R.string.fail_load);
			}
		});

	}

	/**
	 * 解析首页的信息，parse出数据
	 */
	private void parseHomeInfo(String result) {
		Gson gson = new Gson();
		ResMsgNew rm = null;
		try {
			rm = gson.fromJson(result, ResMsgNew.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (rm != null && rm.getHead() != null) {
			// 判断是否响应成功
			if (rm.getHead().getState().equals("0000")) {
				HomeBean bean = null;
				// The body is turned back into JSON and parsed as HomeBean. Per the comment above,
				// only state "0000" is treated as a success.
				bean = gson.fromJson(gson.toJson(rm.getBody()), HomeBean.class);
				if (bean != null) {
					setHomeInfo(bean);
				}
			}
		}
	}

	/**
	 * 初始化首页布局的各个组件
	 */
	private void initComponent() {
		mLayoutActions = (LinearLayout) getView().findViewById(R.id.layout_actions);
		mLayoutNews = (LinearLayout) getView().findViewById(R.id.layout_news);
		mLayoutMoreNews = (LinearLayout) getView().findViewById(R.id.ll_more_news);
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drwlayout);
		mLayoutBottomIndicate = (ViewGroup) getView().findViewById(R.id.layout_bottom_indicate);
		//健康更多资讯事件
		mLayoutMoreNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看更多资讯
				Intent intent = new Intent(getActivity(), KnowledgeActivity.class);
				startActivity(intent);
				BaseActivity.onStartAnim(getActivity());

			}
		});
		mHealthNewsTime = getHealthNewsTime();
		mHealthReportTime = getHealthReportTime();

		mImageSwitchGallery = (ImageSwitchGallery) getView().findViewById(R.id.vp_ad);
		myPagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
		mImageSwitchGallery.setAdapter(myPagerAdapter);
		resetTopSize(mImageSwitchGallery);
		mImgHint = (HealthSmartImageView) getView().findViewById(R.id.img_hint);
		mTvHint = (TextView) getView().findViewById(R.id.tv_hint);
		mTvHintTime = (TextView) getView().findViewById(R.id.tv_hint_time);
		resetTopHintSize(mImgHint);
		mLayoutHint = (ViewGroup) getView().findViewById(R.id.layout_hint);
		mImageSwitchGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int size = mListAdInfoBean.size();
				// Maps the virtual page back to an ad index for the dots. Pages only exist when
				// size > 0, so this never divides by zero.
				int index = position % size;
				changeIndicatersSelect(mLayoutBottomIndicate, index);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDetach, where a failure is ignored.
		filter.setPriority(1000);
		filter.addAction("com.brinoto.manage.advser.refleshChat");// 问医生有信息
		filter.addAction("com.brinoto.manage.news.reflesh");// 消息有未读
		getActivity().registerReceiver(mUnreadMsgReceiver, filter);

	}

	/**
	 * 获取水平的LinearLayout
	 */
	public LinearLayout getHLinearLayout() {
		LinearLayout ly = new LinearLayout(getActivity());
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		ly.setLayoutParams(p);
		ly.setBackgroundColor(Color.BLUE);
		return ly;
	}

	/**
	 * 常用服务的单个条目
	 */
	public View getActionItem() {
		View item = View.inflate(getActivity(), R.layout.item_action_home, null);
		return item;
	}

	public void initNewsLayout(List<AllNewsBean> newsList) {
		mLayoutNews.removeAllViews();
		for (int i = 0; i < newsList.size(); i++) {
			View newsLayoutView = View.inflate(getActivity(), R.layout.item_main_news, null);
			ImageView news_img = (ImageView) newsLayoutView.findViewById(R.id.topic_news_pic);
			RecordTextView title = (RecordTextView) newsLayoutView.findViewById(R.id.tie_title);
			TextView view_count = (TextView) newsLayoutView.findViewById(R.id.view_count);
			LinearLayout mItem = (LinearLayout) newsLayoutView.findViewById(R.id.layout_item);
			Picasso.with(getActivity()).load(newsList.get(i).getImg()).placeholder(R.drawable.loading_logo).into(news_img);
			title.setText(newsList.get(i).getPostName().trim());
			// Counts can arrive as "12.0". Stripping ".0" shows "12".
			view_count.setText(newsList.get(i).getViewCount().replace(".0", ""));
			mItem.setOnClickListener(new MyClickListener(newsList.get(i), i));
			newsActionsList.add(new NewsBean(view_count));

			mLayoutNews.addView(newsLayoutView);
		}

	}

	// 资讯点击响应
	class MyClickListener implements View.OnClickListener {

		AllNewsBean newsBean;
		int position;

		public MyClickListener(AllNewsBean newsBean, int position) {
			this.newsBean = newsBean;
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			AllNewsBean allNewsBean = bean.getNewsList().get(position);
			// This throws NumberFormatException if the count is not an integer once ".0" is
			// removed. Only the count held in bean is raised. The TextView keeps the old number
			// until refreshNews copies the counts back.
			int count = Integer.parseInt(allNewsBean.getViewCount().replace(".0", ""));
			count++;
			bean.getNewsList().get(position).setViewCount(count + "");
			Intent intent = new Intent(getActivity(), TopicInfoActivity.class);

			intent.putExtra("postId", newsBean.getPostId());

			startActivity(intent);
			BaseActivity.onStartAnim(getActivity());
		}

	}

	/**
	 * 首页常用服务初始化
	 */
	private void initHomeActions(List<AllMenusBean> list, HomeBean homeBean) {
		if (list != null) {
			resetUnreadMsgView();
			int size = list.size();
			int lineNumToal = size / mColumNum;
			int lineNum = 1;
			mLayoutActions.removeAllViews();
			LinearLayout lh = getHLinearLayout();
			mLayoutActions.addView(lh);
			// The cast inside needs LinearLayout.LayoutParams, so this must come after addView.
			setViewGroupWeight(lh, 1);
			mLayoutActions.addView(getDivierH());
			for (int i = 0; i < size; i++) {
				final AllMenusBean menuBean = list.get(i);
				View item = getActionItem();
				lh.addView(item);
				// The item is inflated with no root and has no layout params until lh.addView
				// supplies them. Calling this before addView would fail.
				setViewWeight(item, 1);
				lh.addView(getDivierV());
				TextView tvAction = (TextView) item.findViewById(R.id.tv_action);
				HealthSmartCircleImageView imgAction = (HealthSmartCircleImageView) item.findViewById(R.id.img_action);
				final View actionUnreadMsg = item.findViewById(R.id.v_action_unread_message);
				final String iconTarget = menuBean.getIconTarget();
				final int type = menuBean.getIconType();
				// Keeps the "question" badge view so the chat broadcast can show it later.
				// resetUnreadMsgView clears it on every rebuild, so it stays null when no
				// "question" menu exists.
				if (iconTarget.equals("question")) {
					mQuestionUnreadMsg = actionUnreadMsg;
					if (homeBean != null && (homeBean.getQuestionCounts().intValue() > 0)) {
						actionUnreadMsg.setVisibility(View.VISIBLE);
					}
				} else if (iconTarget.equals("plan")) {
					if (homeBean != null && homeBean.getPlanCounts().intValue() > 0) {
						actionUnreadMsg.setVisibility(View.VISIBLE);
					}
				}
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 1 opens a native screen, and nothing happens when no class matches.
						// Type 2 opens a web page. Filler items are type 3 and do nothing.
						if (type == 1) {
							if (iconTarget.equals("question")) {
								mQuestionUnreadMsg = actionUnreadMsg;
							}
							Intent intentNative = new Intent();
							Class targetClazz = AllMenusBean.getClassForName(iconTarget);

							if (targetClazz != null) {
								intentNative.setClass(getActivity(), targetClazz);
								try {
									startActivityForResult(intentNative, 0);
									onStartAnim(getActivity());
								} catch (ActivityNotFoundException exp) {
									exp.printStackTrace();
								}

							}
						} else if (type == 2) {

							// The share flag counts as on for "1" or "1.0".
							boolean isShare = menuBean.getIsShare().trim().replace(".0", "").equals("1");
							startWebViewPage(menuBean.getIconUrl(), menuBean.getIconName(), isShare, menuBean.getLinkUrl());
						}

					}

				});
				tvAction.setText(menuBean.getIconName());
				// The "more" entry uses a local drawable. Fillers have -1 and an empty URL, so
				// they show no image.
				if (menuBean.getImgResId() > 0) {
					imgAction.setImageResource(menuBean.getImgResId());
				} else {
					if (Util.checkEmpty(menuBean.getImgUrl())) {
						Picasso.with(getActivity()).load(menuBean.getImgUrl()).resize(90, 90).placeholder(R.drawable.loading_logo)
								.into(imgAction);
					}
				}
				// Starts a new row after every third item, but never after the last one, so no
				// empty row is left at the bottom. A divider follows only while lineNum <
				// lineNumToal. Example: 6 items give lineNumToal = 2, and no divider goes under
				// the second row.
				if (i > 0 && (i + 1) % mColumNum == 0) {
					if (i != size - 1) {
						lineNum++;
						lh = getHLinearLayout();
						mLayoutActions.addView(lh);
						setViewGroupWeight(lh, 1);
						if (lineNum < lineNumToal) {
							mLayoutActions.addView(getDivierH());
						}
					}
				}
			}

		}
	}

	/**
	 * 获取竖着的分割线
	 */
	private View getDivierV() {
		View v = new View(getActivity());
		v.setBackgroundColor(Color.parseColor("#ededed"));
		v.setLayoutParams(new ViewGroup.LayoutParams(Util.dip2px(getActivity(), 0.6f), ViewGroup.LayoutParams.MATCH_PARENT));
		return v;
	}

	/**
	 * 获取横着的分隔线
	 */
	private View getDivierH() {
		View v = new View(getActivity());
		v.setBackgroundColor(Color.parseColor("#ededed"));
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getActivity(), 0.6f)));
		return v;
	}

	/**
	 * 设置ViewGroup在LinearLayout中高度均分
	 */
	private void setViewGroupWeight(ViewGroup v, int weight) {
		// The weight argument is not read. The weight is always 1, and height 0 lets the rows
		// share the height equally.
		LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
		p.height = 0;
		p.weight = 1.0f;
		v.setLayoutParams(p);
	}

	/**
	 * 设置View在LinearLayout中宽度均分
	 */
	private void setViewWeight(View v, int weight) {
		LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
		p.width = 0;
		p.weight = 1.0f;
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		v.setLayoutParams(p);
	}

	private void loadUserInfo() {
		// 请求首页数据
		requestHomeInfo();

	}

	/**
	 * 添加指示器
	 * 
	 * @param gap
	 *            间距为负数时默认为8dp
	 */
	private void addIndicaters(ViewGroup parent, int size, int selectIndex, int gap) {
		// Fewer than two ads shows no dots. An out-of-range selection falls back to 0, and a
		// negative gap becomes 8dp.
		if (parent != null && size >= 2) {
			if (selectIndex < 0 || selectIndex >= size) {
				selectIndex = 0;
			}
			if (gap < 0) {
				gap = Util.dip2px(getActivity(), 8);
			}
			parent.removeAllViews();
			for (int i = 0; i < size; i++) {
				View indicater = getIndicater(false);
				if (i == selectIndex) {
					indicater = getIndicater(true);
				}
				parent.addView(indicater);
				if (i < size - 1) {
					// The cast relies on the parent handing out MarginLayoutParams on addView. The
					// last dot gets no right margin.
					ViewGroup.MarginLayoutParams mrgParams = (ViewGroup.MarginLayoutParams) indicater.getLayoutParams();
					mrgParams.rightMargin = gap;
					indicater.setLayoutParams(mrgParams);
				}
			}

		}

	}

	/**
	 * 改变选中项
	 */
	private void changeIndicatersSelect(ViewGroup parent, int selectIndex) {
		// An index beyond the child count leaves every dot unselected.
		if (parent != null && selectIndex >= 0) {
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (i == selectIndex) {
					child.setBackgroundResource(R.drawable.shape_indicater_selected);
				} else {
					child.setBackgroundResource(R.drawable.shape_indicater_unselected);
				}
			}
		}
	}

	private View getIndicater(boolean select) {
		int indicaterSize = Util.dip2px(getActivity(), 8);
		View indicater = new View(getActivity());
		indicater.setLayoutParams(new ViewGroup.LayoutParams(indicaterSize, indicaterSize));
		if (select) {
			indicater.setBackgroundResource(R.drawable.shape_indicater_selected);
		} else {
			indicater.setBackgroundResource(R.drawable.shape_indicater_unselected);
		}
		return indicater;
	}

	private void requestHomeInfo() {
		mHttpHome.requestSimpleHttp(URL_HOME_INFO, null);

	}

	private void initListener() {

	}

	private MyPagerAdapter getAdAdapter() {
		myPagerAdapter = null;
		myPagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
		return myPagerAdapter;
	}

	private void resetTopSize(View view) {
		if (view != null) {
			float displayWidth = GZUtil.getDisplayWidth(getActivity());
			// 设置顶部的广告条的高宽比例
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Height follows the ad ratio. Example: a 1080px wide display gives (int)(1080 *
			// 0.42666668) = 460px. A zero or negative result keeps the layout's own height.
			int height = (int) (displayWidth * mTopBgScale);
			if (height > 0) {
				params.height = height;
				view.setLayoutParams(params);
			}
		}
	}

	private void resetTopHintSize(View view) {
		if (view != null) {
			// Pads the width on both sides, then applies the hint ratio. Example: a 1080px screen
			// with 30px padding gives 1020 * 0.3809524 = 388px of height. The hint text is then
			// capped at 30dp less than that.
			int paddingLR = (int) getResources().getDimension(R.dimen.home_hint_left_right_padding);
			float displayWidth = GZUtil.getDisplayWidth(getActivity());
			displayWidth -= paddingLR * 2;
			// 设置顶部提醒的高宽比例
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int height = (int) (displayWidth * mTopHintBgScale);
			if (height > 0) {
				params.height = height;
				view.setLayoutParams(params);
				int maxHeight = height - Util.dip2px(getActivity(), 30);
				if (maxHeight > 0) {
					mTvHint.setMaxHeight(maxHeight);
				}
			}
		}
	}

	/**
	 * 设置首页信息(广告，提醒，常用服务，健康资讯)
	 */
	private void setHomeInfo(final HomeBean bean) {
		if (bean == null) {
			return;
		}
		this.bean = bean;
		// Ads are taken only while the list is still empty. Later refreshes from onResume leave
		// the banner as it is and update only the hint, menus and news.
		if (mListAdInfoBean.isEmpty()) {
			// 设置首页的广告条
			List<AdInfoBean> listAdInfoBean = bean.getList();
			if (listAdInfoBean != null && !listAdInfoBean.isEmpty()) {
				mListAdInfoBean.clear();
				mListAdInfoBean.addAll(listAdInfoBean);
				myStopScroll();
				// A fresh adapter is installed so the pager picks up the new count. It changes
				// from 0 to the ad count, or to MAX_AD_PAGE when there are two or more ads.
				myPagerAdapter = getAdAdapter();
				mImageSwitchGallery.setAdapter(myPagerAdapter);
				int size = mListAdInfoBean.size();
				if (size > 1) {
					addIndicaters(mLayoutBottomIndicate, size, 0, Util.dip2px(getActivity(), 8));
					myStopScroll();
					myStartScroll();
					// With more than one ad the pager reports MAX_AD_PAGE pages and maps each one
					// with position % size. Starting at size * 100 lands on ad 0 with many pages
					// left for swiping back. Example: 3 ads start at page 300, and 300 % 3 = 0.
					// Above 10000 the start is clamped to MAX_AD_PAGE / 2.
					int startItem = size * 100;
					if (startItem > MAX_AD_PAGE) {
						startItem = MAX_AD_PAGE / 2;
					}
					mImageSwitchGallery.setCurrentItem(startItem, false);
				}
			}
		}
		final ReminderEntityBean reminBean = bean.getReminderEntity();
		if (reminBean != null) {
			GZUtil.mySystemOut("reminBean.getContents()-->" + reminBean.getContents());
			mTvHint.setText(reminBean.getContents());
			mImgHint.setImageUrl(reminBean.getImgUrl());
			mLayoutHint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer isLink = reminBean.getIsLink();
					if (isLink.intValue() == 2) {
						boolean isShare = false;
						Intent intent = new Intent();
						intent.setClass(getActivity(), AnnouncementDetail.class);
						intent.putExtra("url", reminBean.getLinkUrl());
						intent.putExtra("title", "健康小贴士");
						intent.putExtra("showShare", isShare);
						startActivity(intent);
						onStartAnim(getActivity());
					}
				}

			});
			// 设置时段的背景颜色
			String strSolidColor = reminBean.getBackgroundColour();
			// Only the length is checked, so a value must be "#RRGGBB" or "#AARRGGBB" for
			// parseColor to accept it.
			if (!TextUtils.isEmpty(strSolidColor) && (strSolidColor.length() == 7 || strSolidColor.length() == 9)) {
				int corners = Util.dip2px(getActivity(), 15);
				int solid = Color.parseColor(strSolidColor);
				int strokeWidth = Util.dip2px(getActivity(), 7);
				// 描边使用带透明度的背景颜色
				String strStrokeColor = strSolidColor;
				// The stroke keeps the colour and forces alpha 0x90. "#RRGGBB" becomes
				// "#90RRGGBB". For "#AARRGGBB", substring(3) drops "#AA" and then "#90" is added
				// in front.
				if (strStrokeColor.length() == 7) {
					strStrokeColor = strStrokeColor.replace("#", "#90");
				} else if (strStrokeColor.length() == 9) {
					try {
						String tempColor = strStrokeColor.substring(3, strStrokeColor.length());
						strStrokeColor = "#90" + tempColor;
					} catch (IndexOutOfBoundsException e1) {
						e1.printStackTrace();
					}
				}
				int strokeColor = Color.parseColor(strStrokeColor);
				GradientDrawable shapeTime = new GradientDrawable();
				shapeTime.setColor(solid);
				shapeTime.setStroke(strokeWidth, strokeColor);
				shapeTime.setCornerRadius(corners);
				mTvHintTime.setBackgroundDrawable(shapeTime);
				mTvHintTime.setText(getTimeFrame(reminBean.getTimeInterval()));
			}
		}

		List<AllMenusBean> listMenu = bean.getMenus();
		if (listMenu != null) {
			int size = listMenu.size();
			// At most SHOW_ACTIONS_NUMS server menus are kept, plus the "more" entry. That makes
			// at most 6 items, or two rows of three.
			if (size > SHOW_ACTIONS_NUMS) {
				listMenu = listMenu.subList(0, SHOW_ACTIONS_NUMS);
			}
			mListAllMenusBean.clear();
			mListAllMenusBean.addAll(listMenu);
			mListAllMenusBean.add(getActionBeanMore());
			// Pads the list to whole rows of mColumNum. Example: 4 menus plus "more" gives 5, so 1
			// empty filler is added. 5 menus plus "more" gives 6, so none is added.
			int i = 0;
			if (mListAllMenusBean.size() % mColumNum == 0) {
				i = 0;
			} else {
				i = mColumNum - (mListAllMenusBean.size() % mColumNum);
			}
			for (int i1 = 0; i1 < i; i1++) {
				mListAllMenusBean.add(getActionEmptyBean());
			}
		}
		initHomeActions(mListAllMenusBean, bean);
		List<AllNewsBean> newsList = bean.getNewsList();
		initNewsLayout(newsList);
		setRedMsg();
	}

	public void setRedMsg() {
		try {
			// The server's broadcast count takes precedence, and local unread counts are checked
			// only when it is zero. Any exception, for example before bean or dao is set, leaves
			// the dot unchanged.
			int unReadMsgCountNetwork = bean.getBrocastCounts();
			int unReadSystemMsgCountLocal = dao.getSysUnreadCount();
			int unReadHealthMsgCountLocal = dao.getHealthUnreadCount();
			if (unReadMsgCountNetwork > 0) {
				mUnReadMessage.setVisibility(View.VISIBLE);
			} else {

				if (unReadSystemMsgCountLocal <= 0 && unReadHealthMsgCountLocal <= 0) {

					mUnReadMessage.setVisibility(View.INVISIBLE);
				} else {
					mUnReadMessage.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取更多常用服务条目
	 */
	private AllMenusBean getActionBeanMore() {
		AllMenusBean bean = new AllMenusBean();
		bean.setHome(true);
		bean.setConfigureId(-1);
		bean.setIconName(getString(R.string.title_activity_more));
		bean.setIconTarget("more");
		bean.setIconType(1);
		bean.setImgResId(R.drawable.icon_more);
		return bean;
	}

	/**
	 * 填充常用服务空白条目
	 */
	private AllMenusBean getActionEmptyBean() {
		AllMenusBean bean = new AllMenusBean();
		bean.setHome(true);
		bean.setConfigureId(-1);
		bean.setIconName("");
		bean.setIconTarget("");
		bean.setIconType(3);
		bean.setImgResId(-1);
		return bean;
	}

	private void myStopScroll() {
		if (mImageSwitchGallery != null) {
			mImageSwitchGallery.stopScroll();
		}

	}

	private void myStartScroll() {
		if (mImageSwitchGallery != null) {
			mImageSwitchGallery.startScroll();
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Auto-scroll runs only with two or more ads, matching the check in onResume.
		if (!(mListAdInfoBean == null || mListAdInfoBean.size() <= 1)) {
			myStopScroll();
		}

	}

	@Override
	public void onDestroy() {
		Constant.activityRun = 2;
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		GZUtil.mySystemOut("首页-->onResume()");
		// This reloads the home data on every resume. That includes the first one, just after
		// onActivityCreated has already requested it.
		loadUserInfo();

		if (!(mListAdInfoBean == null || mListAdInfoBean.size() <= 1)) {
			myStartScroll();
		}
	}

	private void refreshNews() {
		for (int i = 0; i < newsActionsList.size(); i++) {
			newsActionsList.get(i).getView_count().setText(bean.getNewsList().get(i).getViewCount().replace(".0", ""));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void initMyTitleBar() {
		// 标题栏初始化
		TextView tvLeft = (TextView) getView().findViewById(R.id.tv_left);
		TextView tvRight = (TextView) getView().findViewById(R.id.tv_right);
		TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
		tvLeft.setText(R.string.title_person_center);
		tvRight.setText(R.string.title_msg);
		tvTitle.setText(R.string.title_health_manager);
		View mLeftSet = getView().findViewById(R.id.layout_left);
		View mRightMailbox = getView().findViewById(R.id.layout_right);
		mUnReadMessage = (View) getView().findViewById(R.id.unread_message);
		mLeftSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});

		mRightMailbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HealthSystemMain.class);
				startActivity(intent);
				onStartAnim(getActivity());
			}
		});

		// 状态栏
		TextView tvStatus = (TextView) getView().findViewById(R.id.tv_status);
		if (Util.checkTran()) {
			tvStatus.setVisibility(View.VISIBLE);
		} else {
			tvStatus.setVisibility(View.GONE);
		}

	}

	private void setHealthReportTime(String time) {
		SharedPreferences spf = (SharedPreferences) getActivity().getSharedPreferences(SharedPreferences_Health_Report_News, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Anything other than a 13-character string is stored as "".
		editor.putString(SharedPreferences_KEY_Report, (TextUtils.isEmpty(time) || time.length() != 13) ? "" : time);
		editor.commit();
	}

	private String getHealthReportTime() {
		SharedPreferences spf = (SharedPreferences) getActivity().getSharedPreferences(SharedPreferences_Health_Report_News, Context.MODE_PRIVATE);
		String time = spf.getString(SharedPreferences_KEY_Report, "");
		return time;
	}

	private void setHealthNewsTime(String time) {
		SharedPreferences spf = (SharedPreferences) getActivity().getSharedPreferences(SharedPreferences_Health_Report_News, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(SharedPreferences_KEY_News, (TextUtils.isEmpty(time) || time.length() != 13) ? "" : time);
		editor.commit();
	}

	private String getHealthNewsTime() {
		SharedPreferences spf = (SharedPreferences) getActivity().getSharedPreferences(SharedPreferences_Health_Report_News, Context.MODE_PRIVATE);
		String time = spf.getString(SharedPreferences_KEY_News, "");
		return time;
	}

	private void resetUnreadMsgView() {
		mQuestionUnreadMsg = null;
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int poisition) {
			FragmentHomeTopAd fg = new FragmentHomeTopAd();
			try {
				// With an empty list the modulo throws ArithmeticException. That is caught, and
				// the fragment is returned without an ad bean.
				AdInfoBean bean = mListAdInfoBean.get(poisition % mListAdInfoBean.size());
				fg.setAdInfoBean(bean);
			} catch (Exception exp) {
				exp.printStackTrace();
			}

			return fg;
		}

		@Override
		public int getCount() {
			int size = mListAdInfoBean.size();
			// Zero or one ad gives a plain count with no looping. Two or more always report
			// MAX_AD_PAGE.
			if (size > 1) {
				size = MAX_AD_PAGE;
			}
			return size;
		}

	}

	@Override
	public void onDetach() {
		try {
			getActivity().unregisterReceiver(mUnreadMsgReceiver);
		} catch (Exception e) {

		}
		super.onDetach();
	}

	class NewsBean {
		TextView view_count;

		NewsBean(TextView view_count) {
			this.view_count = view_count;

		}

		public TextView getView_count() {
			return view_count;
		}

		public void setView_count(TextView view_count) {
			this.view_count = view_count;
		}

	}

	private BroadcastReceiver mUnreadMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// A chat broadcast lights only the "question" item's badge, if that item was built.
			// The message broadcast lights the title-bar dot.
			if (action.contains("com.brinoto.manage.advser.refleshChat")) {
				GZUtil.mySystemOut("问医生有未读消息 广播了-->" + mQuestionUnreadMsg);
				if (mQuestionUnreadMsg != null) {
					mQuestionUnreadMsg.setVisibility(View.VISIBLE);
				}
			} else if (action.contains("com.brinoto.manage.news.reflesh")) {
				if (mUnReadMessage != null) {
					mUnReadMessage.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 根据时段的id获取时段名称
	 */
	private String getTimeFrame(Integer timeId) {
		String time = getString(R.string.time_thankyou);
		Map<Integer, String> mapTime = new HashMap<Integer, String>();
		mapTime.put(1, getString(R.string.time_morning));
		mapTime.put(2, getString(R.string.time_noon));
		mapTime.put(3, getString(R.string.time_afternoon));
		mapTime.put(4, getString(R.string.time_evening));
		// Ids 1 to 4 map to periods of the day. Any other id, including null, gives the default
		// string.
		if (mapTime.containsKey(timeId))
			time = mapTime.get(timeId);
		return time;
	}
}
