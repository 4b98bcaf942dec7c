/*
 * Shows a paged list of courses, fetched by POST from the course list endpoint, in one of two
 * layouts chosen by the "fromType" extra. With "1" there is a header holding an icon and a
 * description, plus a grid of video tiles; any other value gives a list of voice rows that can
 * play audio. onCreate reads the extras and calls initView, which wires pull-to-refresh and
 * last-item paging and starts loadData. loadData admits one request at a time through isRunning,
 * and its response goes to parseVideoInfo, which merges pages into data and calls setAdapter. Both
 * adapters read the growing inner list of data's first element, and onStop stops the shared
 * MediaUtil player.
 */
package com.brinoto.manage.knowle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ClassVideoBean;
import com.brinoto.manage.bean.ClassVideoValueBean;
import com.brinoto.manage.bean.CourseContentDto;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MediaPlayControl;
import com.brinoto.manage.util.MediaUtil;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassDetailActivity extends BaseActivity {
	private MyAdapter adapter;
	private boolean isFirst = true;
	/**
	 * True while a request is queued and unanswered. It is cleared by the response, the error
	 * listener or a thrown exception, and it makes loadData and pull-to-refresh ignore new
	 * triggers meanwhile.
	 */
	private boolean isRunning = false;
	public RequestQueue mQueue = null;
	private ListView leaveMsgView;
	private HealthXListView xListView;
	private String title;
	private String type;
	private String classification;
	private HealthSmartImageView headerIcon;
	private TextView desc;
	private MediaPlayControl mediaPlayer;
	/**
	 * Normally holds one group. Every later page is appended to that group's inner list, so both
	 * adapters read data.get(0).getList() as the full item list.
	 */
	private List<ClassVideoValueBean> data = new ArrayList<ClassVideoValueBean>();
	/**
	 * One-based page number, sent as pageNumber. It is advanced before a later page is requested
	 * and stepped back when that page fails.
	 */
	private int nowPage = 1;
	private int pageSize = 20;
	/**
	 * Cleared when a page comes back shorter than 20 items or empty. While false, reaching the
	 * last item only ends the refresh indicator.
	 */
	private boolean canLoadMore = true;
	private RelativeLayout listEmpty;
	/**
	 * Width-to-height ratio for grid tiles; a tile's height is its width divided by this value.
	 */
	private float mVideoSampleSize = 1.768421f;

	/**
	 * getItemViewType returns one of these two values for every row, depending only on fromType.
	 */
	public final int ITEM_TYPE_Video = 0;
	public final int ITEM_TYPE_Voice = 1;
	private DecimalFormat format;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		mQueue = Volley.newRequestQueue(this);
		format = new DecimalFormat("0.00");
		Intent intent = getIntent();
		title = intent.getStringExtra("name");
		type = intent.getStringExtra("fromType");
		classification = intent.getStringExtra("type");
		if (!Util.checkEmpty(classification)) {

		}
		// The title bar layout depends on fromType and on characters in the name. For fromType "2"
		// the name goes into the second argument instead of the first.
		if (type.equals("2")) {
			initTitleBar("推荐话题", title);
		} else if (title.contains("中医")) {
			initTitleBar(title, "10");
		} else if (title.contains("减")) {
			initTitleBar(title, "11");
		} else {
			initTitleBar(title, "12");
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		xListView = (HealthXListView) findViewById(R.id.listview);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		leaveMsgView = xListView.getRefreshableView();
		// Only pull-down refresh is enabled; later pages are loaded by the last-item listener
		// instead of a pull-up gesture.
		xListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(ClassDetailActivity.this,
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// While a request is in flight, a refresh only ends the spinner, since
						// loadData would return early anyway.
						if (isRunning) {
							xListView.onRefreshComplete();

						} else {
							// Going back to page 1 with isFirsts true makes the response clear
							// data before adding items, so refreshed items replace the old ones
							// instead of being appended.
							nowPage = 1;
							isFirst = true;
							loadData(true);
						}
					}
				});

		xListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					if (!isRunning && canLoadMore) {
						// The page is advanced before loading; the error listener steps it
						// back, while a thrown exception in loadData resets it to 1.
						nowPage++;
						loadData(false);
					} else if (!canLoadMore) {
						xListView.onRefreshComplete();
					}
				} catch (Exception e) {

				}

			}
		});
		
		// fromType "1" gets the header with icon and description, which initHeader binds. Other
		// types get a header that shows only the title.
		if(type.equals("1")){
			View headerView = View.inflate(this,
					R.layout.class_detail_header, null);
			leaveMsgView.addHeaderView(headerView);
			initHeader(headerView);
		}else{
			View headerView = View.inflate(this,
					R.layout.item_voice_header, null);
			leaveMsgView.addHeaderView(headerView);
			TextView tv_title=(TextView) headerView.findViewById(R.id.title);
			tv_title.setText(title);
		}

		 
		// The first load is treated as a refresh, so a failure does not step nowPage below 1.
		loadData(true);
	}

	private void initHeader(View headerView) {
		headerIcon = (HealthSmartImageView) headerView.findViewById(R.id.icon);
		desc = (TextView) headerView.findViewById(R.id.desc);
	}

	/**
	 * isFirsts marks a refresh: the response replaces data, and on failure nowPage is left alone.
	 * When false, a later page is appended, and a failure undoes the page increment.
	 */
	public void loadData(final boolean isFirsts) {
		try {

			// The finally block still runs on this early return, so the refresh indicator is
			// always completed.
			if (isRunning) {
				return;
			}
			isRunning = true;
			String url = Constant.URL_MAIN + "/api/course/get_course_list";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,

			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					isRunning = false;
					dismissDialog();
					parseVideoInfo(response, isFirsts);

				}
			},

			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					dismissDialog();
					// The empty view is shown only when nothing has loaded yet. A failed later
					// page keeps the rows already on screen.
					if (data == null || data.size() < 1) {
						listEmpty.setVisibility(View.VISIBLE);
						leaveMsgView.setVisibility(View.GONE);
					}
					if (!isFirsts) {
						nowPage--;
					}
					isRunning = false;
					showToast("无有效网络连接,请确认后重试!");

				}
			}) {

 

				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps the parameters in insertion order: type, then
					// classification or keyword, then pageNumber and pageSize.
					Map<String, String> params = new LinkedHashMap<String, String>(4);

					params.put("type", type);
					// fromType "1" filters by the classification extra; every other type searches
					// with the title as keyword.
					if(type.equals("1")){
						params.put("classification", classification);
					}else{
						params.put("keyword", title);						
					}
					params.put("pageNumber", "" + nowPage);
					params.put("pageSize", "" + pageSize);
					return StringZipRequest.createParam(params);
				}

			};

			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			dismissDialog();
			nowPage = 1;
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			// Runs as soon as the request is queued, not when it is answered, so the pull
			// indicator is dismissed right away on every path.
			xListView.post(new Runnable() {

				@Override
				public void run() {
					xListView.onRefreshComplete();

				}
			});

			dismissDialog();
		}

	}

 

	/**
	 * URL-decodes the body, parses it into ResMsgNew and treats head state "0000" as success. The
	 * body is turned back into JSON so Gson can rebuild it as ClassVideoBean. Only the first
	 * group's inner list is checked and merged.
	 */
	public void parseVideoInfo(String result, boolean isFirsts) {

		Gson gson = new Gson();
		try {
			result = URLDecoder.decode(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ResMsgNew rm = null;
		try {
			rm = gson.fromJson(result, ResMsgNew.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (rm != null && rm.getHead() != null && rm.getHead().getState().equals("0000")) {

			ClassVideoBean bean = gson.fromJson(gson.toJson(rm.getBody()), ClassVideoBean.class);
			if (bean != null) {
				// A missing or empty outer list yields null here, which is then handled like an
				// empty page.
				List<CourseContentDto> list = bean.getList() != null && bean.getList().size() >= 1
						? bean.getList().get(0).getList() : null;
				if (list != null && list.size() >= 1) {
					// 如果是刷新
					if (isFirsts) {
						data.clear();
					}
					// A page with 20 or more items (the page size) means more may follow; a
					// shorter page ends paging, and so does an empty later page.
					if (list.size() >= 20) {
						canLoadMore = true;
					} else {
						canLoadMore = false;
					}
					listEmpty.setVisibility(View.GONE);
					leaveMsgView.setVisibility(View.VISIBLE);
					// Example: the refresh clears data, so the first group of the page 1 response
					// goes in whole with its 20 items. A full page 2 then appends 20 more to that
					// same inner list, giving 40 and keeping canLoadMore true.
					if (data.size() >= 1) {
						data.get(0).getList().addAll(list);
					} else {
						data.addAll(bean.getList());

					}

					setAdapter();

				} else if (!isFirsts) {
					canLoadMore = false;
				}

			}
		} else if (!isFirsts) {
			nowPage--;
		}
	}

	/**
	 * For fromType "1" the header takes its icon and explanation from the first group. The list
	 * adapter is created on the first call and only notified after that.
	 */
	public void setAdapter() {

		if (data != null && data.size() >= 1 && type.equals("1")) {
			headerIcon.setImageUrl(data.get(0).getIcon_url());
			desc.setText(data.get(0).getExplain());
		}

		if (adapter == null) {
			adapter = new MyAdapter();
			leaveMsgView.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
			// The grid adapter reads the same inner list, so it must be notified too, or the grid
			// would keep its old count.
			if(adapter2!=null){
				adapter2.notifyDataSetChanged();
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int number = 0;
			
			if(type.equals("1")){
				number = data == null ? 0 : data.size();
			}else{
				
				if (data.size() >= 1 && data.get(0).getList() != null) {
					number = data.get(0).getList().size();
				}
			}
			return number;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderTopic viewHolderTopic = null;
			ViewHolderVideo viewHolderVideo = null;

			if (convertView == null) {
				int type = getItemViewType(position);
				if (type == ITEM_TYPE_Video) {
					convertView = View.inflate(ClassDetailActivity.this, R.layout.item_video, null);
					viewHolderVideo = new ViewHolderVideo();

					viewHolderVideo.mClassTitle = (TextView) convertView
							.findViewById(R.id.tv_class_title);
					viewHolderVideo.llHeader = (LinearLayout) convertView
							.findViewById(R.id.ll_header);
					View line = convertView.findViewById(R.id.line);
					View line1 = convertView.findViewById(R.id.line1);

					viewHolderVideo.gridView = (GridView) convertView.findViewById(R.id.gridview);
					// adapter2 always points to the grid adapter of the most recently inflated
					// video row; setAdapter notifies only that one.
					adapter2 = new MyGridViewAdapter(position);
					viewHolderVideo.gridView.setAdapter(adapter2);
					// The dividers and header section of the item_video layout are hidden, so this
					// row shows only the title and the grid.
					line.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					viewHolderVideo.llHeader.setVisibility(View.GONE);

					convertView.setTag(viewHolderVideo);
				} else if (type == ITEM_TYPE_Voice) {
					convertView = View.inflate(ClassDetailActivity.this, R.layout.layout_main_item2,
							null);
					viewHolderTopic = new ViewHolderTopic();
					viewHolderTopic.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					viewHolderTopic.tvIntroduce = (TextView) convertView
							.findViewById(R.id.tv_introduce);
					viewHolderTopic.tvIntroduce2 = (TextView) convertView
							.findViewById(R.id.tv_introduce2);

					viewHolderTopic.iconHeader = (HealthSmartCircleImageView) convertView
							.findViewById(R.id.ic_header);

					viewHolderTopic.tvVoiceStr = (TextView) convertView
							.findViewById(R.id.voice_str);
					viewHolderTopic.listenerCount = (TextView) convertView
							.findViewById(R.id.listener_count);

					viewHolderTopic.devide = (View) convertView.findViewById(R.id.devide);
					viewHolderTopic.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
					viewHolderTopic.rlVoiceLayout = (RelativeLayout) convertView
							.findViewById(R.id.rl_voice);
					convertView.setTag(viewHolderTopic);
				}

			} else {
				int type = getItemViewType(position);
				if (type == ITEM_TYPE_Video) {
					viewHolderVideo = (ViewHolderVideo) convertView.getTag();
				} else {
					viewHolderTopic = (ViewHolderTopic) convertView.getTag();
				}

			}
			if (getItemViewType(position) == ITEM_TYPE_Video) {
				if (data != null && data.size() >= 1) {
					ClassVideoValueBean bean = data.get(0);
					if (Util.checkEmpty(bean.getName())) {
						viewHolderVideo.mClassTitle.setText(bean.getName());
					}
				}
				// The grid's position indexes the first group's inner list, and the tapped item's
				// id is passed to ClassContent as "id".
				viewHolderVideo.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (data != null && data.size() >= 1) {
							Intent intent = new Intent(ClassDetailActivity.this,
									ClassContent.class);
							intent.putExtra("id", "" + data.get(0).getList().get(position).getId());
							startActivity(intent);
							onStartAnim(ClassDetailActivity.this);
						}

					}
				});

			} else {
				// The ListView leaves its header view out of the positions it passes here, so
				// position indexes the inner list directly.
				final CourseContentDto bean = data.get(0).getList().get(position);
				viewHolderTopic.tvVoiceStr.setText(bean.getVoiceState(bean.getIsFree()));
				if (Util.checkEmpty(bean.getCourseTitle())) {
					viewHolderTopic.tvTitle.setText(bean.getCourseTitle());
				} else {
					viewHolderTopic.tvTitle.setText("");
				}
				viewHolderTopic.devide.setVisibility(View.VISIBLE);
				if (Util.checkEmpty(bean.getDoctorName())) {
					viewHolderTopic.tvIntroduce.setText(bean.getDoctorName());
					if (Util.checkEmpty(bean.getDoctorTitle())) {
						viewHolderTopic.tvIntroduce.setText(viewHolderTopic.tvIntroduce.getText());
						viewHolderTopic.tvIntroduce2.setText(bean.getDoctorTitle());
					} else {
						viewHolderTopic.tvIntroduce2.setText("");
					}
				} else {
					viewHolderTopic.tvIntroduce.setText("");
					viewHolderTopic.tvIntroduce2.setText("");
				}
				if (Util.checkEmpty(bean.getDoctorIcon())) {
					viewHolderTopic.iconHeader.setImageUrl(bean.getDoctorIcon(), 35, 35, 1);
				} else {
					viewHolderTopic.iconHeader.setImageDrawable(null);
				}
				if (Util.checkEmpty(bean.getBrowseNum())) {
					viewHolderTopic.listenerCount.setText(bean.getBrowseNum() + "人已听");
				} else {
					viewHolderTopic.listenerCount.setText("");
				}
				// The playing animation is shown only on the row whose URL matches
				// MediaUtil.currentUrl, and only after a tap has created mediaPlayer. Every other
				// row, including recycled ones, is reset to the static icon.
				if (MediaUtil.isPlaying) {

					if (MediaUtil.currentUrl != null && mediaPlayer != null
							&& MediaUtil.currentUrl.equals(data.get(0).getList().get(position).getUrl())) {
						mediaPlayer.startRecordAnimation(viewHolderTopic.ivPlay);
					} else {

						viewHolderTopic.ivPlay.setImageResource(R.drawable.voice04);
					}

				} else {
					viewHolderTopic.ivPlay.setImageResource(R.drawable.voice04);
				}

				// The click listener is bound again on every bind, so a recycled row plays its
				// current item and not the item it first showed.
				addEvent(viewHolderTopic, position);
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			if(ClassDetailActivity.this.type.equals("1")){
				type=ITEM_TYPE_Video;
			}else{
				type=ITEM_TYPE_Voice;
			}
			return type;
		}

	}

	class ViewHolderVideo {

		TextView mClassTitle;
		LinearLayout llHeader;
		GridView gridView;

	}

	class ViewHolderTopic {
		RelativeLayout rlVoiceLayout;
		TextView tvTitle;
		TextView tvIntroduce;
		TextView tvIntroduce2;
		HealthSmartCircleImageView iconHeader;
		TextView tvVoiceStr;
		TextView listenerCount;
		View devide;
		ImageView ivPlay;
	}

	MyGridViewAdapter adapter2;

	class MyGridViewAdapter extends BaseAdapter {
		public int position;

		public MyGridViewAdapter(int position) {
			this.position = position;
		}

		@Override
		public int getCount() {
			int count = 0;

			if (data != null && data.size() >= 1) {
				ClassVideoValueBean bean = data.get(0);
				List<CourseContentDto> list = bean.getList();
				if (list != null) {
					count = list.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ClassDetailActivity.this, R.layout.item_grid_video, null);
			}
			 
			HealthSmartImageView videoImage = (HealthSmartImageView) ViewHolderQGZ.getItem(
					convertView, R.id.recommend_video1);
			TextView className = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_video_title1);
			TextView videoCount = (TextView) ViewHolderQGZ.getItem(convertView, R.id.video_count1);
			ImageView videoTag = (ImageView) ViewHolderQGZ.getItem(convertView, R.id.iv_tag1);
			
			// Two tiles fit side by side after 40dp is taken off the screen width. Example: with a
			// 1080px screen and dip2px returning 120, width is (1080 - 120) / 2 = 480 and height
			// is (int)(480 / 1.768421) = 271.
			int width = (Util.getScreenWidth(ClassDetailActivity.this) - Util.dip2px(
					ClassDetailActivity.this, 40)) / 2;
			int height=(int) (width / mVideoSampleSize);
			if (data != null && data.size() > 0) {
				List<CourseContentDto> list = data.get(0).getList();
				CourseContentDto bean = list.get(position);
				 

				videoImage.setImageUrl(bean.getIconUrl(), height,width,1);
				if (Util.checkEmpty(bean.getCourseTitle())) {
					className.setText(bean.getCourseTitle());
				}
				if (Util.checkEmpty(bean.getBrowseNum())) {
					videoCount.setText(bean.getBrowseNum() + "");
				}

				// The tag image appears only when isFree is non-empty and getVideoResId gives a
				// non-zero resource. Otherwise the tag is hidden.
				if (Util.checkEmpty(bean.getIsFree())) {

					if (bean.getVideoResId() != 0) {
						videoTag.setImageResource(bean.getVideoResId());
					} else {
						videoTag.setVisibility(View.GONE);
					}

				} else {
					videoTag.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			MediaUtil media = MediaUtil.getMediaUtil();
			media.stopPlay();
		} catch (Exception e) {}
		
	}
	
	/**
	 * Each tap builds a new MediaPlayControl for the row's item and hands it the row's play icon,
	 * listener count and state text so it can update them. It is kept in mediaPlayer so getView
	 * can restore the animation on the playing row.
	 */
	public void addEvent(final ViewHolderTopic holder, final int position) {
		holder.rlVoiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mediaPlayer = new MediaPlayControl(ClassDetailActivity.this, data.get(0).getList()
						.get(position), holder.ivPlay, holder.listenerCount, holder.tvVoiceStr);
				mediaPlayer.startPlay();

			}
		});

	}

}
