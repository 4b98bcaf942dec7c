/*
 * Shows a paged list of bonus entries of the list type held in `type` ("2" here), fetched from the
 * server by POST, and renders each one through the inner adapter. Loading starts in
 * `onActivityCreated`. Pulling to refresh reloads page 1, and reaching the last row asks for the
 * next page while `canLoadMore` holds. `dealWithResult` decodes and parses each reply, then either
 * replaces or extends `bonusListDtos`, which the adapter reads directly. The Volley queue is
 * created in `onCreateView` and stopped in `onDestroy`.
 */
package com.brinoto.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.JustifyTextView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.BonusListBean;
import com.brinoto.manage.bean.BonusListDto;
import com.brinoto.manage.bean.ResMsgNew;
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

public class FragmentRedPacketUsed extends BaseFragment {

	private RequestQueue queue;
	private RedPacketAdapter mRedPacketAdapter = null;
	private HealthXListView mPrtLv = null; // 下拉刷新
	private ListView xxListView; // lisview
	private View mEmptyView = null;
	/**
	 * One-based page number sent as pageNumber: reset to 1 by a pull refresh and raised by one
	 * each time the last row becomes visible.
	 */
	private int mCurPage = 1;
	/**
	 * Sent as pageSize, while `dealWithResult` compares against the literal 20 to decide whether
	 * more pages may follow.
	 */
	private int mPageSize = 20;
	private List<BonusListDto> bonusListDtos = new ArrayList<BonusListDto>();
	/**
	 * Cleared only when a reply brings zero rows and set again when a reply brings 20 or more;
	 * while false, scrolling to the end shows a toast instead of loading.
	 */
	private boolean canLoadMore = true;
	/** Bonus list type: "0" unused, "1" out of date, "2" used. */
	protected String type = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_red_packet, null);
		// The queue must exist before `onActivityCreated` calls `loadOutDate`, which adds the
		// first request to it.
		queue = Volley.newRequestQueue(getActivity());
		return view;
	}

	@Override
	public void onDestroy() {
		if (queue != null) {
			// Stopping the queue halts its dispatchers, so queued requests are not sent once the
			// fragment is gone.
			queue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initComponent();
		initListener();
		// Views and listeners are set up first because the request callbacks use `mPrtLv`,
		// `mEmptyView` and the adapter.
		loadOutDate();
	}

	private void initComponent() { // 初始化控件
		View view = getView();
		mPrtLv = (HealthXListView) view.findViewById(R.id.lv);
		mEmptyView = view.findViewById(R.id.list_empty);
		xxListView = mPrtLv.getRefreshableView();
		mRedPacketAdapter = new RedPacketAdapter();
		mPrtLv.setAdapter(mRedPacketAdapter);

	}

	private void initListener() { // 刷新相关

		mPrtLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes `dealWithResult` clear the old rows before adding the
				// new ones.
				mCurPage = 1;
				loadOutDate();
			}
		});
		mPrtLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() { // 上拉加载更多
				try {
					if (canLoadMore) {
						// The page is raised before the request goes out, and `getParamsNew` reads
						// `mCurPage` when the request is sent.
						mCurPage++;
						loadOutDate();
					} else {
						showToast("没有更多数据了");
					}
				} catch (Exception e) {
				}
			}
		});
		xxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	/**
	 * The body is empty, so a change of visibility starts no load; loading comes only from
	 * `onActivityCreated` and the list listeners.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

	}

	public void loadOutDate() { // 加载数据
		try {
			// The progress dialog opened here is closed in the success path, the error path and
			// the catch below.
			initDailog();
			String url = Constant.URL_MAIN + "/api/bonus/getBonusList";
			StringZipRequest request = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							mPrtLv.onRefreshComplete();
						}
					}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);

					params.put("type", type);
					params.put("pageSize", "" + mPageSize);
					params.put("pageNumber", "" + mCurPage);
					return createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			mPrtLv.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithResult(String response) {
		try {
			// The reply is URL-encoded, so it is decoded as UTF-8 before Gson parses it.
			String s = URLDecoder.decode(response, "utf-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null) {
				// Only the head state "0000" counts as success; any other state shows the server's
				// message.
				if (rm.getHead().getState().equals("0000")) {
					if (Util.checkEmpty(rm.getBody())) {
						mPrtLv.onRefreshComplete();
						// The body is generic, so it is written back to JSON and parsed again as a
						// `BonusListBean` to get typed rows.
						BonusListBean myBonusListBean = gson.fromJson(gson
								.toJson(rm.getBody()), BonusListBean.class);
						List<BonusListDto> tempList = myBonusListBean.getList();
						
						if (mCurPage == 1)
							bonusListDtos.clear();;
						// With a page of 20 rows, more pages stay allowed; with 0 rows, the check
						// below blocks further loads; with 1 to 19 rows, `canLoadMore` keeps its
						// previous value.
						if(tempList.size() >=20)
							canLoadMore = true;
						bonusListDtos.addAll(tempList);
						if (mRedPacketAdapter != null)
							mRedPacketAdapter.notifyDataSetChanged();
						// The empty view depends on the whole accumulated list, not on the size of
						// this page.
						if (bonusListDtos.size() == 0)
							mEmptyView.setVisibility(View.VISIBLE);
						else
							mEmptyView.setVisibility(View.GONE);
						
						if(tempList.size() == 0)
							canLoadMore = false;
						
						
					} else {
						showToast(rm.getHead().getMsg());
					}
				} else {
					showToast(rm.getHead().getMsg());
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// The finally block runs after every outcome, so the dialog is closed and the pull
			// gesture is ended even on success or parse failure.
			dismissDialog();
			mPrtLv.onRefreshComplete();
		}

	}


	/**
	 * Reads the fragment's `bonusListDtos` directly, so `notifyDataSetChanged` must follow any
	 * change to that list.
	 */
	private class RedPacketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bonusListDtos == null ? 0 : bonusListDtos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(getActivity(),
						R.layout.item_red_packet, null);
			TextView tvFaceValue = ViewHolderQGZ.getItem(convertView,
					R.id.tv_face_value);
			TextView tvUnit = ViewHolderQGZ.getItem(convertView,
					R.id.tv_red_packdet_type);
			TextView tvTitle = ViewHolderQGZ.getItem(convertView,
					R.id.tv_title);
			TextView tvDesc = ViewHolderQGZ.getItem(convertView,
					R.id.tv_describe);
			TextView tvDeadDay = ViewHolderQGZ.getItem(convertView,
					R.id.tv_deadline);
			JustifyTextView tvBonusExplain = ViewHolderQGZ.getItem(convertView, R.id.tv_use_rual);
			tvFaceValue.setIncludeFontPadding(false);
			
			View divier = ViewHolderQGZ.getItem(convertView, R.id.divier);
			// The divider is hidden under the last row only; a reused view gets it shown again for
			// any other position.
			if (position == getCount() - 1)
				divier.setVisibility(View.GONE);
			else
				divier.setVisibility(View.VISIBLE);

			View layRedPacket = ViewHolderQGZ.getItem(convertView,
					R.id.bg_red_packet);
			// Every row gets the same background, whatever its content.
			layRedPacket
					.setBackgroundResource(R.drawable.bg_red_packet_unused);

			BonusListDto bonusBean = bonusListDtos.get(position);
			tvFaceValue.setText("" + bonusBean.getBonusValue());
			// A unit of "0" shows 积分 and anything else shows RMB; a null unit becomes the string
			// "null" and therefore shows RMB.
			tvUnit.setText(("" + bonusBean.getUnit()).equals("0") ? "积分" : "RMB");
			tvDeadDay.setText(bonusBean.getDeadline());
			tvTitle.setText(bonusBean.getBonusName());
			tvDesc.setText(bonusBean.getBonusExplain());
			// Both amount texts are joined on two lines in the justified view.
			tvBonusExplain.setText(bonusBean.getAmountDesc()+"\n"+bonusBean.getAmountDescUse());
			tvTitle.setTextColor(getResources().getColor(R.color.health_text_color));
			tvDesc.setTextColor(getResources().getColor(R.color.health_text_color));
			tvDeadDay.setTextColor(getResources().getColor(R.color.health_text_color));

			return convertView;
		}


	}


}
