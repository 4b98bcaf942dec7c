/*
 * Shows the current user's bound agent in a one-row list and lets the user bind a new agent by
 * mobile number. Each onResume either binds the number left in CaptureActivity.resultUser or, when
 * none is present, fetches the current agent; a successful bind then triggers the same fetch. Both
 * requests go through the Volley queue created in onCreate, and their callbacks clear isLoading so
 * the delayed loading dialog is skipped once a response has arrived. dealwithOp stores the fetched
 * agent in agentBean, which MyAdapter reads when drawing its row.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.AgentBean;
import com.brinoto.manage.bean.AgentBeans;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.login.AgentBind;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class BindAgentList extends BaseActivity{
	private RequestQueue mQueue;
	private ListView listView;
	private Button bind;
	private MyAdapter adapter;
	/**
	 * True from onResume until a request callback runs; the delayed task posted in onResume checks
	 * it before opening the loading dialog.
	 */
	private boolean isLoading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_agent);
        mQueue = Volley.newRequestQueue(this);
		initTitleBar("代理人绑定","16");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers so requests still queued are not processed
		// after the activity is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		bind=(Button)findViewById(R.id.bind);
		listView=(ListView)findViewById(R.id.listview);
		// The scanner button is hidden but still wired: tapping it opens CaptureActivity with the
		// extras below, and onResume then checks CaptureActivity.resultUser.
		btnRight.setVisibility(View.GONE);
		btnRight.setBackgroundResource(R.drawable.scanner);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BindAgentList.this,CaptureActivity.class).putExtra("type", 4).putExtra("islogin", 1).putExtra("flag", "3"));
				onStartAnim(BindAgentList.this);
			}
		});
	}

	public void changeAgent(View v){
		startActivity(new Intent(this,AgentBind.class));
		onStartAnim(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLoading = true;
		// Waits 20 ms and shows the dialog only if no callback has cleared isLoading by then, so a
		// fast response never shows the dialog.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLoading) {
					initDailog();
				}
			}
		}, 20);
		// A non-empty CaptureActivity.resultUser is treated as a mobile number to bind; clearing
		// it afterwards makes the next resume fall through to loadData instead of binding the same
		// number again.
		if(Util.checkEmpty(CaptureActivity.resultUser)){
			bindAgent(CaptureActivity.resultUser);
			CaptureActivity.resultUser = null;
		}else{
			loadData();
		}
	}
	/**
	 * Posts the given mobile number to the bind endpoint; a reply goes to dealwithAgent, while a
	 * network error or an exception while building the request shows a connection toast.
	 */
	public void bindAgent(final String mobile) {
		try {
			String url = Constant.URL_MAIN + "/api/agent/bind_account_agent";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							isLoading = false;
							dismissDialog();
							dealwithAgent(mobile,response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isLoading = false;
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							1);
					params.put("mobile",mobile);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			isLoading = false;
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}finally{
			dismissDialog();
		}
	}
	/**
	 * Decodes the URL-encoded reply and parses it as ResMsgNew; head state "0000" reloads the
	 * agent via loadData so the list shows the newly bound agent, any other state shows the
	 * server's message, and a parse failure shows a generic error toast.
	 */
	public void dealwithAgent(String mobile,String response){
		try {
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				loadData();
			}else{
				showToast(rm.getHead().getMsg());
			}
		}catch (Exception e){
			showToast("获取数据失败,请检查网络连接!");
		}

	}
	/**
	 * Creates the adapter on the first successful load and only notifies it afterwards, so later
	 * loads redraw the same row from the updated agentBean.
	 */
	public void setAdapter(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter=new MyAdapter();
			listView.setAdapter(adapter);
		}
	}
	/**
	 * Fetches the agent bound to the logged-in user's phone number; the parameters are built when
	 * Volley asks for them, so Constant.getUserBean() must hold a user by then.
	 */
	private void loadData() {
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/agent/get_my_agent", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				isLoading = false;
				dismissDialog();
				dealwithOp(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
				dismissDialog();
				showToast("获取数据失败,请检查网络连接!");
			}
		}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
					params.put("mobile",Constant.getUserBean().getMobile_phone());
				System.out.println("Constant.getMobile_phone::"+Constant.getUserBean().getMobile_phone());
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	protected void dealwithOp(String response) {
		try {
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			// Only a reply with both head and body present is handled; agentBean is replaced
			// before the state check, so it changes even when the state is not "0000", though the
			// list is refreshed only on "0000".
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				AgentBeans agentBeans=gson.fromJson(gson.toJson(rm.getBody()),AgentBeans.class);
				agentBean=agentBeans.getEntity();
				// On "0000" the button reads "更换代理人" (change agent) and the row is refreshed;
				// otherwise it reads "添加代理人" (add agent) and the server message is shown.
				if (rm.getHead().getState().equals("0000")) {
					bind.setVisibility(View.VISIBLE);
					bind.setText("更换代理人");
					setAdapter();
				}else{
					bind.setVisibility(View.VISIBLE);
					bind.setText("添加代理人");
					showToast(rm.getHead().getMsg());
				}
			}
		}catch (Exception e){
			 showToast("获取数据失败,请检查网络连接!");
		}finally {
			dismissDialog();
		}
	}
	private AgentBean agentBean;
	/**
	 * Always reports exactly one row, whether or not an agent has been loaded; getItem and
	 * getItemId return fixed placeholders.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 1;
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
			// The row is inflated once and convertView is reused afterwards; its child views are
			// looked up through ViewHolderQGZ.
			if(convertView==null){
				convertView=View.inflate(BindAgentList.this, R.layout.item_bind_agent, null);
			}
			HealthSmartCircleImageView icon=ViewHolderQGZ.getItem(convertView, R.id.item_pic);
			TextView name=ViewHolderQGZ.getItem(convertView, R.id.item_name);
			TextView number=ViewHolderQGZ.getItem(convertView, R.id.item_product);
			// With no agent loaded, the row keeps whatever the layout or an earlier draw put in
			// these views.
			if(Util.checkEmpty(agentBean)) {
				icon.setImageUrl(agentBean.getPictureUrl(),50, 50, 1);
				name.setText(agentBean.getName());
				number.setText("手机号：" + agentBean.getMobile());
			}
			return convertView;
		}
		
	}
}
