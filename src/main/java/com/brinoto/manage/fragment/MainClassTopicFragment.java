/*
 * Shows a pageable list of audio courses fetched by POST from the course-list endpoint, with a
 * grid of distinct topic names above it. loadData allows one request at a time through isRunning,
 * and parseVideoInfo decodes the reply, appends each topic's courses to allList and records each
 * new topic name once for the grid. Pull-to-refresh resets to page 1 and replaces the data;
 * reaching the last row advances nowPage and appends; an append that fails or is rejected moves
 * nowPage back. Tapping a grid cell opens ClassDetailActivity for that topic, and tapping a row's
 * voice area starts playback through MediaPlayControl.
 */
package com.brinoto.manage.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ClassVideoBean;
import com.brinoto.manage.bean.ClassVideoValueBean;
import com.brinoto.manage.bean.CourseContentDto;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.knowle.ClassDetailActivity;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainClassTopicFragment extends BaseFragment {

	private HealthXListView xListView;
	private ListView leaveMsgView;
	private MyAdapter adapter;
	private RelativeLayout listEmpty;
	private boolean isFirst = true;
	/**
	 * True while a course-list request is in flight; loadData returns early while it is set, and
	 * both list listeners check it so pages never overlap.
	 */
	private boolean isRunning = false;
	public RequestQueue mQueue = null;
	/**
	 * Flat list of every course row shown by MyAdapter, in the order the topic entries arrived.
	 */
	private List<CourseContentDto> allList = new ArrayList<CourseContentDto>();
	/**
	 * Topic entries for the header grid in arrival order, padded to an even count with a blank
	 * entry.
	 */
	private List<ClassVideoValueBean> newHeaderList = new ArrayList<ClassVideoValueBean>();
	/**
	 * Keyed by topic name and used only to skip names already in newHeaderList.
	 */
	private Map<String,ClassVideoValueBean> headerList = new HashMap<String,ClassVideoValueBean>();
	/**
	 * 1-based page sent as pageNumber; raised before an append load and lowered again if that load
	 * fails.
	 */
	private int nowPage = 1;
	private int pageSize = 20;
	private boolean canLoadMore = true;
	/**
	 * Player from the most recent row tap; MyAdapter checks it before restarting a row's playing
	 * animation.
	 */
	private MediaPlayControl mediaPlayer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_video, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mQueue = Volley.newRequestQueue(getActivity());
		initView();
		// After the queue and views: the base's setUserVisibleHint(true) loads the topics.
		super.onActivityCreated(savedInstanceState);
		sendLogInfo("13");
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		format = new DecimalFormat("0.00");
		xListView = (HealthXListView) getView().findViewById(R.id.listview);
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// While a load runs, the pull gesture is only closed, so no second page-1 request
				// is queued behind it.
				if (isRunning) {
					xListView.onRefreshComplete();
				} else {
					// Page 1 with showAnim true makes parseVideoInfo clear all lists before adding
					// the reply.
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
					// canLoadMore is set in parseVideoInfo from the running total in allList, so
					// paging stops after a short or empty reply.
					if (!isRunning && canLoadMore) {
						nowPage = nowPage + 1;
						loadData(false);
					} else if (!canLoadMore) {
						xListView.onRefreshComplete();
					}
				} catch (Exception e) {

				}
			}
		});
		// The inner ListView gets the footer and the topic header; xListView.setAdapter wires
		// MyAdapter to it.
		leaveMsgView = xListView.getRefreshableView();
		View footView = View.inflate(getActivity(), R.layout.layout_home_foot,
				null);
		leaveMsgView.addFooterView(footView);
		setAdapter();
		header = View.inflate(getActivity(), R.layout.topic_header_view, null);
		leaveMsgView.addHeaderView(header);
		initHeader();
	}

	private View header;
	private MyGridView gridView;
	private MyGirdViewAdapter gridviewAdapter;
	private DecimalFormat format;

	private void initHeader() {
		gridView = (MyGridView) header.findViewById(R.id.gridview);
		gridviewAdapter = new MyGirdViewAdapter();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps before any topics have loaded; position indexes newHeaderList, and
				// the blank padding entry fails the name check below, so it opens nothing.
				if (headerList.size() > 0) {
					ClassVideoValueBean classVideoValueBean = newHeaderList
							.get(position);
					if (Util.checkEmpty(classVideoValueBean.getName())) {
						Intent intent = new Intent(getActivity(),
								ClassDetailActivity.class);
						intent.putExtra("name", classVideoValueBean.getName());
						// Concatenation turns the classification into a String extra.
						intent.putExtra("type", classVideoValueBean
								.getClassification() + "");
						intent.putExtra("fromType", "2");
						startActivity(intent);
						BaseActivity.onStartAnim(getActivity());
					}
				}
			}

		});
	}

	public void loadData(final boolean showAnim) {
		try {
			// Returning here still runs the finally block, so a duplicate call closes the refresh
			// indicator without sending anything.
			if (isRunning) {
				return;
			}
			isRunning = true;
			String url = Constant.URL_MAIN + "/api/course/get_course_list";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Cleared before parsing so a new load can start even if parsing
							// throws.
							isRunning = false;
							dismissDialog();
							parseVideoInfo(response, showAnim);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							// The empty view replaces the list only when nothing has loaded yet;
							// already shown rows stay visible.
							if (allList == null || allList.size() < 1) {
								listEmpty.setVisibility(View.VISIBLE);
								leaveMsgView.setVisibility(View.GONE);
							}
							isRunning = false;
							// An append that fails moves nowPage back, so the next scroll to the
							// end requests the same page again.
							if (!showAnim) {
								nowPage = nowPage - 1;
							}
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps this insertion order for createParam; nowPage is read
					// from the field here, so callers set it before loadData.
					Map<String, String> params = new LinkedHashMap<String, String>(
							5);
					params.put("type", "2");
					params.put("classification", "0");
					params.put("keyword", "");
					params.put("pageNumber", nowPage + "");
					params.put("pageSize", pageSize + "");
					return StringZipRequest.createParam(params);
				}
			};

			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			dismissDialog();
			// A request that cannot even be built resets paging to page 1.
			nowPage = 1;
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			// Runs for every call, including early returns, so the pull indicator closes once the
			// request is queued rather than when the reply arrives; posting defers it to the UI
			// thread's message queue.
			xListView.post(new Runnable() {
				public void run() {
					xListView.onRefreshComplete();
				}
			});
			dismissDialog();
		}
	}

	public void parseVideoInfo(String result, boolean isFirsts) {
		Gson gson = new Gson();
		try {
			// The reply is URL-encoded JSON; if decoding fails the raw text is parsed as is.
			result = URLDecoder.decode(result, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ResMsgNew rm = null;
		try {
			rm = gson.fromJson(result, ResMsgNew.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Only a head state of "0000" counts as success; an unparsable reply leaves rm null and
		// falls to the rollback branch.
		if (rm != null && rm.getHead() != null
				&& rm.getHead().getState().equals("0000")) {
			// Serialising the body back to JSON and parsing it again turns it into a
			// ClassVideoBean.
			ClassVideoBean bean = gson.fromJson(gson.toJson(rm.getBody()),
					ClassVideoBean.class);
			if (bean == null) {
				return;
			}
			List<ClassVideoValueBean> tempList = bean.getList();
			if (tempList != null && tempList.size() >= 1) {
				if (isFirsts) {
					allList.clear();
					headerList.clear();// 标题去重复的
					newHeaderList.clear();
				}
				// Each topic entry adds its name to the grid once and all its courses to allList;
				// a page with topics A, B, A yields grid cells A and B but the courses of all
				// three entries.
				for (int i = 0; i < tempList.size(); i++) {
					String name = tempList.get(i).getName();
					if (!headerList.containsKey(name)) {
						headerList.put(tempList.get(i).getName(), tempList.get(i));
						newHeaderList.add(tempList.get(i));
					}
					allList.addAll(tempList.get(i).getList());
				}
				// Keeps the grid count even so cells pair off, e.g. three names gain a blank
				// fourth.
				if (newHeaderList.size()%2!=0) {
					newHeaderList.add(getEmptyBean());
				}
				// Compared with the cumulative total, not this page's size: 20 from page 1 keeps
				// paging on, and any later page leaves allList at 20 or more.
				if (allList.size() >= 20) {
					canLoadMore = true;
				} else {
					canLoadMore = false;
				}
				setAdapter();
				setHeaderData();
				listEmpty.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				leaveMsgView.setVisibility(View.VISIBLE);
			} else {
				// An empty first page clears the rows but leaves the grid and canLoadMore as they
				// were.
				if (isFirsts) {
					if (allList != null && allList.size() >= 1) {
						allList.clear();
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty append page ends paging; the toast shows only when rows already
					// exist, otherwise the empty view does.
					canLoadMore = false;
					if (allList != null && allList.size() >= 1) {
						showToast(R.string.str_not_more);
					} else {
						listEmpty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}
				}
			}
		} else if (!isFirsts) {
			// A rejected append page moves nowPage back; a rejected first load changes nothing.
			nowPage = nowPage - 1;
		}
	}
	
	/**
	 * Blank padding cell for the grid; its empty name makes both the tap handler and the cell
	 * title skip it.
	 */
	private ClassVideoValueBean getEmptyBean(){
		ClassVideoValueBean bean = new ClassVideoValueBean();
		bean.setName("");	
		return bean;		
	}

	private void setHeaderData() {
		// Setting the adapter again, rather than notifying, makes the grid rebuild every cell from
		// newHeaderList.
		if (gridviewAdapter == null) {
			gridviewAdapter = new MyGirdViewAdapter();
			gridView.setAdapter(gridviewAdapter);
		} else {
			gridView.setAdapter(gridviewAdapter);
		}
	}

	/**
	 * 通过listview适配单元
	 */
	public void setAdapter() {
		// The first call attaches MyAdapter; later calls only notify, since the adapter reads
		// allList directly.
		if (adapter == null) {
			adapter = new MyAdapter();
			xListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible it loads only if allList is still empty, unless
		// refresh is forced.
		if (isVisibleToUser) {
			refresh(false);
		}
	}

	public void refresh(boolean force) {
		try {
			if (force || allList == null || allList.size() < 1) {
				// If the fragment is detached, getActivity() returns null and the resulting
				// exception is caught and printed below.
				getActivity().runOnUiThread(new Runnable() {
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
	 * Builds one row per entry in allList; getItem and getItemId return placeholders, so callers
	 * cannot look rows up through the adapter.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allList == null ? 0 : allList.size();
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
						R.layout.layout_main_item2, null);
			}
			TextView tvTitle = ViewHolderQGZ.getItem(convertView,
					R.id.tv_title);
			TextView tvIntroduce = ViewHolderQGZ.getItem(convertView,
					R.id.tv_introduce);
			TextView tvIntroduce2 = ViewHolderQGZ.getItem(convertView,
					R.id.tv_introduce2);
			HealthSmartCircleImageView iconHeader = ViewHolderQGZ
					.getItem(convertView, R.id.ic_header);

			final TextView tvVoiceStr = ViewHolderQGZ.getItem(convertView,
					R.id.voice_str);

			final TextView listenerCount = ViewHolderQGZ.getItem(convertView,
					R.id.listener_count);

			TextView devide = ViewHolderQGZ.getItem(convertView, R.id.devide);

			final ImageView ivPlay = ViewHolderQGZ.getItem(convertView,
					R.id.iv_play);

			RelativeLayout rlVoiceLayout = ViewHolderQGZ.getItem(convertView,
					R.id.rl_voice);

			devide.setVisibility(View.VISIBLE);

			final CourseContentDto courseContentDto = allList.get(position);

			// The playing animation is restarted only when MediaUtil reports playback of this
			// row's URL; otherwise the static icon is set, because a recycled view may still show
			// another row's animation.
			if (MediaUtil.isPlaying
					&& MediaUtil.currentUrl != null
					&& mediaPlayer != null
					&& MediaUtil.currentUrl.equals(allList.get(position)
							.getUrl())) {
				mediaPlayer.startRecordAnimation(ivPlay);
			} else {
				ivPlay.setImageResource(R.drawable.voice04);
			}
			rlVoiceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap creates a new player bound to this row's icon, count and state
					// views and keeps it in mediaPlayer for the check above.
					mediaPlayer = new MediaPlayControl(getActivity(),
							allList.get(position), ivPlay, listenerCount,
							tvVoiceStr);
					mediaPlayer.startPlay();
				}
			});

			tvVoiceStr.setText(courseContentDto.getVoiceState(courseContentDto
					.getIsFree()));

			// Every field is cleared when empty because convertView may still hold another
			// course's text.
			if (Util.checkEmpty(courseContentDto.getCourseTitle())) {
				tvTitle.setText(courseContentDto.getCourseTitle());
			} else {
				tvTitle.setText("");
			}
			if (Util.checkEmpty(courseContentDto.getDoctorName())) {
				tvIntroduce.setText(courseContentDto.getDoctorName());
				if (Util.checkEmpty(courseContentDto.getDoctorTitle())) {
					tvIntroduce.setText(tvIntroduce.getText());
					tvIntroduce2.setText(courseContentDto.getDoctorTitle());
				} else {
					tvIntroduce2.setText("");
				}
			} else {
				tvIntroduce.setText("");
				tvIntroduce2.setText("");
			}
			if (Util.checkEmpty(courseContentDto.getDoctorIcon())) {
				iconHeader.setImageUrl(courseContentDto.getDoctorIcon(), 35,
						35, 1);
			} else {
				// Clears the icon a recycled row may carry from another course.
				iconHeader.setImageDrawable(null);
			}

			// The count gets the suffix 人已听 ("people have listened").
			if (Util.checkEmpty(courseContentDto.getBrowseNum())) {
				listenerCount.setText(courseContentDto.getBrowseNum() + "人已听");
			} else {
				listenerCount.setText("");
			}
			return convertView;
		}
	}

	/**
	 * Builds one header cell per entry in newHeaderList, including the blank padding entry.
	 */
	class MyGirdViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newHeaderList.size();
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
				convertView = View.inflate(getActivity(),
						R.layout.item_topic_header, null);
			}
			TextView tvTitle = ViewHolderQGZ.getItem(convertView,
					R.id.item_textgroup);
			ImageView div = ViewHolderQGZ.getItem(convertView,
					R.id.item_top_read);
			ClassVideoValueBean classVideoValueBean = newHeaderList
					.get(position);

			if (Util.checkEmpty(classVideoValueBean.getName())) {
				tvTitle.setText(classVideoValueBean.getName());
			}
			// Only odd positions show the item_top_read image, so it appears once in each pair of
			// cells.
			if (position%2==1) {
				div.setVisibility(View.VISIBLE);
			}else{
				div.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private AnimationDrawable anim = null;
}
