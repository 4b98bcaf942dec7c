/*
 * Shows the signed-in user's system broadcast messages in a pull-to-refresh list. Messages come
 * first from the local HealthOperateDao cache and then from the server's broadcast list endpoint.
 * One shared data list feeds MyAdapter. It is changed by the cache load, by the network reply in
 * dealwithOp, by item clicks that mark messages read, and by long-press deletion. Requests run one
 * at a time behind the isRunning flag, and each sends the creation time saved from the previous
 * reply, so new messages are appended, cached and re-sorted newest first. onActivityCreated must
 * run before anything else, because it creates the queue, the DAO and the views.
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

import com.android.volley.Request;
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

public class HealthSystemFragment extends BaseFragment {

	public RequestQueue mQueue = null;
	private ListView leaveMsgView;
	private MyAdapter adapter;
	private RelativeLayout listEmpty;
	/**
	 * Shared by the adapter, the click handlers and the network callbacks; loadLocalData replaces
	 * it with the list read from the DAO, so no other code should keep its own reference to it.
	 */
	private List<SystemBean> data = new ArrayList<SystemBean>();
	private SimpleDateFormat sdf, sdf1;
	private HealthXListView xLeaveMsgView;
	private HealthOperateDao dao;
	/**
	 * Raised when the last item becomes visible and lowered again when a request for a later page
	 * fails; it is not sent to the server and only decides whether the "no more" toast appears.
	 */
	private int nowPage = 1;
	private int pageShowNums = 20;
	/**
	 * True while a request is queued; every outcome of loadHealthReport (reply, error, thrown
	 * exception) sets it back to false, otherwise no further refresh would start.
	 */
	private boolean isRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendLogInfo("40");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.item_system_msg,
				container, false);

		return contentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue and DAO are created before initView and loadLocalData because both use them
		// straight away.
		mQueue = Volley.newRequestQueue(getActivity());
		dao = new HealthOperateDao(getActivity(), true);
		initView();
		loadLocalData();// 加载本地数据
	}

	public void loadLocalData() {
		// The runnable goes to the end of the current looper's queue, so loadHealthReport below is
		// queued before the cached list is read and shown.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				data = dao.getSystemInfo();
				if (data != null && data.size() >= 1) {
					// Orders the cache newest first with ComparatorData, the same order used after
					// a network merge.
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
		// getView() is only non-null after onCreateView, which is why this runs from
		// onActivityCreated.
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) getView().findViewById(R.id.msgList);
		leaveMsgView = xLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setMode(com.brinoto.elder.widget.pullreflesh.PullToRefreshBase.Mode.PULL_FROM_END);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull while a request is in flight only closes the refresh indicator, so two
				// requests never overlap.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					loadHealthReport();
				}
			}
		});
		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							if (!isRunning) {
								nowPage++;
								loadHealthReport();// 加载数据
							}
						} catch (Exception e) {

						}
					}
				});
		adapter = new MyAdapter(getActivity());
		leaveMsgView.setAdapter(adapter);
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// List positions are one ahead of data indexes, so row position 1 maps to
						// data.get(0).
						int i = position - 1;
						if (i < data.size()) {
							Intent intent = new Intent();
							// Broadcast type 2 opens no detail screen, but the tap still marks the
							// message read below.
							if(data.get(i).getBroadcastType() != 2){
								intent.setClass(getActivity(),
										HealthMailDetail.class);
								intent.putExtra("bean", (Serializable) data.get(i));
								intent.putExtra("msgId",
										"" + data.get(i).getBroadcastId());
								intent.putExtra("title", "系统消息");
								startActivity(intent);
								BaseActivity.onStartAnim(getActivity());
							}
							// An isRead value of 1 marks an unread row (the adapter shows the dot
							// for it); it is set to 0 both in the DAO and in memory so the dot
							// disappears without reloading.
							if(data.get(i).getIsRead() == 1){
								dao.updateToRead(""+data.get(i).getBroadcastId());
								data.get(i).setIsRead(0);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
		listEmpty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				int i = position - 1;
				try {
					if (i < data.size()) {
						showDeleteOK(i);
					}
				} catch (Exception e) {

				}
				return true;
			}
		});

	}

	public void loadHealthReport() {// 网络加载系统消息
		try {
			// The flag is set before the request is built, so a second trigger arriving before the
			// reply is ignored.
			if (!isRunning) {
				isRunning = true;
				initDailog();
				String url = Constant.URL_MAIN + "/api/broadcast/getBroadcastList";
				StringZipRequest postRequest = new StringZipRequest(
						Request.Method.POST, url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								xLeaveMsgView.onRefreshComplete();
								isRunning = false;
								dismissDialog();
								dealwithOp(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// Undoes the increment from the last-item listener, so a failed
								// page is asked for again next time; page 1 is never lowered.
								if (nowPage >= 2) {
									nowPage--;
								}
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
						Map<String, String> params = new LinkedHashMap<String, String>(2);
						params.put("pageSize", "" + pageShowNums);
						// The saved creation time is stored per user number; when none is saved
						// yet the request sends -1.
						String key = "acqTime_" + Constant.getUserBean().getUser_no();
						params.put("acquisitionTime",
								"" + PrefTool.getLongDataPer(key, -1L));
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e) {
			isRunning = false;
			dismissDialog();
			if (nowPage >= 2) {
				nowPage--;
			}
			xLeaveMsgView.onRefreshComplete();
		}
	}

	public void dealwithOp(String response) {
		try {
			dismissDialog();
			// The reply is URL-decoded before parsing; the body is then serialized back to JSON
			// and parsed again as NewSystemBean to get a typed list.
			String s = URLDecoder.decode(response, "UTF-8");
			List<SystemBean> tempInfo = new ArrayList<SystemBean>();
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				NewSystemBean systemBean = gson.fromJson(
						gson.toJson(rm.getBody()), NewSystemBean.class);
				// Only head state "0000" is handled as success; any other state just shows the
				// empty view when nothing is listed yet.
				if (rm.getHead().getState().equals("0000")) {
					tempInfo = systemBean.getList();
					if (tempInfo != null && tempInfo.size() >= 1) {
						// Saves the creation time of the first item as the server returned it (the
						// list is not sorted yet), and the next request sends it as
						// acquisitionTime.
						PrefTool.putLongDataPer(
								"acqTime_"
										+ Constant.getUserBean().getUser_no(),
								tempInfo.get(0).getCreateTime());
						data.addAll(data.size(), tempInfo);
						Collections.sort(data, new ComparatorData());
						// Only the new items go to the DAO, so the cache gains just what this
						// reply added.
						dao.setSystemInfo(tempInfo);
						adapter.notifyDataSetChanged();
						listEmpty.setVisibility(View.GONE);
						xLeaveMsgView.setVisibility(View.VISIBLE);
					} else if (data.size() == 0) {
						listEmpty.setVisibility(View.VISIBLE);
					} else if ((tempInfo == null || tempInfo.size() <= 1) && nowPage != 1) {
						showToast(getString(R.string.str_not_more));
					}
				} else if (data == null || data.size() < 1) {
					listEmpty.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// A reply that fails to decode or parse leaves the current list on screen and shows
			// the empty view only when nothing is listed.
			if (data == null || data.size() < 1) {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
			}
		}
	}

	private void loadDelete(String ids, int position) {// 删除本地记录
		// The row is removed from memory only after the DAO reports success, which keeps the list
		// and the cache matching.
		if (dao.deleteSysinfo(ids)) {
			data.remove(position);
			adapter.notifyDataSetChanged();
			showToast("删除成功");
		} else {
			showToast("删除失败");
		}
	}

	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示")
				.setItems(
						new String[] { "删除该记录" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The position is captured when the dialog opens, and the message
								// is deleted by its broadcast id.
								loadDelete("" + data.get(position).getBroadcastId(),
										position);
							}
						}).create().show();
	}

	@Override
	public void onDestroy() {
		// Both null checks cover a fragment destroyed before onActivityCreated has run.
		if (dao != null) {
			dao.closeAll();
		}
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are redrawn on return, so time labels are worked out again against the current
		// date.
		adapter.notifyDataSetChanged();
	}

	public void clear() {// 删除全部系统消息
		dao.delAllSys();
		data.clear();
		// The adapter is null until initView has run, so clear can be called early without
		// failing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Orders messages newest first by comparing createTime as strings; for times with the same
	 * number of digits this matches numeric order, e.g. "1700000000000" sorts before
	 * "1600000000000".
	 */
	public class ComparatorData implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			String user0 = ("" + ((SystemBean) lhs).getCreateTime());
			String user1 = ("" + ((SystemBean) rhs).getCreateTime());
			return user1.compareTo(user0);
		}
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data != null ? data.size() : 0;
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions, so they change when an earlier row is deleted.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			if(data.get(position).getBroadcastType() != 2){
				holder.reportContent.setText(data.get(position).getContent());
			}else{
				// For type 2 the content is written here as well, so a recycled row never keeps
				// the text it showed before.
				holder.reportContent.setText(data.get(position).getContent());
			}
			
			if(Util.checkEmpty(data.get(position).getCreateTime())){
				// A result of 1 shows hour and minute through sdf1, 2 shows the fixed "yesterday"
				// label, and any other value shows month and day through sdf.
				int xx = Util.isYeaterday(new Date(data.get(position).getCreateTime()), null);
				if(xx == 1){
					holder.reportTime.setText(sdf1.format(data.get(position).getCreateTime()));
				}else if(xx == 2){
					holder.reportTime.setText("昨天");
				}else{
					holder.reportTime.setText(sdf.format(data.get(position).getCreateTime()));
				}
				
			}
			// Visibility is set in both branches because recycled rows would otherwise keep the
			// dot from an earlier message.
			if(data.get(position).getIsRead() == 1){
				holder.isRead.setVisibility(View.VISIBLE);
			}else{
				holder.isRead.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		/**
		 * Holds the row's text views after the first inflate so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			private TextView title;
			private TextView reportTime;
			private TextView reportContent;
			private TextView isRead;
		}
	}
}
