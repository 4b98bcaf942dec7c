/*
 * Lists health-alert broadcast messages by merging rows cached in `HealthOperateDao` with new rows
 * from the server. After the activity is created, cached rows are read on a posted Handler task
 * and sorted newest first, while a request asks for rows newer than an acquisition time stored per
 * user in `PrefTool`. Rows that arrive are appended, sorted again and saved to the database, and
 * the first row's create time becomes the next acquisition time. `isRunning` lets only one request
 * run at a time. A tap opens the detail screen and marks the message read, and a long press offers
 * to delete it from both the database and the list.
 */
package com.brinoto.manage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.NewSystemBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SystemBean;
import com.brinoto.manage.me.HealthMailDetail;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthMsgFragment extends BaseFragment {

	public RequestQueue mQueue = null;
	private RelativeLayout listEmpty;
	private MyAdapter adapter;
	private ListView leaveMsgView;
	private List<SystemBean> data = new ArrayList<SystemBean>();
	private HealthXListView xLeaveMsgView;
	private HealthOperateDao dao;
	private SimpleDateFormat sdf, sdf1;
	/**
	 * Set before a request is queued and cleared in the success callback, the error callback and
	 * the catch, so refresh and scroll triggers are ignored while a request is in flight.
	 */
	private boolean isRunning = false;
	/**
	 * `nowPage` is changed by the refresh and scroll listeners and rolled back on failure;
	 * `pageShowNums` is sent as pageSize.
	 */
	private int nowPage = 1, pageShowNums = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendLogInfo("39");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_health_msg, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue and the DAO must exist before `initView` and `loadLocalData` run, because both
		// use them.
		mQueue = Volley.newRequestQueue(getActivity());
		dao = new HealthOperateDao(getActivity(), true);
		initView();
		loadLocalData();
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	public void loadLocalData() {
		Handler mHandler = new Handler();
		// The posted task runs on a later pass of the main loop, so `loadHealthReport` below has
		// already queued its request by then; `data` is replaced by the database list.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				data = dao.getHealthInfo();
				// An empty or null result from the database leaves the views unchanged.
				if (data != null && data.size() >= 1) {
					Collections.sort(data, new ComparatorData());
					adapter.notifyDataSetChanged();
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				}
			}
		});
		loadHealthReport();
	}

	public void initView() {
		sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
		sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) getView().findViewById(R.id.msgList);
		leaveMsgView = xLeaveMsgView.getRefreshableView();
		// In `PULL_FROM_END` mode, the refresh gesture starts from the end of the list.
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a request is running, the gesture is simply ended so it does not wait
				// forever.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					loadHealthReport();
				}
			}
		});
		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					if (!isRunning) {
						nowPage++;
						loadHealthReport();
					}
				} catch (Exception e) {
				}
			}
		});
		adapter = new MyAdapter(getActivity());
		leaveMsgView.setAdapter(adapter);
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// list position 0 is the pull-to-refresh header
				int i = position - 1;
				if (i < data.size()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), HealthMailDetail.class);
					intent.putExtra("bean", (Serializable) data.get(i));
					intent.putExtra("msgId", "" + data.get(i).getBroadcastId());
					intent.putExtra("title", "健康提醒");
					startActivity(intent);
					BaseActivity.onStartAnim(getActivity());
				}
				// An `isRead` value of 1 marks an unread row, which shows the badge; it is set to
				// 0 in the database by broadcast id and in memory, and the list is redrawn.
				if (i < data.size() && data.get(i).getIsRead() == 1) {
					dao.updateHealthToRead("" + data.get(i).getBroadcastId());
					data.get(i).setIsRead(0);
					adapter.notifyDataSetChanged();
				}
			}
		});
		leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				int i = position - 1;
				try {
					if (i < data.size()) {
						showDeleteOK(i);
					}
				} catch (Exception e) {
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	public void showDeleteOK(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] items = new String[] { "删除该记录" };
		builder.setTitle("温馨提示").setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog has a single entry, so `which` is not checked; the index
						// captured at the long press is used.
						loadDelete("" + data.get(position).getBroadcastId(),
								position);
					}
				}).create().show();
	}

	public void loadHealthReport() {
		try {
			if (!isRunning) {
				isRunning = true;
				initDailog();
				String url = Constant.URL_MAIN
						+ "/api/broadcast/getBroadcastListForHealthAlert";
				StringZipRequest postRequest = new StringZipRequest(Method.POST,
						url, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								xLeaveMsgView.onRefreshComplete();
								isRunning = false;
								dismissDialog();
								dealwithOp(response);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Undoes the page increment made when the last row became visible;
								// page 1 is never lowered.
								if (nowPage >= 2)
									nowPage--;
								xLeaveMsgView.onRefreshComplete();
								dismissDialog();
								if (data == null || data.size() < 1) {
									listEmpty.setVisibility(View.VISIBLE);
									xLeaveMsgView.setVisibility(View.GONE);
								}
								isRunning = false;
							}
						}) {

					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(
								3);
						params.put("pageSize", "" + pageShowNums);
						// The acquisition time is stored per user, for example under
						// "health_acqTime_1001" for user number 1001, and -1 is sent when nothing
						// has been stored yet.
						String key = "health_acqTime_"
								+ Constant.getUserBean().getUser_no();
						params.put("acquisitionTime",
								""
										+ PrefTool.getLongDataPer(key, -1l));
						params.put("type", "1");
						return createParam(params);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e) {
			isRunning = false;
			dismissDialog();
			if (nowPage >= 2)
				nowPage--;
			xLeaveMsgView.onRefreshComplete();
		}
	}

	public void dealwithOp(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			System.out.println("response::" + s);
			List<SystemBean> tempInfo = new ArrayList<SystemBean>();
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null)
				return;
			// Both the body and the head must be non-empty, or the reply is ignored without
			// changing any view.
			if (Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				NewSystemBean systemBean = gson.fromJson(gson.toJson(rm
						.getBody()), NewSystemBean.class);
				if (rm.getHead().getState().equals("0000")) {
					tempInfo = systemBean.getList();
					if (tempInfo != null && tempInfo.size() >= 1) {
						// The create time of the first row in the reply is stored, so the next
						// request asks only from that point onward.
						PrefTool.putLongDataPer("health_acqTime_"
								+ Constant.getUserBean().getUser_no(),
								tempInfo.get(0).getCreateTime());
						// New rows are appended and the whole list is sorted again, but only the
						// new rows are saved to the database.
						data.addAll(data.size(), tempInfo);
						Collections.sort(data, new ComparatorData());
						dao.setHealthInfo(tempInfo);
						adapter.notifyDataSetChanged();
						listEmpty.setVisibility(View.GONE);
						xLeaveMsgView.setVisibility(View.VISIBLE);
					} else {
						if (data.size() == 0)
							listEmpty.setVisibility(View.VISIBLE);
						else {
							// In this branch the reply held no rows, so the "no more" toast
							// depends only on `nowPage` not being 1.
							if ((tempInfo == null || tempInfo.size() <= 1) && nowPage != 1)
								showToast(getString(R.string.str_not_more));
						}
					}
				} else if (data == null || data.size() < 1) {
					listEmpty.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// Any decode or parse failure shows the empty view, but only when nothing is listed
			// yet.
			if (data == null || data.size() < 1) {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
			}
		}
	}

	private void loadDelete(String ids, int position) {
		// The row is removed from the list only after the database delete reports success, which
		// keeps the list and the database in step.
		if (dao.deleteHealthInfo(ids)) {
			data.remove(position);
			adapter.notifyDataSetChanged();
			showToast("删除成功");
		} else
			showToast("删除失败");
	}

	public void clear() {
		dao.delAllHealth();
		data.clear();
		// The adapter can be null if `clear` runs before `initView`.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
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
			// A newly inflated row gets a `ViewHolder` stored as its tag, so later reuse of that
			// view skips the `findViewById` lookups.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.health_system_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.reportTime = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.reportContent = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.isRead = (TextView) convertView
						.findViewById(R.id.is_read);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(data.get(position).getTitle());
			if (data.get(position).getBroadcastType() != 2) {
				holder.reportContent.setText(data.get(position).getContent());
			} else {
				holder.reportContent.setText(data.get(position).getContent());
			}
			// A result of 1 from `Util.isYeaterday` shows HH:mm, a result of 2 shows 昨天, and any
			// other result shows MM-dd; rows without a create time keep whatever text the reused
			// view had.
			if (Util.checkEmpty(data.get(position).getCreateTime())) {
				int xx = Util.isYeaterday(new Date(data.get(position)
						.getCreateTime()), null);
				if (xx == 1)
					holder.reportTime.setText(sdf1.format(data.get(position)
							.getCreateTime()));
				else if (xx == 2)
					holder.reportTime.setText("昨天");
				else
					holder.reportTime.setText(sdf.format(data.get(position)
							.getCreateTime()));
			}
			// The badge is made invisible rather than gone, so it still takes its space in the
			// row.
			if (data.get(position).getIsRead() == 1) {
				holder.isRead.setVisibility(View.VISIBLE);
			} else {
				holder.isRead.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView title;
			private TextView reportTime;
			private TextView reportContent;
			private TextView isRead;
		}
	}

	/**
	 * Sorts in descending order of the decimal string of `createTime` by comparing the second
	 * row's string to the first's, so "1700000000000" comes before "1600000000000".
	 */
	public class ComparatorData implements Comparator {
		@Override
		public int compare(Object first, Object second) {
			String user0 = "" + ((SystemBean) first).getCreateTime();
			String user1 = "" + ((SystemBean) second).getCreateTime();
			return user1.compareTo(user0);
		}
	}

}
