/*
 * Shows a pull-to-refresh, pageable list of course groups, where each row holds a grid of course
 * cards that open detail screens when tapped. loadData posts the page request through the Volley
 * queue created in onActivityCreated. The response goes to parseVideoInfo, which unwraps it into
 * the shared data list that both adapters read. isRunning allows only one request at a time, and
 * nowPage is advanced before a load-more and rolled back when that load fails. onResume and
 * onHiddenChanged call refresh(false), which loads only while data is still empty.
 */
package com.brinoto.manage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.brinoto.elder.widget.MyGridView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ClassVideoBean;
import com.brinoto.manage.bean.ClassVideoValueBean;
import com.brinoto.manage.bean.CourseContentDto;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.knowle.ClassContent;
import com.brinoto.manage.knowle.ClassDetailActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 微课堂视频
 */
public class MainClassVideoFragment extends BaseFragment {
	private MyAdapter adapter;
	private boolean hidden;
	private ListView leaveMsgView;
	private HealthXListView xListView;
	private boolean isFirst = true;
	private boolean isRunning = false;
	public RequestQueue mQueue = null;
	private List<ClassVideoValueBean> data = new ArrayList<ClassVideoValueBean>();
	private int nowPage = 1;
	private int pageSize = 20;
	private boolean canLoadMore = true;
	private RelativeLayout listEmpty;

