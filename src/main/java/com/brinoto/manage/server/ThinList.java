/*
 * Shows three fixed slimming phases, each with a list of weekly entries fetched from the server,
 * and opens a detail screen for weeks that have started. onCreate registers a receiver that closes
 * this screen on a broadcast, builds the three phase holders, and then posts one Volley request.
 * The response fills each holder's list, and the adapter renders each phase as a row with its
 * weeks inflated into a nested LinearLayout. The `data` list is shared by the response handler and
 * the adapter, and onDestroy unregisters the receiver and stops the queue.
 */
package com.brinoto.manage.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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
import com.brinoto.manage.bean.ReduceListResponse;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.ThinTitleBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThinList extends BaseActivity {

	private RequestQueue queue;

	private HealthXListView xxLeaveMsgView;

	private MyAdapter adapter;
	List<ThinTitleBean> data = new ArrayList<ThinTitleBean>();

	private RelativeLayout listEmpty;
	/**
	 * Copied from the launching intent's "from" extra and passed on unchanged to every ThinDetail
	 * opened from a week row.
	 */
	boolean from = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_list_thin);
		initTitleBar("享瘦派", "19");
		queue = Volley.newRequestQueue(this);
		from = getIntent().getBooleanExtra("from", false);
		registerWx();
		// Order matters: initData must fill the three holders that dealWithData indexes at 0, 1
		// and 2 before initView starts the request.
		initData();
		initView();
	}

	private void initData() {
		data.add(new ThinTitleBean(R.drawable.thin_time1, "准备期"));
		data.add(new ThinTitleBean(R.drawable.thin_time2, "强化期"));
		data.add(new ThinTitleBean(R.drawable.thin_time3, "巩固期"));
	}

	private void initView() {
		xxLeaveMsgView = (HealthXListView) findViewById(R.id.listview);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);
		xxLeaveMsgView = (HealthXListView) findViewById(R.id.listview);
		// Pull-to-refresh is off, so the list is loaded only once here; the callbacks still call
		// onRefreshComplete.
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.DISABLED);
		loadData();
	}

	private void loadData() {
		// The dialog shown here is dismissed by the error listener, by the catch below, or by the
		// finally block in dealWithData.
		initDailog();
		try {
			String url = Constant.URL_MAIN + "/api/reduce/get_reduce_list";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							xxLeaveMsgView.onRefreshComplete();
							dealWithData(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							xxLeaveMsgView.onRefreshComplete();
							showToast("网络出现异常，请检查网络后重试!");

						}

					}) {

				@Override
				protected String getParamsNew() throws AuthFailureError {
					// The request posts an empty parameter map, which StringZipRequest.createParam
					// turns into the request body.
					Map<String, String> params = new LinkedHashMap<String, String>(
							0);
					return StringZipRequest.createParam(params);
				}

			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			xxLeaveMsgView.onRefreshComplete();
		}

	}

	private void dealWithData(String response) {
		try {
			// The raw response is URL-decoded as UTF-8 before Gson parses it into the ResMsgNew
			// envelope.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {

				// The body is serialized back to JSON and parsed again so that its loose structure
				// becomes a typed ReduceListResponse.
				ReduceListResponse bean = gson.fromJson(
						gson.toJson(rm.getBody()), ReduceListResponse.class);
				// State "0000" is success; the phase lists are appended to, the adapter is created
				// on the first success, and later it is only notified.
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					data.get(0).getList().addAll(bean.getPreparation_list());
					data.get(1).getList().addAll(bean.getStrengthening_list());
					data.get(2).getList().addAll(bean.getConsolidation_list());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new MyAdapter();
						xxLeaveMsgView.setAdapter(adapter);
					}
				} else {
					xxLeaveMsgView.setVisibility(View.GONE);
					showToast(rm.getHead().getMsg());
				}
			} else {
				// When rm itself is null, getHead throws here and the catch shows the generic
				// failure toast instead.
				xxLeaveMsgView.setVisibility(View.GONE);
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
			xxLeaveMsgView.setVisibility(View.GONE);
			xxLeaveMsgView.onRefreshComplete();
			showToast("获取数据失败,请检查网络连接!");
		}

		finally {
			// Runs on every path, so the dialog is also dismissed after a successful load.
			xxLeaveMsgView.onRefreshComplete();
			dismissDialog();
		}
	}

	private void initContainer(LinearLayout llContainer,
			final ThinTitleBean bean) {
		// getView may hand over a recycled row that holds another phase's weeks, so the container
		// is cleared before rows are added.
		llContainer.removeAllViews();
		for (int i = 0; i < bean.getList().size(); i++) {
			View childView = View.inflate(this, R.layout.item_thin_child, null);
			TextView thinWeek = (TextView) childView
					.findViewById(R.id.thin_child_title);
			final TextView thinState = (TextView) childView
					.findViewById(R.id.thin_child_state);
			RelativeLayout thinParent = (RelativeLayout) childView
					.findViewById(R.id.rl_item);
			View line = (View) childView.findViewById(R.id.item_line);
			// Hides the divider only under the last week of the phase.
			if (i == bean.getList().size() - 1) {
				line.setVisibility(View.GONE);
			} else {
				line.setVisibility(View.VISIBLE);

			}
			// Labels are built for the whole list on each pass; entry i gets "第(i+1)周", so the
			// third entry reads 第3周.
			List<String> weekName = getWeekName(bean.getList());
			thinWeek.setText(weekName.get(i));
			String item = (String) bean.getList().get(i);
			// Entries have the form "id,state". A blank entry, or one without a comma, falls back
			// to "1,0", which means id 1, not started.
			if (!Util.checkEmpty(item) || !item.contains(",")) {
				item = "1,0";
			}
			// The -1 limit keeps empty trailing fields: "57,2" gives ["57","2"] and shows as
			// completed, while "57," gives ["57",""], which matches no state branch.
			final String[] itemArray = item.split(",", -1);

			// State 0 is grey "未开始", 1 is green "进行中" and 2 is yellow "已完成"; any other value
			// leaves the inflated default look.
			if (itemArray[1].equals("0")) {
				thinState.setBackgroundResource(R.drawable.thin_shape_black);
				thinState.setTextColor(Color.parseColor("#cccccc"));
				thinState.setText("未开始");
			} else if (itemArray[1].equals("1")) {
				thinState.setBackgroundResource(R.drawable.thin_shape_green);
				thinState.setTextColor(Color.parseColor("#ffffff"));
				thinState.setText("进行中");
			} else if (itemArray[1].equals("2")) {
				thinState.setBackgroundResource(R.drawable.thin_shape_yellow_bg);
				thinState.setTextColor(Color.parseColor("#ffb525"));
				thinState.setText("已完成");
			}
			thinParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Not-started weeks ignore taps; other weeks broadcast the ThinDetail action
					// and then open ThinDetail with the week id and the from flag.
					if (!itemArray[1].equals("0")) {
						sendBroadcast(new Intent(
								"com.brinoto.manage.server.ThinDetail"));
						Intent intent = new Intent(ThinList.this,
								ThinDetail.class);
						intent.putExtra("id", itemArray[0]);
						intent.putExtra("from", from);
						startActivity(intent);
						onStartAnim(ThinList.this);
					}
				}
			});
			llContainer.addView(childView);
		}
	}

	private List<String> getWeekName(List<String> list) {
		List<String> weekNameList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			weekNameList.add("第" + (i + 1) + "周");
		}
		return weekNameList;
	}

	/**
	 * Always shows one row per phase holder, so there are three rows, even when a phase has no
	 * weeks.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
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
				convertView = View.inflate(ThinList.this,
						R.layout.item_thin_list, null);
			}
			ImageView titleIcon = (ImageView) ViewHolderQGZ.getItem(convertView,
					R.id.title_icon);
			TextView title = (TextView) ViewHolderQGZ.getItem(convertView, R.id.title);
			LinearLayout llContainer = (LinearLayout) ViewHolderQGZ.getItem(convertView,
					R.id.ll_container);
			LinearLayout llHeader = (LinearLayout) ViewHolderQGZ.getItem(convertView,
					R.id.ll_header);
			View height = ViewHolderQGZ.getItem(convertView, R.id.height);
			ThinTitleBean thinTitleBean = data.get(position);
			// A phase with no weeks keeps its row but hides its header and spacer.
			if (thinTitleBean.getList().size() == 0) {
				llHeader.setVisibility(View.GONE);
				height.setVisibility(View.GONE);
			} else {
				llHeader.setVisibility(View.VISIBLE);
				height.setVisibility(View.VISIBLE);

			}
			initContainer(llContainer, thinTitleBean);
			titleIcon.setImageResource(thinTitleBean.getResId());
			title.setText(thinTitleBean.getTitle());
			return convertView;
		}

	}

	@Override
	public void onBackAction() {

		sendBroadcast(new Intent("com.brinoto.manage.server.ThinDetail"));
		startActivity(new Intent(this, ThinDetail.class));
		onStartAnim(this);
		finish();

	}

	private MyReceiver receiver;

	/**
	 * On the ThinList action it unregisters itself and finishes the activity, ignoring any
	 * exception.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unRegWx();
				finish();
			} catch (Exception e) {

			}
		}
	}

	// 接受删除自己广播
	public void registerWx() {
		try {
			// Any earlier registration is removed first, so repeated calls never leave two
			// receivers; the filter priority is 1000.
			unRegWx();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.setPriority(1000);
			intentFilter.addAction("com.brinoto.manage.server.ThinList");
			receiver = new MyReceiver();
			this.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no receiver exists. The IllegalArgumentException from unregistering twice,
	 * as happens in onDestroy after the receiver has already fired, is swallowed.
	 */
	public void unRegWx() {
		try {
			if (receiver != null) {
				this.unregisterReceiver(receiver);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		unRegWx();
		if (queue != null) {
			// Stopping the queue halts dispatch of requests that are still pending, so no response
			// arrives after the screen is gone.
			queue.stop();
		}
		super.onDestroy();
	}
}
