/*
 * Home screen fragment that fetches one home payload with a Volley POST, URL-decodes and parses
 * its JSON, and spreads it over a pull-to-refresh news list and that list's header. The header
 * holds an endless ad carousel, a row of at most four menu icons, one audio course and two video
 * cards. The isRunning flag keeps loads from overlapping and is cleared on the response, error and
 * exception paths. Scrolling fades the top bar by passing changeBg a fraction from 0 to 1.
 * onResume and onHiddenChanged call refresh, which reloads only when no news is cached unless
 * forced or Constant.cloceWeb is positive. initView must run before any load, because the handler,
 * listeners and setHomeInfo use the views it binds.
 */
package com.brinoto.manage.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brinoto.elder.widget.EXListView;
import com.brinoto.elder.widget.ImageSwitchGallery;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.AdInfoBean;
import com.brinoto.manage.bean.AllMenusBean;
import com.brinoto.manage.bean.AllNewsBean;
import com.brinoto.manage.bean.CourseContentDto;
import com.brinoto.manage.bean.HomeBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.knowle.ClassContent;
import com.brinoto.manage.knowle.KnowledgeActivity;
import com.brinoto.manage.knowle.TopicInfoActivity;
import com.brinoto.manage.login.AgentBind;
import com.brinoto.manage.me.BindAgentList;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;
import com.brinoto.manage.util.VoicePlayClickListener;
import com.brinoto.manage.util.db.HealthOperateDao;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle order matters: onCreate builds the request queue, onActivityCreated binds views and
 * registers the receiver, onResume starts the first load, onDetach unregisters and onDestroy stops
 * the queue.
 */
public class MainFragmentH extends BaseFragment {
	//词条和评论
	private List<AllNewsBean> data = new ArrayList<AllNewsBean>();
	//当前词条数据的加载页
	private int nowPage = 1;
	private int healthCount = 0;
	//请求数据是否正在重新加载
	private boolean isRunning = false;
	//请求Volley队列
	public RequestQueue mQueue = null;
	//跟多词条的布局
	private LinearLayout mLayoutMoreNews = null;

	private ImageView topTitle	,topMask;
	private TextView topMargin;
	private ImageView bindAgent;
	private RelativeLayout topBarRoot;
	private View header; 

	//每个页面的ViewPager
	private ImageSwitchGallery mImageSwitchGallery = null;
	//ImageSwitchGallery的最大页数
	private final int MAX_AD_PAGE = 10000;
	//顶部轮播图片的指示器 容器
	private ViewGroup mLayoutBottomIndicate = null;

	//每排显示的Tab数
	private final int SHOW_ACTIONS_NUMS = 4;
	//广告页面Fragment数据容器
	private List<AdInfoBean> mListAdInfoBean = new ArrayList<AdInfoBean>();
	//首页菜单数据
	private List<AllMenusBean> mListAllMenusBean = new ArrayList<AllMenusBean>();
	//广告 ViewPager
	private MyPagerAdapter myPagerAdapter = null;


	private EXListView videoListView;
	/**
	 * Last fraction given to changeBg; refresh applies it again so the top bar keeps its fade when
	 * the fragment comes back.
	 */
	private float positionOffset;
	/**
	 * Mirrors onHiddenChanged so onResume does not reload while the fragment is hidden.
	 */
	private boolean hidden;
	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;
	private MyAdapter adapter;
	private RelativeLayout listEmpty;

	/**
	 * Last successful payload; refresh checks its news list, and the video click handlers read its
	 * video list when tapped.
	 */
	private HomeBean bean;
	private TextView tvTitle;
	private TextView tvIntroduce;
	private HealthSmartCircleImageView iconHeader;
	private ImageView ivPlay;
	private TextView tvVoiceStr;
	private RelativeLayout rlVoiceLayout;
	private TextView listenerCount;

	private TextView tvIntroduce2;

	private RelativeLayout rlVideo1;
	private HealthSmartImageView videoImage1;
	private TextView videoTitle1;
	private TextView videoCount1;
	private ImageView videoTag1;

	private RelativeLayout rlVideo2;
	private HealthSmartImageView videoImage2;
	private TextView videoTitle2;
	private TextView videoCount2;
	private ImageView videoTag2;
	private HealthOperateDao dao;
	private DecimalFormat format;
	AnimationDrawable animationDrawable;

