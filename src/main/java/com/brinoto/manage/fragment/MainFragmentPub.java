/*
 * Shows a list of reports fetched from the server as a grid inside the header of a pull-to-refresh
 * list, with a banner image above the grid. The views are built in onActivityCreated, and onResume
 * and onHiddenChanged call refresh, which loads only when forced or when no reports are held yet.
 * loadHealthReport sends a request through the fragment's Volley queue, guarded by the shared
 * isRunning flag, and hands the response to dealwithOp. dealwithOp parses the response, replaces
 * the data field and switches between the grid and the empty view. MyAdapter reads the data field
 * on every call, so replacing it and notifying the adapter is enough to redraw the grid.
 */
package com.brinoto.manage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.brinoto.elder.widget.MyGridView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.ReportBean;
import com.brinoto.manage.bean.ReportValueBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainFragmentPub extends BaseFragment{
	private RelativeLayout listEmpty;
	private View headView;
	private MyGridView mGridView;
	private HealthSmartImageView topImg;
	/**
	 * Reports shown in the grid; dealwithOp replaces the whole list rather than adding to it, and
	 * it may become null when the server sends no data.
	 */
	private  List<ReportValueBean> data=new ArrayList<ReportValueBean>();
	private MyAdapter adapter;
	private boolean isFirst=true;
    private HealthXListView xLeaveMsgView;
    private ListView leaveMsgView;
    /**
     * True while a report request is in flight, so pull-to-refresh and refresh cannot start a
     * second request.
     */
    private boolean isRunning=false;
    /**
     * Last value passed to onHiddenChanged; onResume skips reloading while the fragment is hidden.
     */
    private boolean hidden;
	public RequestQueue mQueue=null;//请求队列

	public static MainFragmentPub newInstance(){
		MainFragmentPub f = new MainFragmentPub();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is created once per fragment and stopped in onDestroy, so requests are not
		// delivered after the fragment is gone.
		mQueue = Volley.newRequestQueue(getActivity());
		sendLogInfo("24");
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
		return inflater.inflate(R.layout.fragment_pub, container,false);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here rather than in onCreateView because it calls getView(), which is only
		// set once onCreateView has returned.
		initView();
	}
	
	public void initView(){
		xLeaveMsgView=(HealthXListView)getView().findViewById(R.id.msgList);
		leaveMsgView=xLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull during a running request just closes the refresh indicator, because
                // loadHealthReport would return at once without doing so.
                if(isRunning)
            	{
            		xLeaveMsgView.onRefreshComplete();
            	}else{
                    isFirst=true;
                    loadHealthReport(false);
            	}
			}
		});
		View footView2 = View.inflate(getActivity(), R.layout.layout_home_foot, null);
		leaveMsgView.addFooterView(footView2);
		// The list itself shows one fixed footer row; the reports live in the grid inside the
		// header view added below.
		leaveMsgView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				return LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_foot, parent, false);
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 1;
			}
		});
		headView=View.inflate(getActivity(), R.layout.fragment_pub_head, null);
		leaveMsgView.addHeaderView(headView);
		// initHeader must run before the adapter is created, because it is what assigns mGridView.
		initHeader();
		adapter = new MyAdapter(getActivity());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The position indexes the data field directly, which matches what MyAdapter shows
				// because both read the same list.
				startActivity(new Intent(getActivity(), AnnouncementDetail.class).putExtra("title",data.get(position).getName()).putExtra("url",data.get(position).getUrl()));
			onStartAnim(getActivity());
			}
		});
	}
	
	private void initHeader(){
		mGridView=(MyGridView)headView.findViewById(R.id.gridview);
		topImg=(HealthSmartImageView)headView.findViewById(R.id.image_icon);
		listEmpty = (RelativeLayout) headView.findViewById(R.id.list_empty);
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topImg.getLayoutParams();
		param.width=Util.getScreenWidth(getActivity());
		// The banner keeps a fixed ratio to the screen width, for example 1080 px wide gives
		// (int)(1080*0.45) = 486 px high.
		param.height=(int)(Util.getScreenWidth(getActivity())*0.45f);
		topImg.setLayoutParams(param);
		
		// Until a response arrives, the empty view is shown in place of the grid.
		listEmpty.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
	}
	
	public void loadHealthReport(boolean showAnim) {
		  try{
			  if(isRunning)
				  return;
			  isRunning=true;
			  if(showAnim){
				  // The loading dialog is only shown if no response has arrived within 30 ms; both
				  // response paths remove this message, so fast replies show no dialog.
				  mHandler.sendEmptyMessageDelayed(2, 30);
			  }
			  String baseUrl=Constant.URL_MAIN+"/api/medical/get_report_list";
			  StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, baseUrl,
                      new Response.Listener<String>() {
                          @Override
                          public void onResponse(String response) {
                          	xLeaveMsgView.post(new Runnable() {
								
								@Override
								public void run() {
									xLeaveMsgView.onRefreshComplete();
								}
							});
                          	// isRunning is cleared before the response is parsed, so a new request
                          	// may be started from here on.
                          	isRunning=false;
                              mHandler.removeMessages(2);
                              dismissDialog();
                              dealwithOp(response);
                          }
                      }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                      mHandler.removeMessages(2);
                      dismissDialog();
                      xLeaveMsgView.onRefreshComplete();
                      // On failure, reports loaded earlier stay on screen; the empty view only
                      // appears when there is nothing to show.
                      if((data==null || data.size()<1)){
                      	listEmpty.setVisibility(View.VISIBLE);
                      	mGridView.setVisibility(View.GONE);
                      }
                      isRunning=false;
                      showToast("无有效网络连接,请确认后重试!");
                  }
              }){
          		@Override
          		protected String getParamsNew() {
          			// The request body is built from an empty parameter map.
          			Map<String, Object> params = new LinkedHashMap<String, Object>();
          			return StringZipRequest.createParam2(params);
          		}
          	};
            mQueue.add(postRequest);
		  }catch(Exception e){
			  isRunning=false;
			  mHandler.removeMessages(2);
			  dismissDialog();
			  xLeaveMsgView.onRefreshComplete();
			  showToast("无有效网络连接,请确认后重试!");
		  }finally {
			  // This runs once the request has been queued or has failed, not when the reply
			  // arrives.
			  xLeaveMsgView.post(new Runnable() {
					
					@Override
					public void run() {
						xLeaveMsgView.onRefreshComplete();
					}
				});
				dismissDialog();
		  }
	}
	public void dealwithOp(String response){
		try{
			// The response body is URL-decoded as UTF-8 before it is parsed as JSON.
			String s=URLDecoder.decode(response,"UTF-8");
		    Gson gson=new Gson();
			ResMsgNew rm=gson.fromJson(s, ResMsgNew.class);
			// Only a head state of "0000" counts as success; a missing head or state throws and
			// lands in the catch below.
			if(rm.getHead().getState().equals("0000")){
				// The body is turned back into JSON and parsed again, which converts Gson's
				// generic body object into a typed ReportBean.
				ReportBean homeResMsg=gson.fromJson(gson.toJson(rm.getBody()), ReportBean.class);
				if(homeResMsg!=null){
					int width=Util.getScreenWidth(getActivity());
					int height=(int)(width*0.45f);
					topImg.setImageUrl(homeResMsg.getTitpic(), height, 1);
					data=homeResMsg.getData();
					if((data==null || data.size()<1)){
					  	listEmpty.setVisibility(View.VISIBLE);
					  	mGridView.setVisibility(View.GONE);
					}else{
						// notifyDataSetChanged is enough here because MyAdapter reads the data
						// field, which was just replaced.
						adapter.notifyDataSetChanged();
					  	listEmpty.setVisibility(View.GONE);
					  	mGridView.setVisibility(View.VISIBLE);
					}
				}else{
					listEmpty.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}	
			}else{
				// A non-"0000" state hides the grid and shows the empty view.
				listEmpty.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				showToast("获取数据失败");
			}
		}catch(Exception e){
			listEmpty.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 1 starts a load with the delayed dialog, 2 shows the dialog, and 10 swaps in
			// a new MyAdapter on the list.
			switch(msg.what){
			case 1:
				loadHealthReport(true);
				break;
			case 2:
				initDailog();
				break;
			case 10:
				if(adapter!=null){
					adapter=new MyAdapter(getActivity());
					leaveMsgView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				listEmpty.setVisibility(View.GONE);
				xLeaveMsgView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	class MyAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows nothing instead of failing.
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
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.fragment_pub_item,parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.report_title);
				holder.time = (TextView) convertView.findViewById(R.id.report_time);
				holder.icon = (HealthSmartImageView) convertView.findViewById(R.id.report_img);
				holder.report=(RelativeLayout)convertView.findViewById(R.id.report);
				
				// Each cell is half the screen width less the margin from dip2px, with a fixed
				// height ratio; for example 1080 px wide with a 60 px margin gives 480 wide and
				// (int)(480*1.1339285) = 544 high.
				int width=Util.getScreenWidth(getActivity())/2-Util.dip2px(getActivity(), 20);
				int height=(int)(width*1.1339285f);
				RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) holder.report.getLayoutParams();
				param.width=width;
				param.height=height;
				holder.report.setLayoutParams(param);
				// The size is set only when a new cell view is inflated; recycled views keep the
				// size they already have.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(data.get(position).getName());
			// getMeasureTime is used as epoch milliseconds and shown as year/month/day.
			holder.time.setText(Util.dateToString(new Date(data.get(position).getMeasureTime()), "yyyy/MM/dd"));
			holder.icon.setImageUrl(data.get(position).getSmallpic());
			return convertView;
		}

		public class ViewHolder {
			private TextView title;
			private TextView time;
			private HealthSmartImageView icon;
			private RelativeLayout report;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden=hidden;
		// Showing the fragment again triggers a reload only if no reports are held yet, because
		// refresh is called with force false.
		if(!hidden){
			refresh(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!hidden){
			refresh(false);
		}
	}

	public void refresh(boolean force){
		try{
			CommonUtil.changeTran(getActivity(), 0);
			// With force false, a fragment that already holds reports is not reloaded;
			// pull-to-refresh is then the way to fetch new data.
			if(force || data==null || data.size()<1){
				// The load is posted to the UI thread because it touches views and the Handler.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadHealthReport(true);
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