	/**
	 * Width-to-height ratio for card thumbnails; getView of MyGridViewAdapter shows a worked size.
	 */
	private float mVideoSampleSize = 1.768421F;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_video, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
		initView();
		sendLogInfo("9");
	}

	@Override
	public void onDestroy() {
		// Stopping the queue halts its dispatcher threads once the fragment is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		xListView = (HealthXListView) getView().findViewById(R.id.listview);
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down during a running request only closes the indicator;
						// otherwise the list restarts from page 1 and the results replace the
						// current data.
						if (isRunning) {
							xListView.onRefreshComplete();
						} else {
							nowPage = 1;
							isFirst = true;
							loadData(true);
						}
					}
				});

		xListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							// Load-more advances nowPage first so getParamsNew sends the next
							// page; once a short page has cleared canLoadMore, only the indicator
							// is closed.
							if (!isRunning && canLoadMore) {
								nowPage += 1;
								loadData(false);
							} else if(!canLoadMore){
								xListView.onRefreshComplete();
							}
						} catch (Exception e) {
						}
					}
				});

		leaveMsgView = xListView.getRefreshableView();
		View footView = (View) View.inflate(getActivity(),
				R.layout.layout_home_foot, null);
		// The footer is added before the adapter is set, which is the order older ListView
		// versions require.
		leaveMsgView.addFooterView(footView);
		setAdapter();
		// BOTH enables pull-down refresh as well as pulling at the end of the list.
		xListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 加载视频列表
	 */
	public void loadData(final boolean isFirsts) {
		try {
			// A second call while a request is in flight is dropped; isRunning is cleared only in
			// the response, error or exception paths.
			if (isRunning) {
				return;
			}
			isRunning = true;
			String url = Constant.URL_MAIN + "/api/course/get_course_list";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							isRunning = false;
							dismissDialog();
							parseVideoInfo(result, isFirsts);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							// A failed load-more rolls nowPage back so the next attempt asks for
							// the same page; if nothing is loaded yet, the empty placeholder
							// replaces the list.
							if (!isFirsts) {
								nowPage -= 1;
							}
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
					// LinkedHashMap keeps insertion order for createParam; the page number is the
					// current nowPage.
					Map<String, String> m = new LinkedHashMap<String, String>(5);
					m.put("type", "1");
					m.put("classification", "0");
					m.put("keyword", "");
					m.put("pageNumber", "" + nowPage);
					m.put("pageSize", "" + pageSize);
					return createParam(m);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			dismissDialog();
			nowPage = 1;
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			// The indicator is closed right after queuing, posted to the list's message queue, not
			// when the response arrives.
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
	 * @param result
	 * @param isFirsts
	 *            解析视频详情的请求内容
	 */
	public void parseVideoInfo(String result, final boolean isFirsts) {
		Gson gson = new Gson();
		try {
			// The reply is URL-decoded before JSON parsing; a decode failure leaves the raw text
			// to be parsed.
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
		// Unparseable replies and replies without a head change nothing, not even nowPage.
		if (rm == null || rm.getHead() == null) {
			return;
		}
		List<ClassVideoValueBean> tempList = new ArrayList<ClassVideoValueBean>();
		// Only a head state of "0000" is handled as success; the body is round-tripped through
		// JSON to convert it into ClassVideoBean.
		if (rm.getHead().getState().equals("0000")) {
			ClassVideoBean bean = gson.fromJson(gson.toJson(rm.getBody()),
					ClassVideoBean.class);
			if (bean == null) {
				return;
			}
			tempList = bean.getList();
			if (tempList == null || tempList.size() < 1) {
				// An empty first page clears the list; an empty later page stops further load-more
				// and leaves nowPage at the requested page.
				if (isFirsts) {
					if (data != null && data.size() >= 1) {
						data.clear();
					}
					adapter.notifyDataSetChanged();
				} else {
					canLoadMore = false;
					if (data != null && data.size() >= 1) {
						showToast(R.string.str_not_more);
					}
				}
				return;
			} else if (isFirsts) {
				data.clear();
			}
			// A full page of 20 (the same as pageSize) means more may follow: 20 items keeps
			// canLoadMore true, while 13 items sets it false.
			if (tempList.size() >= 20) {
				canLoadMore = true;
			} else {
				canLoadMore = false;
			}
			data.addAll(tempList);
			listEmpty.setVisibility(View.GONE);
			leaveMsgView.setVisibility(View.VISIBLE);
			setAdapter();
		} else if (!isFirsts) {
			// A non-success state on load-more rolls the page back, as a network error does.
			nowPage -= 1;
		}
	}

	/**
	 * Creates and attaches the adapter on the first call; later calls only notify it that data
	 * changed.
	 */
	public void setAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter();
			leaveMsgView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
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
		if (!hidden) {
			refresh(false);
		}
	}

	public void refresh(final boolean f) {
		try {
			// Passing true forces a reload; with false, only an empty list triggers one, so
			// returning to the screen keeps the pages already loaded.
			if (f || data == null || data.size() < 1) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadData(true);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row adapter over data; each row shows a group title and a grid of that group's courses.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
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
				convertView = View.inflate(getActivity(), R.layout.item_video,
						null);
			}

			final TextView mClassTitle;
			LinearLayout llHeader;
			mClassTitle = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.tv_class_title);
			llHeader = (LinearLayout) ViewHolderQGZ.getItem(convertView,
					R.id.ll_header);
			// 导入视频数据
			final ClassVideoValueBean classVideoValueBean = data
					.get(position);

			MyGridView gridView = (MyGridView) ViewHolderQGZ.getItem(
					convertView, R.id.gridview);
			// A fresh grid adapter is bound on every call with this row's index, since a recycled
			// row may have shown another group.
			gridView.setAdapter(new MyGridViewAdapter(position));

			if (Util.checkEmpty(classVideoValueBean.getName())) {
				mClassTitle.setText(classVideoValueBean.getName());
			}

			// Tapping the header opens the group's detail screen, passing its name and
			// classification as strings.
			llHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ClassDetailActivity.class);
					intent.putExtra("name", classVideoValueBean.getName());
					intent.putExtra("type",
							"" + classVideoValueBean.getClassification());
					intent.putExtra("fromType", "1");
					startActivity(intent);
					BaseActivity.onStartAnim(getActivity());
				}
			});

			return convertView;
		}
	}

	class MyGridViewAdapter extends BaseAdapter {
		/**
		 * list is assigned only in getCount, so getView depends on the grid calling getCount first
		 * for the current data.
		 */
		private List<CourseContentDto> list;
		public int position;

		public MyGridViewAdapter(int position) {
			this.position = position;
		}

		@Override
		public int getCount() {
			ClassVideoValueBean classVideoValueBean = data.get(position);
			list = classVideoValueBean.getList();
			return list == null ? 0 : list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_grid_video, null);
			}

			// The position parameter here is the card index and hides the row-index field.
			final CourseContentDto courseContentDto = list.get(position);

			LinearLayout llVideo = (LinearLayout) ViewHolderQGZ.getItem(
					convertView, R.id.ll_video);
			HealthSmartImageView videoImage = (HealthSmartImageView) ViewHolderQGZ
					.getItem(convertView, R.id.recommend_video1);
			TextView className = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.tv_video_title1);
			TextView videoCount = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.video_count1);
			ImageView videoTag = (ImageView) ViewHolderQGZ.getItem(convertView,
					R.id.iv_tag1);

			// Two cards fit across the screen minus 40dp. For example, a 1080px screen at density
			// 3 gives (1080 - 120) / 2 = 480px wide and 480 / 1.768421 ≈ 271px high. setImageUrl
			// takes height before width.
			int width = (Util.getScreenWidth(getActivity()) - Util.dip2px(
					getActivity(), 40)) / 2;
			int height = (int) (width / mVideoSampleSize); // 给定高和宽即可
			videoImage.setImageUrl(courseContentDto.getIconUrl(), height, width, 1);

			llVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ClassContent.class);
					// The course id is read from list at tap time, so it reflects whatever list
					// holds then.
					intent.putExtra("id", "" + list.get(position).getId());
					startActivity(intent);
					BaseActivity.onStartAnim(getActivity());
				}
			});

			if (Util.checkEmpty(courseContentDto.getCourseTitle())) {
				className.setText(courseContentDto.getCourseTitle());
			}
			if (Util.checkEmpty(courseContentDto.getBrowseNum())) {
				videoCount
						.setText("" + courseContentDto.getBrowseNum());
			}
			// The tag image is shown only when isFree passes Util.checkEmpty and the resource id
			// is non-zero; otherwise the tag is hidden.
			if (Util.checkEmpty(courseContentDto.getIsFree())) {
				if (courseContentDto.getVideoResId() != 0) {
					videoTag.setImageResource(courseContentDto
							.getVideoResId());
				} else {
					videoTag.setVisibility(View.GONE);
				}
			} else {
				videoTag.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