	public static MainFragmentH newInstance() {

		MainFragmentH f = new MainFragmentH();

		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One queue per fragment instance, used by loadHealthReport and stopped in onDestroy.
		this.mQueue = Volley.newRequestQueue(getActivity());
		sendLogInfo("1");
	}

	@Override
	public void onDestroy() {
		// Stops the dispatcher threads of the queue created in onCreate.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 发消息给消息处理者 1:请求列表数据2 列表动画，不刷新界面
	 */
	Handler mHandler = new Handler() {
		// What 10 attaches the adapter on first use or refreshes it, then shows the list and hides
		// the empty view.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadHealthReport(true);
				break;
			case 2:
				// Arrives 30 ms after loadHealthReport posts it; both listeners remove message 2
				// first, so a quick reply never shows the dialog.
				initDailog();
				break;
			case 10:
				if (adapter == null) {
					adapter = new MyAdapter(getActivity());
					leaveMsgView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				listEmpty.setVisibility(View.GONE);
				xLeaveMsgView.setVisibility(View.VISIBLE);
				break;
				
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 动态注册广播接收者
	 */
	private BroadcastReceiver mUnreadMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// contains does a substring match, so any action whose text includes one of these
			// strings is handled here.
			if (action.contains("com.brinoto.manage.advser.refleshChat")) {



			} else if (action.contains("com.brinoto.manage.news.reflesh")) {
				((HomePage) getActivity()).setImgVisible();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_home, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is only non-null after onCreateView, so binding waits until here.
		initView();
	}

	/**
	 * Width-to-height ratio for video thumbnails in setData; a 320 px wide card gets a height of
	 * (int)(320 / 1.768421) = 180.
	 */
	float mVideoSampleSize = 1.768421f;

	public void initView() {
		format = new DecimalFormat("0.00");
		topMargin=(TextView) getView().findViewById(R.id.top_margin);
		// When Util.checkTran() returns true the spacer is sized to Constant.StatusBarHeight and
		// shown; otherwise it takes no space.
		if(Util.checkTran()){
			RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) topMargin.getLayoutParams();
			param.height=Constant.StatusBarHeight;
			topMargin.setLayoutParams(param);
			topMargin.setVisibility(View.VISIBLE);
		}else{
			topMargin.setVisibility(View.GONE);
		}
		topBarRoot = (RelativeLayout)getView().findViewById(R.id.top_bar);
		topTitle = (ImageView) getView().findViewById(R.id.home_img);
		topMask = (ImageView) getView().findViewById(R.id.top_mask);
		bindAgent = (ImageView) getView().findViewById(R.id.bind_agent);
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) getView().findViewById(R.id.msgList);
		leaveMsgView = xLeaveMsgView.getRefreshableView();
		bindAgent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Util.checkEmpty serves as a has-content test across this class (see the title
				// branch in setHomeInfo), so a known agent number opens BindAgentList and a
				// missing one opens AgentBind.
				if (Util.checkEmpty(Constant.getUserBean().getAgent_mobile())) {
					startActivity(new Intent(getActivity(), BindAgentList.class));
				} else {
					startActivity(new Intent(getActivity(), AgentBind.class));
				}
			}
		});

