/*
 * Shows one broadcast message with its title, sender, time and content. If the launching intent
 * carries a SystemBean with a non-empty title, that bean is shown directly. Otherwise the detail
 * is fetched by msgId, URL-decoded, and parsed into the same bean field before setData fills the
 * views. The title bar text comes from the intent's "title" extra.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SystemBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class HealthMailDetail extends BaseActivity   {
	/**
	 * Sent as broadcastId; it comes from the intent, or from the bean's broadcastId when the bean
	 * is used.
	 */
	private String msgId;
	public RequestQueue mQueue = null;
    private TextView txtTitle;
    private TextView txtName;
    private TextView txtTime;
    private TextView txtContent;
    private TextView txtNameTitle;
	private SystemBean bean;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.health_mail_detail);
		Intent intent=getIntent();
		initTitleBar(intent.getStringExtra("title") ,"84");
		msgId=intent.getStringExtra("msgId");
		bean=(SystemBean)intent.getSerializableExtra("bean");		
		initViews();
		mQueue = Volley.newRequestQueue(this);
		// This branch runs after mQueue is created, so loadMyData can enqueue its request.
		if(bean!=null&&Util.checkEmpty(bean.getTitle())){
		  msgId=""+bean.getBroadcastId();
		   setData();
		}
		else{
			loadMyData();
		}	
		
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initViews() {
		txtTitle = (TextView)findViewById(R.id.report_title);
		txtName = (TextView)findViewById(R.id.report_name);
		txtTime = (TextView)findViewById(R.id.report_time);
		txtContent = (TextView)findViewById(R.id.report_content);
		txtNameTitle = (TextView)findViewById(R.id.report_name_title);
	}
	
	 public void setData(){
    	
    	txtContent.setText(bean.getContent());
    	// createTime is treated as epoch milliseconds and formatted in the device's default locale
    	// as yyyy-MM-dd HH:mm.
    	txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault()).format(new Date(bean.getCreateTime())));
    	txtTitle.setText("题目："+bean.getTitle());
    	txtName.setText(bean.getCreateUserName());
    }
	 /**
	  * A network error only shows a toast, and the views stay empty.
	  */
	 public void loadMyData(){
	    	try {
	    		String urls = Constant.URL_MAIN + "/api/broadcast/getBroadcastDetail";
	    		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, urls, new Response.Listener<String>() {
	    			@Override
	    			public void onResponse(String response) {
	    				dealWithOp(response);
	    			}
	    		}, new Response.ErrorListener() {
	    			@Override
	    			public void onErrorResponse(VolleyError error) {
	    				showToast("加载数据失败,请检查网络后重试!");
	    			}
	    		}){
	    			@Override
	    			protected String getParamsNew() {
	    				Map<String, String> params=new LinkedHashMap<String, String>(1);
	    				params.put("broadcastId", msgId);
	    				return StringZipRequest.createParam(params);
	    			}
	    		};
	    		mQueue.add(postRequest);
				} catch (Exception e) {
				}
			
			}
	    
	    /**
	     * The body is serialized back to JSON and parsed as SystemBean so its fields can be read.
	     * A missing body or head, or any parse error, leaves the views unchanged and shows nothing
	     * to the user.
	     */
	    public void dealWithOp(String response){
	    	try {
	    		Gson gson=new Gson();
	    		String UTF8=URLDecoder.decode(response, "UTF-8");
	    		ResMsgNew rm=gson.fromJson(UTF8, ResMsgNew.class);
	    		if(rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())){
	    			bean=gson.fromJson(gson.toJson(rm.getBody()), SystemBean.class);
	    			setData();
	    			return ;	    			
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
}
