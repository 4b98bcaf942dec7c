/*
 * Shows a pull-to-refresh list of doctors fetched from the server, with the user's own doctors
 * first and other doctors after them. Showing or resuming the fragment calls refresh, which loads
 * only when forced or when nothing is loaded yet. loadHealthReport posts one Volley request,
 * guarded by isRunning, and dealwithOp parses the reply into data and healthCount. It then sends
 * message 10 to mHandler, which rebinds the adapter. The adapter reads data and healthCount to
 * draw group headers, previews, times and unread marks.
 */
package com.brinoto.manage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.brinoto.elder.widget.EmoticonsTextView;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase.OnLastItemVisibleListener;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;
import com.brinoto.manage.R;
import com.brinoto.manage.adver.HealthAdviserDetail;
import com.brinoto.manage.adver.HealthAdviserDoctor;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.AdverMainBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class FragmentDoctor extends BaseFragment {

	private RelativeLayout listEmpty;

	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;
	private MyAdapter adapter;

	/**
	 * dataDoctor and dataFriend hold the two lists from the last successful reply, and data is
	 * their concatenation, which the adapter and the click listener index into.
	 */
	private List<AdverDoctor> dataFriend = new ArrayList<AdverDoctor>();
	private List<AdverDoctor> dataDoctor = new ArrayList<AdverDoctor>();
	private List<AdverDoctor> data = new ArrayList<AdverDoctor>();

	private int nowPage = 1;
	/**
	 * Number of leading entries in data that came from the doctors list, and the index where the
	 * other-doctors group begins. For example, 3 own doctors and 5 others give 8 rows, with
	 * headers at 0 and 3.
	 */
	private int healthCount = 0;
	/**
	 * Reset to true on pull-to-refresh; when the reply body is null it picks between showing the
	 * empty view and a no-more toast.
	 */
	private boolean isFirst = true;
	/**
	 * Set before the request is queued and cleared by both listeners and the catch block, so a
	 * second load while one is in flight returns at once.
	 */
	private boolean isRunning = false;
	private boolean forceUpdate = false;

	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf1;
	public RequestQueue mQueue = null;
	
	/**
	 * Last value passed to onHiddenChanged, so onResume does not reload while the fragment is
	 * hidden.
	 */
	private boolean hidden;

	// 初始化综合页面
	public static FragmentDoctor newInstance() {
		FragmentDoctor f = new FragmentDoctor();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One request queue per fragment, stopped in onDestroy so queued requests do not run after
		// the fragment is gone.
		mQueue = Volley.newRequestQueue(getActivity());
		sendLogInfo("35");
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
		return inflater.inflate(R.layout.common_listview_2, container, false);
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

	// 初始化界面
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	public void initView() {

		// sdf gives month-day for older chats and sdf1 gives hour-minute for today's chats.
		sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
		sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());

		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);

		xLeaveMsgView = (HealthXListView) getView()
				.findViewById(R.id.msgList);
		// The inner ListView gets the adapter and click listener, while the outer view handles
		// pull-to-refresh.
		leaveMsgView = xLeaveMsgView.getRefreshableView();

		xLeaveMsgView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// If a load is already running, only the pull animation is ended. Otherwise the
				// list reloads without the loading dialog.
				if (isRunning) {
					// 关闭更新动作
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					isFirst = true;
					loadHealthReport(false);
				}
			}
		});

		xLeaveMsgView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		adapter = new MyAdapter(getActivity());
		leaveMsgView.setAdapter(adapter);
		leaveMsgView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Header rows are counted in position, so they are subtracted to get an index into
				// data.
				position = position - leaveMsgView.getHeaderViewsCount();

				// A chat time of 0 opens the doctor page with the account id and the bean; any
				// other value opens the detail screen with the bean alone.
				if (data.get(position).getChatTime() == 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							HealthAdviserDoctor.class);
					intent.putExtra("doctorId",
							"" + data.get(position).getAccountId());
					intent.putExtra("bean", (Serializable) data.get(position));
					startActivity(intent);

					BaseActivity.onStartAnim(getActivity());
				} else {
					Intent intent = new Intent();
					AdverDoctor bb = data.get(position);
					intent.setClass(getActivity(),
							HealthAdviserDetail.class);
					intent.putExtra("bean", bb);
					startActivity(intent);

					BaseActivity.onStartAnim(getActivity());

				}

			}
		});

	}

	// 加载更新界面的数据
	public void loadHealthReport(boolean showAnim) {
		try {
			if (isRunning)
				return;

			isRunning = true;

			// The dialog is shown through a 30 ms delayed message, and removeMessages(2) in both
			// listeners cancels it if the reply comes first.
			if (showAnim)
				mHandler.sendEmptyMessageDelayed(2, 30);

			String url = Constant.URL_MAIN+"/api/consult/getDoctorList";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// onRefreshComplete is posted to the view's queue instead of being
							// called directly from the listener.
							xLeaveMsgView.post(new Runnable() {
								@Override
								public void run() {
									xLeaveMsgView.onRefreshComplete();
								}
							});
							isRunning = false;
							mHandler.removeMessages(2);
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (nowPage >= 2)
								nowPage--;
							mHandler.removeMessages(2);
							dismissDialog();
							xLeaveMsgView.onRefreshComplete();
							// After a failed request, rows loaded earlier stay on screen; the
							// empty view replaces the list only when nothing was loaded.
							if (data == null || data.size() < 1) {
								listEmpty.setVisibility(View.VISIBLE);
								xLeaveMsgView.setVisibility(View.GONE);
							}
							isRunning = false;
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {

				// The body always asks for page 1 with size 2000, type 2 and lastUpdateTime 0, so
				// each load fetches the whole list regardless of nowPage. The LinkedHashMap keeps
				// the parameters in insertion order.
				protected String getParamsNew() {
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							4);

					params.put("pageNo", "1");
					params.put("pageSize", "2000");
					params.put("type", "2");
					params.put("lastUpdateTime", 0L);

					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);

		} catch (Exception e) {
			isRunning = false;
			mHandler.removeMessages(2);
			dismissDialog();
			if (nowPage >= 2)
				nowPage--;
			xLeaveMsgView.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			// finally runs as soon as the request is queued, or right after the early return, not
			// when the reply arrives. The 30 ms dialog message can still show the dialog
			// afterwards, and the response listener dismisses it.
			xLeaveMsgView.post(new Runnable() {
				@Override
				public void run() {
					xLeaveMsgView.onRefreshComplete();
				}
			});
			dismissDialog();
		}
	}

	public void dealwithOp(String response) {
		try {
			// healthCount is zeroed before parsing, but data is replaced only after a successful
			// reply, so a failed parse keeps the old rows.
			dataFriend = new ArrayList<AdverDoctor>();
			dataDoctor = new ArrayList<AdverDoctor>();
			healthCount = 0;

			// The reply is URL-decoded as UTF-8 before Gson reads it.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			// The head state "0000" means success. The body is turned back into JSON and parsed
			// again to get an AdverMainBean.
			if (rm.getHead().getState().equals("0000")) {
				AdverMainBean homeResMsg = gson.fromJson(gson.toJson(rm.getBody()), AdverMainBean.class);
				if (homeResMsg != null) {
					
					data = new ArrayList<AdverDoctor>();
					
					dataDoctor = homeResMsg.getDoctors();
					dataFriend = homeResMsg.getOtherDoctors();
					
					// A null or empty list is skipped. Own doctors go first and set healthCount,
					// and other doctors are appended after them.
					if (null != dataDoctor && dataDoctor.size() >= 1) {
						data.addAll(0, dataDoctor);
						healthCount = dataDoctor.size();
					}
					else
						healthCount = 0;

					if (null != dataFriend && dataFriend.size() >= 1) {
						data.addAll(dataFriend);
					}
					
					// The list update is left to the handler, which rebinds the adapter and shows
					// the list in place of the empty view.
					mHandler.sendEmptyMessage(10);

				} else {
					if (isFirst) {
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					} else {
						showToast(getString(R.string.str_not_more));
					}
				}
			} else {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
				showToast("获取数据失败");
			}
		} catch (Exception e) {
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Message 1 loads with the dialog, message 2 shows the dialog, and message 10 rebinds the list
	 * to the new data.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadHealthReport(true);
				break;
			case 2:
				initDailog();
				break;
			case 10:
				// When an adapter exists, a new one is set on the ListView, which makes it rebuild
				// every row from data.
				if (adapter != null) {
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
		}
	};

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

	public void refresh(boolean force) {
		try {
			this.forceUpdate = force;
			// Without force, a load happens only when data is empty, so returning to the fragment
			// with rows present does not refetch. If getActivity returns null, the
			// NullPointerException is caught and printed.
			if (force || (data == null || data.size() < 1)) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadHealthReport(true);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null data list counts as zero rows.
			return data != null ? data.size() : 0;
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are inflated once per recycled row and their children cached in a ViewHolder,
			// which is kept as the row's tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.layout_adver_main_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_text_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_text_time);
				holder.content = (EmoticonsTextView) convertView
						.findViewById(R.id.item_text_content);
				holder.icon = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.item_name_pic);
				holder.tagRead = (ImageView) convertView
						.findViewById(R.id.item_top_read);
				holder.tagLove = (ImageView) convertView
						.findViewById(R.id.item_top_love);
				holder.capName = (TextView) convertView
						.findViewById(R.id.item_text_type);

				holder.groupTitle = (TextView) convertView
						.findViewById(R.id.item_textgroup);
				holder.bottomDiv = (LinearLayout) convertView
						.findViewById(R.id.item_group_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With own doctors present, row 0 gets the "我的医生" header and row healthCount gets
			// "更多医生". With none, only row 0 gets a header, "更多医生".
			if (healthCount >= 1) {
				if (position == 0) {
					holder.bottomDiv.setVisibility(View.VISIBLE);
					holder.groupTitle.setText("我的医生");
				} else if (healthCount == position) {
					holder.bottomDiv.setVisibility(View.VISIBLE);
					holder.groupTitle.setText("更多医生");
				} else {
					holder.bottomDiv.setVisibility(View.GONE);
				}
			} else {
				if (position == 0) {
					holder.bottomDiv.setVisibility(View.VISIBLE);
					holder.groupTitle.setText("更多医生");
				} else {
					holder.bottomDiv.setVisibility(View.GONE);
				}
			}

			if (Util.checkEmpty(data.get(position).getNickName()))
				holder.title.setText(data.get(position).getNickName());
			else {
				holder.title.setText("健康助手");
			}

			// typeColor is joined to "#" and passed to Color.parseColor, which throws
			// IllegalArgumentException unless the text is a valid hex color.
			if (Util.checkEmpty(data.get(position).getTypeName())) {
				holder.capName.setText(data.get(position).getTypeName());
				holder.capName.setBackgroundColor(Color.parseColor("#"
						+ data.get(position).getTypeColor()));
				holder.capName.setVisibility(View.VISIBLE);
			} else {
				holder.capName.setText("");
				holder.capName.setVisibility(View.INVISIBLE);
			}

			// A draft saved under "draft_" plus the account id takes the place of the last message
			// in the preview.
			String draft = PrefTool.getStringData(
					"draft_" + data.get(position).getAccountId(), "");
			if (Util.checkEmpty(draft)) {
				holder.content.setText("[草稿]" + draft);
			} else {
				// 1图片 2语音 3图片表情，其他为文字
				int contentType = data.get(position).getChatContentType();
				if (contentType == 1) {
					if (data.get(position).getUnReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getUnReadCount() + "】未读消息");
					} else {
						holder.content.setText("图片消息");
					}
				} else if (contentType == 3) {
					if (data.get(position).getUnReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getUnReadCount() + "】未读消息");
					} else {
						holder.content.setText("图片表情");
					}
				} else if (contentType == 2) {
					if (data.get(position).getUnReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getUnReadCount() + "】未读消息");
					} else {
						holder.content.setText("语音消息");
					}
				} else {
					if (data.get(position).getUnReadCount() >= 2) {
						holder.content.setText("【"
								+ data.get(position).getUnReadCount() + "】"
								+ data.get(position).getChatContent());
					} else {
						holder.content.setText(data.get(position)
								.getChatContent());
					}
				}
			}

			holder.icon.setImageUrl(data.get(position).getUserPhoto());

			// Chat times of 0 and -1 both leave the time blank.
			if (data.get(position).getChatTime() == 0
					|| data.get(position).getChatTime() == -1) {
				holder.time.setText("");
			} else {
				Date d = new Date(data.get(position).getChatTime());
				// A result of 1 shows hour-minute, 2 shows "昨天", and anything else shows
				// month-day.
				int xx = Util.isYeaterday(d, null);
				if (xx == 1)
					holder.time.setText(sdf1.format(d));
				else if (xx == 2)
					holder.time.setText("昨天");
				else
					holder.time.setText(sdf.format(d));
			}

			holder.tagLove.setVisibility(View.INVISIBLE);
			// A single unread message is enough to show the unread tag, while the love tag is
			// always hidden.
			if (data.get(position).getUnReadCount() >= 1)
				holder.tagRead.setVisibility(View.VISIBLE);
			else
				holder.tagRead.setVisibility(View.INVISIBLE);

			return convertView;
		}

		/**
		 * Caches the child views of one row so getView looks them up only when the row is first
		 * inflated.
		 */
		public class ViewHolder {
			private TextView title;
			private TextView time;
			private EmoticonsTextView content;
			private HealthSmartCircleImageView icon;
			private ImageView tagRead;
			private ImageView tagLove;

			private TextView capName;

			// 标题部分
			private TextView groupTitle;
			/**
			 * Wraps the group title and is shown only on rows where a group header belongs.
			 */
			private LinearLayout bottomDiv;
		}
	}
}