		xLeaveMsgView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A load already in flight ends the gesture at once rather than queueing a second
				// request; otherwise the list restarts at page 1 and loads without the dialog.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					loadHealthReport(false);
				}

			}
		});
		View footView=View.inflate(getActivity(), R.layout.layout_home_foot, null);
		leaveMsgView.addFooterView(footView);
		adapter = new MyAdapter(getActivity());
		leaveMsgView.setAdapter(adapter);
		header = View.inflate(getActivity(), R.layout.layout_home_item_head, null);
		leaveMsgView.addHeaderView(header);
		// Binds the header views that setHomeInfo later writes into.
		initHeader();
		mLayoutMoreNews = (LinearLayout) header.findViewById(R.id.ll_more_news);
		mLayoutBottomIndicate = (ViewGroup) header
				.findViewById(R.id.layout_bottom_indicate);
		// 卡片列表下的广告ViewPager
		mImageSwitchGallery = (ImageSwitchGallery) header
				.findViewById(R.id.vp_ad);
		mImageSwitchGallery
		.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int size = mListAdInfoBean.size();
				// Maps the virtual page to a real ad; with 5 ads, page 502 selects indicator 2.
				int index = position % size;
				changeIndicatersSelect(mLayoutBottomIndicate, index);
			}
			@Override
			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		leaveMsgView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The list's own positions count header rows, so with one header a tap on row 3 is
				// news item 2; the footer lands on data.size() and is rejected below.
				position = position - leaveMsgView.getHeaderViewsCount();
				// 头部和底部视图不对应新闻条目
				if (data == null || position < 0 || position >= data.size()) {
					return;
				}
				Intent intent = new Intent(getActivity(), TopicInfoActivity.class);
				intent.putExtra("postId", data.get(position).getPostId());
				startActivity(intent);
				BaseActivity.onStartAnim(getActivity());
			}
		});

		mLayoutMoreNews.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), KnowledgeActivity.class);
				startActivity(intent);
				BaseActivity.onStartAnim(getActivity());
			}
		});
		// The top bar starts fully transparent over the carousel.
		changeBg(0f);
		leaveMsgView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Waits until the gallery has been laid out, because every threshold below uses
				// its height.
				if(mImageSwitchGallery!=null&&mImageSwitchGallery.getHeight()>0){
					int headAll=header.getHeight();
					int topHeight=topBarRoot.getHeight();
					int headHeight=mImageSwitchGallery.getHeight();  
					// t is the estimated scroll past the header. With a 100 px top bar and a 400
					// px gallery, t up to 50 gives 0, t = 200 gives 0.5, and anything from 450 up
					// gives 1; the cap keeps t = 449 from going above 1.
					int t=getScrollY()-headAll;	
					//根据y值不同，设置导航的背景色透明度和搜索框没有输入时的背景色	
					if(t<=topHeight/2){
						changeBg(0.0f);
					}else  if(t<topHeight/2+headHeight){
						float	num= Float.valueOf(t)/Float.valueOf(headHeight);
						if(num>=1) num=1;
						changeBg(num);
					}else{
						changeBg(1f);
					}
				}
			}
		});
		//注册接收刷新的广播
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts; the receiver is removed again in onDetach.
		filter.setPriority(1000);
		filter.addAction("com.brinoto.manage.advser.refleshChat");
		filter.addAction("com.brinoto.manage.news.reflesh");
		getActivity().registerReceiver(mUnreadMsgReceiver, filter);
	}
	/**
	 * Maps a fraction f to alphas: the bar background and title get 255*f, the mask gets
	 * (1-f)*255, so 0.5 gives 127 and 127. Exactly 0 and anything from 1 up use fixed values, and
	 * only the latter passes 1 to CommonUtil.changeTran.
	 */
	public void changeBg(float positionOffset){
		int data=(int) (255*positionOffset);
		int data1=(int) ((1-positionOffset)*255);
		this.positionOffset=positionOffset;
		if(positionOffset>=1f){
			CommonUtil.changeTran(getActivity(), 1);
			topBarRoot.getBackground().setAlpha(255);
			topTitle.setAlpha(255);
			topMask.getBackground().setAlpha(0);
		}else if(positionOffset==0f){
			CommonUtil.changeTran(getActivity(), 0);
			topBarRoot.getBackground().setAlpha(0);
			topTitle.setAlpha(0);
			topMask.getBackground().setAlpha(255);
		}else{
			CommonUtil.changeTran(getActivity(), 0);
			topBarRoot.getBackground().setAlpha(data);
			topTitle.setAlpha(data);
			topMask.getBackground().setAlpha(data1);
		}
		bindAgent.setAlpha(255);
	}
	/**
	 * Estimates scroll distance as if every row were as tall as the first visible child: first
	 * visible position 2, row height 300 and top -50 give 50 + 600 = 650. An empty list gives 0.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = leaveMsgView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = leaveMsgView.getFirstVisiblePosition();
			int top = c.getTop();
			scrollY = -top + firstVisiblePosition * c.getHeight();
		}
		return scrollY;
	}

	/**
	 * Runs once from initView, because the header is inflated only once.
	 */
	private void initHeader() {
		tvTitle = (TextView) header.findViewById(R.id.tv_title);
		tvIntroduce = (TextView) header.findViewById(R.id.tv_introduce);

		tvIntroduce2 = (TextView) header.findViewById(R.id.tv_introduce2);

		iconHeader = (HealthSmartCircleImageView) header.findViewById(R.id.ic_header);

		rlVoiceLayout = (RelativeLayout) header.findViewById(R.id.rl_voice);
		tvVoiceStr = (TextView) header.findViewById(R.id.voice_str);
		ivPlay = (ImageView) header.findViewById(R.id.iv_play);
		listenerCount = (TextView) header.findViewById(R.id.listener_count);

		videoImage1 = (HealthSmartImageView) header.findViewById(R.id.recommend_video1);
		videoTitle1 = (TextView) header.findViewById(R.id.tv_video_title1);
		videoCount1 = (TextView) header.findViewById(R.id.video_count1);
		videoTag1 = (ImageView) header.findViewById(R.id.iv_tag1);
		rlVideo1 = (RelativeLayout) header.findViewById(R.id.rl_video1);

		videoImage2 = (HealthSmartImageView) header.findViewById(R.id.recommend_video2);
		videoTitle2 = (TextView) header.findViewById(R.id.tv_video_title2);
		videoCount2 = (TextView) header.findViewById(R.id.video_count2);
		videoTag2 = (ImageView) header.findViewById(R.id.iv_tag2);
		rlVideo2 = (RelativeLayout) header.findViewById(R.id.rl_video2);
	}

	/**
	 * 停止滑动广告条
	 */
	private void myStopScroll() {
		if (mImageSwitchGallery != null) {
			mImageSwitchGallery.stopScroll();
		}
	}

	/**
	 * 开始滑动广告条
	 */
	private void myStartScroll() {
		if (mImageSwitchGallery != null) {
			mImageSwitchGallery.startScroll();
		}
	}

	/**
	 * Rebuilds the menu row on every load; old rows are removed first so repeated loads do not
	 * stack rows.
	 */
	private void initHomeIcon() {
		LinearLayout lny_homeIcon=(LinearLayout) header.findViewById(R.id.container);
		if (lny_homeIcon.getChildCount() >= 1) {
			lny_homeIcon.removeAllViewsInLayout();
		}
		lny_homeIcon.removeAllViews();
		lny_homeIcon.addView(getLayoutView(mListAllMenusBean));


	}

	/**
	 * 改变底部指示器的颜色
	 *
	 * @param :指示器的父容器布局
	 * @param :index,当前选中的指示器的索引
	 */
	private void changeIndicatersSelect(ViewGroup parent, int selectIndex) {
		// A negative index is ignored, and an index past the last child leaves every indicator
		// unselected.
		if (parent == null || selectIndex < 0) {
			return;
		}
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

	/**
	 * 动态生成带tag的布局
	 *
	 * @param data
	 * @return View
	 */
	public View getLayoutView(List<AllMenusBean> data) {
		LinearLayout childLinearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		childLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		childLinearLayout.setLayoutParams(param);

		childLinearLayout.removeAllViews();
		childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		try {
			if (childLinearLayout.getChildCount() >= 1) {
				childLinearLayout.removeAllViewsInLayout();
			}
			for (int i = 0; i < data.size(); i++) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home, null);
				final AllMenusBean menuBean = (AllMenusBean) data.get(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.width = Util.getScreenWidth(getActivity()) / SHOW_ACTIONS_NUMS;
				LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);// 菜单背景布局容器
				ll_bg.setLayoutParams(params);
				HealthSmartImageView imgAction = (HealthSmartImageView) view.findViewById(R.id.ad_icon);
				TextView ad_text = (TextView) view.findViewById(R.id.ad_text);

				if (menuBean.getImgResId() > 0) {
					imgAction.setImageResource(menuBean.getImgResId());
				} else {
					if (Util.checkEmpty(menuBean.getImgUrl())) {
						Picasso.with(getActivity()).load(menuBean.getImgUrl()).placeholder(R.drawable.loading_logo).into(imgAction);
					}
				}

				if (Util.checkEmpty(data.get(i).getIconName())) {
					ad_text.setText(data.get(i).getIconName());
				}
				view.setOnClickListener(new MyOnclickListener(menuBean));
				childLinearLayout.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return childLinearLayout;
	}


	/**
	 * Does nothing without a link URL; otherwise it opens AnnouncementDetail with the name as
	 * title and the icon URL as descUrl.
	 */
	public void goH5(AllMenusBean bean) {
		if (Util.checkEmpty(bean.getLinkUrl())) {
			String url = bean.getLinkUrl();
			startActivity(new Intent(getActivity(), AnnouncementDetail.class)
			.putExtra("title", bean.getIconName()).putExtra("url", url).putExtra("descUrl", bean.getIconUrl()));
			BaseActivity.onStartAnim(getActivity());
		}
	}

	/**
	 * Sends a single home request. Returning here still runs the finally block, which posts
	 * onRefreshComplete and dismisses the dialog right after the request is queued. The reply
	 * arrives later on the listeners below.
	 */
	public void loadHealthReport(final boolean showAnim) {
		try {
			if (isRunning)
				return;
			isRunning = true;

			if (showAnim) {
				// The loading dialog is posted 30 ms later, so it appears after the finally
				// block's dismissDialog. The listeners and the catch cancel it or close it.
				mHandler.sendEmptyMessageDelayed(2, 30);
			}



			// The endpoint is fixed; paging is not part of the URL.
			String url = Constant.URL_MAIN
					+ "/api/health/home/get_new_health_home_msg";

			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Posted to the view's queue so the refresh view finishes after the current
					// frame.
					xLeaveMsgView.post(new Runnable() {
						@Override
						public void run() {
							xLeaveMsgView.onRefreshComplete();
						}
					});
					// Cleared before parsing, so a parse failure cannot leave later loads blocked.
					isRunning = false;
					mHandler.removeMessages(2);
					dismissDialog();
					parseHomeInfo(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Steps the page back only above page 1, so it never drops below 1.
					if (nowPage >= 2)
						nowPage--;
					mHandler.removeMessages(2);
					dismissDialog();
					xLeaveMsgView.onRefreshComplete();
					//判断是否有缓存
					if (data == null || data.size() < 1) {
						listEmpty.setVisibility(View.VISIBLE);
						leaveMsgView.setVisibility(View.GONE);
					}
					isRunning = false;
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							1);
					String Aes = StringZipRequest.createParam2(params);
					return Aes;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			// Same cleanup as the error listener, for failures while building or queueing the
			// request, but the empty view is left alone.
			isRunning = false;
			mHandler.removeMessages(2);
			dismissDialog();
			if (nowPage >= 2)
				nowPage--;
			xLeaveMsgView.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			xLeaveMsgView.post(new Runnable() {
				@Override
				public void run() {
					xLeaveMsgView.onRefreshComplete();
				}
			});
			dismissDialog();
		}
	}

	/**
	 * URL-decodes the reply as UTF-8 (so '+' becomes a space), parses it as ResMsgNew, and only
	 * for head state "0000" turns the body into a HomeBean. Decode and parse failures are printed
	 * and the reply is dropped without any change on screen.
	 */
	private void parseHomeInfo(String result) {
		try {
			result = URLDecoder.decode(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		ResMsgNew rm = null;
		try {
			rm = gson.fromJson(result, ResMsgNew.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (rm != null) {
			if (rm.getHead() != null) {
				if (rm.getHead().getState().equals("0000")) {
					// The body goes back to JSON and is parsed again, which turns whatever object
					// Gson produced for it into a typed HomeBean.
					HomeBean bean = gson.fromJson(gson.toJson(rm.getBody()), HomeBean.class);
					if (bean != null) {
						setHomeInfo(bean);
					}
				}
			}
		}
	}

	//设置首页数据
	private void setHomeInfo(HomeBean bean) {
		// Order: store the bean, update the message count on the host, refresh news, then ads,
		// menus, the audio course and the video cards.
		if (bean != null) {

			////////////////////////////新闻与菜单
			this.bean = bean;
			// Stores the broadcast count before refleshData, so the host reads the new value.
			Constant.MyMsg = bean.getBrocastCounts();
			((HomePage) getActivity()).refleshData();
			// The adapter reads this field on each call, so replacing it and notifying is enough
			// to redraw the list.
			data=bean.getNewsList();
			adapter.notifyDataSetChanged();
			listEmpty.setVisibility(View.GONE); // a failed first load hid the list
			leaveMsgView.setVisibility(View.VISIBLE);
			List<AdInfoBean> listAdInfoBean = bean
					.getList();
			if (listAdInfoBean != null
					&& listAdInfoBean.size() >= 1) {
				// Ads are replaced only by a non-empty list; an empty or missing list keeps the
				// old carousel.
				mListAdInfoBean = listAdInfoBean;
				myStopScroll();
				myPagerAdapter = getAdAdapter();
				mImageSwitchGallery.setAdapter(myPagerAdapter);
				final int size = mListAdInfoBean.size();
				// Only with several ads are indicators drawn and auto-scroll started. The pager
				// starts deep inside its range so both directions can scroll: 5 ads start on page
				// 500, which is ad 0. More than 100 ads start on page 5000.
				if (size > 1) {
					addIndicaters(mLayoutBottomIndicate, size, 0,
							Util.dip2px(getActivity(), 2));
					myStopScroll();
					myStartScroll();
					int startItem = size * 100;
					if (startItem > MAX_AD_PAGE) {
						startItem = MAX_AD_PAGE / 2;
					}
					mImageSwitchGallery.setCurrentItem(startItem, false);
				}
			}
			// Menus are cut to four and then padded with placeholders: 3 menus get 4 - 3 % 4 = 1
			// blank cell, 4 get none and 0 get none.
			List<AllMenusBean> listMenu = bean.getMenus();
			if (listMenu != null) {
				int size = listMenu.size();
				if (size > 4) {
					listMenu = listMenu.subList(0, 4);
				}
				mListAllMenusBean = listMenu;
				int i = 0;
				if (mListAllMenusBean.size() % SHOW_ACTIONS_NUMS == 0) {
					i = 0;
				} else {
					i = SHOW_ACTIONS_NUMS - mListAllMenusBean.size()
							% SHOW_ACTIONS_NUMS;
				}
				for (int j = 0; j < i; j++) {
					mListAllMenusBean.add(getActionEmptyBean());
				}
			}
			// Runs even when no menus came back, drawing mListAllMenusBean as it was.
			initHomeIcon();
			////////////////////////////心值与微课程

			if (bean != null && bean.getAudio_list().size() >= 1) {

				CourseContentDto courseContentDto = bean.getAudio_list().get(0);

				if (Util.checkEmpty(courseContentDto.getCourseTitle())) {
					tvTitle.setText(courseContentDto.getCourseTitle());
				} else {
					tvTitle.setText("");
				}
				if (Util.checkEmpty(courseContentDto.getDoctorName())) {
					tvIntroduce.setText(courseContentDto.getDoctorName());

					if (Util.checkEmpty(courseContentDto.getDoctorTitle())) {
						tvIntroduce2.setText(courseContentDto.getDoctorTitle());
					}
				}
				if (Util.checkEmpty(courseContentDto.getDoctorIcon())) {
					iconHeader.setImageUrl(courseContentDto.getDoctorIcon(), 35, 35, 1);
				}

				if (Util.checkEmpty(courseContentDto.getBrowseNum())) {
					listenerCount.setText(courseContentDto.getBrowseNum() + "人已听");
				}
				final CourseContentDto dto = bean.getAudio_list().get(0);
				tvVoiceStr.setText(courseContentDto.getVoiceState(dto.getIsFree()));
				// The listener gets the play icon, count and state views so it can update them
				// itself.
				rlVoiceLayout.setOnClickListener(new VoicePlayClickListener(getActivity(), dto, ivPlay,listenerCount,tvVoiceStr));
			}

			// The two video cards are filled only when at least two videos arrive; with exactly
			// one, the cards keep their old content.
			if (bean != null && bean.getVideo_list().size() >= 1) {
				List<CourseContentDto> videoList = bean.getVideo_list();
				if (videoList.size() >= 2) {
					CourseContentDto courseContentDto = videoList.get(0);
					setData(videoImage1, videoTitle1, videoTag1, videoCount1,
							courseContentDto);
					CourseContentDto courseContentDto2 = videoList.get(1);
					setData(videoImage2, videoTitle2, videoTag2, videoCount2,
							courseContentDto2);
				}
			}
		}
	}


	/**
	 * Opens ClassContent with the course id and the card tag "A" or "B".
	 */
	public void go(String id,String tag){
		Intent intent = new Intent(getActivity(), ClassContent.class);
		intent.putExtra("id", id);
		intent.putExtra("tag",tag);
		startActivity(intent);
		BaseActivity.onStartAnim(getActivity());
	}

	/**
	 * Fills one video card. Both card containers get click handlers that read bean's video list
	 * when tapped, index 0 and 1, and log an analytics event first. The thumbnail is half the
	 * screen minus 40 dp wide: 1080 px at 3x density gives (1080 - 120) / 2 = 480 px wide and 480
	 * / 1.768421 = 271 px high, passed as height then width.
	 */
	public void setData(HealthSmartImageView videoImage, TextView videoTitle,
			ImageView videoTag, TextView videoCount,
			CourseContentDto courseContentDto) {
		rlVideo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//理论学习首页视频点击
				MobclickAgent.onEvent(getActivity(), "home_video_click_A");
				go(bean.getVideo_list().get(0).getId()+"","A");
			}
		});
		rlVideo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//理论学习首页视频点击
				MobclickAgent.onEvent(getActivity(), "home_video_click_B");
				go(bean.getVideo_list().get(1).getId()+"","B");
			}
		});
		if (Util.checkEmpty(courseContentDto.getIconUrl())) {
			int width = (Util.getScreenWidth(getActivity())-Util.dip2px(getActivity(), 40))/2;
			int height = (int) (width / mVideoSampleSize);
			videoImage.setImageUrl(courseContentDto.getIconUrl(), height,
					width, 1);
		}
		if (Util.checkEmpty(courseContentDto.getCourseTitle())) {
			videoTitle.setText(courseContentDto.getCourseTitle());
		}
		if (Util.checkEmpty(courseContentDto.getBrowseNum())) {
			videoCount.setText("" + courseContentDto.getBrowseNum());
		}
		// The free tag shows only when isFree has content and the course supplies a non-zero
		// drawable; otherwise it is hidden.
		if (Util.checkEmpty(courseContentDto.getIsFree())) {
			if (courseContentDto.getVideoResId() != 0) {
				videoTag.setImageResource(courseContentDto.getVideoResId());
			} else {
				videoTag.setVisibility(View.GONE);
			}
		} else {
			videoTag.setVisibility(View.GONE);
		}
	}

	/**
	 *空的的占位标签
	 *
	 * @return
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

	/**
	 * 更多对应的Fragment
	 *
	 * @return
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
	 * 初始化ViewPager的PagerAdapter适配器
	 *
	 * @return :初始化ViewPager的适配器
	 */
	private MyPagerAdapter getAdAdapter() {
		myPagerAdapter = null;
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		return myPagerAdapter;
	}

	/**
	 * 给父容器添加底部指示器
	 *
	 * @param parent:需要添加的父容器布局
	 * @param size:指示器的数量
	 * @param selectIndex:选中项的索引
	 * @param gap:指示器之间的间距
	 */
	private void addIndicaters(ViewGroup parent, int size, int selectIndex,
			int gap) {
		if (parent == null || size < 2) {
			return;
		}
		if (selectIndex < 0 || selectIndex >= size) {
			selectIndex = 0;
		}
		if (gap < 0) {
			gap = Util.dip2px(getActivity(), 5);
		}

		if (parent.getChildCount() >= 1) {
			parent.removeAllViewsInLayout();
		}
		for (int i = 0; i < size; i++) {
			View indicater = getIndicater(false);
			if (i == selectIndex) {
				indicater = getIndicater(true);
			}
			parent.addView(indicater);
			if (i < size - 1) {
				MarginLayoutParams mrgParams = (MarginLayoutParams) indicater
						.getLayoutParams();
				mrgParams.rightMargin = gap;
				indicater.setLayoutParams(mrgParams);
			}
		}

	}

	/**
	 * 生成指示器的视图
	 *
	 * @param select:指示器是否选中
	 * @return View
	 */
	private View getIndicater(boolean select) {
		// Each indicator is a 13 by 4 dp bar whose only look comes from its background drawable.
		int width = Util.dip2px(getActivity(), 13);
		int height = Util.dip2px(getActivity(), 4);
		View indicater = new View(getActivity());
		LayoutParams param = new LayoutParams(width, height);
		indicater.setLayoutParams(param);
		if (select) {
			indicater.setBackgroundResource(R.drawable.shape_indicater_selected);
		} else {
			indicater
			.setBackgroundResource(R.drawable.shape_indicater_unselected);
		}
		return indicater;
	}

	/**
	 * Records visibility so onResume can tell, and refreshes whenever the fragment becomes
	 * visible.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh(false);
		}
	}

	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh(false);
		}
	}

	/**
	 * Always reapplies the top-bar fade. A positive Constant.cloceWeb is reset to 0 and forces a
	 * reload; otherwise an unforced call returns early when cached news is non-empty. The reload
	 * runs on the UI thread with the dialog, and any exception, such as a detached activity, is
	 * only printed.
	 */
	public void refresh(final boolean force) {
		try {
			changeBg(positionOffset);
			if (Constant.cloceWeb > 0) {
				Constant.cloceWeb = 0;
			} else {
				if (!force) {
					if (bean != null) {
						if (bean.getNewsList() != null && bean.getNewsList().size() >= 1) {
							return;
						}
					}
				}
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadHealthReport(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动态注销广播接收者
	 */
	@Override
	public void onDetach() {
		try {
			// Unregistering a receiver that was never registered throws, for example when initView
			// never ran, so the exception is swallowed.
			getActivity().unregisterReceiver(mUnreadMsgReceiver);
		} catch (Exception e) {
		}
		super.onDetach();
	}

	/**
	 * 新闻列表适配器
	 *
	 */

	class MyAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data!=null?data.size():0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_main_news, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tie_title);
				holder.news_img = (ImageView) convertView.findViewById(R.id.topic_news_pic);
				holder.view_count = (TextView) convertView.findViewById(R.id.view_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title is trimmed and ".0" is removed from the view count, so "12.0" shows as
			// "12"; Picasso shows a placeholder until the image loads.
			holder.title.setText(data.get(position).getPostName().trim());
			holder.view_count.setText(data.get(position).getViewCount().replace(".0", ""));
			Picasso.with(getActivity()).load(data.get(position).getImg()).placeholder(R.drawable.loading_logo).into(holder.news_img);
			return convertView;
		}

		public class ViewHolder {
			private TextView title,view_count;
			private ImageView news_img;
		}
	}


	/**
	 * 点击事件监听
	 *
	 */
	class MyOnclickListener implements OnClickListener {
		AllMenusBean menusBean;

		public MyOnclickListener(AllMenusBean menusBean) {
			super();
			this.menusBean = menusBean;
		}

		@Override
		public void onClick(View v) {
			if (menusBean.getIconType() == 1) {
				Intent intentNative = new Intent();
				Class targetClazz = AllMenusBean.getClassForName(menusBean
						.getIconTarget());
				if (targetClazz != null) {
					intentNative.setClass(getActivity(), targetClazz);
					try {
						startActivityForResult(intentNative, 0);
						BaseFragment.onStartAnim(getActivity());
					} catch (ActivityNotFoundException exp) {
						exp.printStackTrace();
					}
				}
			} else if (menusBean.getIconType() == 2) {
				//是否分享
				boolean isShare = menusBean.getIsShare().trim().replace(".0", "").equals("1") ? true : false;
				startWebViewPage(
						menusBean.getIconUrl(),
						menusBean.getIconName(), isShare, menusBean.getLinkUrl());
			}

		}

	}

	/**
	 * 广告 Fragment
	 *
	 */

	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int poisition) {
			FragmentHomeTopAd fg = new FragmentHomeTopAd();
			try {
				AdInfoBean bean = mListAdInfoBean.get(poisition %mListAdInfoBean
						.size());
				fg.setAdInfoBean(bean);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			return fg;
		}

		@Override
		public int getCount() {
			int size = mListAdInfoBean.size();
			if (size > 1) {
				return MAX_AD_PAGE;
			}
			return size;
		}

	}


	private class MyVideoAdapter extends BaseAdapter{
		List<CourseContentDto> courseContentDtos;
		public MyVideoAdapter(List<CourseContentDto> courseContentDtos) {
			this.courseContentDtos = courseContentDtos;
		}

		@Override
		public int getCount() {
			return courseContentDtos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.layout_main_item3, null);
			}

			CourseContentDto dto=courseContentDtos.get(position);

			HealthSmartImageView videoImage = (HealthSmartImageView) ViewHolderQGZ.getItem(convertView, R.id.recommend_video1);
			TextView videoTitle= (TextView) header.findViewById(R.id.tv_video_title1);
			TextView videoCount = (TextView) header.findViewById(R.id.video_count1);
			ImageView videoTag =(ImageView) header.findViewById(R.id.iv_tag1);
			return convertView;
		}
	}

}
