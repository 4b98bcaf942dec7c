/*
 * Shows another user's profile and lets the viewer send a friend request or remove the friendship.
 * onCreate reads the target id, registers a receiver, wires the views and starts loadData, whose
 * response dealWithOp parses to fill the screen and set the action button's label. The button's
 * label decides the action on click: a label containing the delete text leads to changeRelation,
 * any other label leads to addFriend. A successful removal broadcasts the same action this screen
 * listens for, so every open instance registered for it finishes.
 */
package com.brinoto.manage.adver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.LoginInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class FriendBasicInfo extends BaseActivity {
	private TextView userName;
	private TextView age;
	private TextView sex;
	private TextView group;
	private TextView total_step;
	private TextView ac_code;
	private LinearLayout ll_number;
	private Button exoert_edit;
	private Button exoert_agree;
	private HealthSmartCircleImageView item_name_pic;
	private ImageView item_top_level;
	private RequestQueue mQueue;
	/**
	 * Id of the profile being shown, read from the "userId" extra; it is sent to both the profile
	 * and the friend endpoints.
	 */
	private String doctorId="";
	private String nickName = "";
	/**
	 * Read from the "fromplace" extra: 1 hides the friend button, and any value other than 0
	 * leaves the id out of the profile request.
	 */
	private int fromPlace=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		initTitleBar("个人信息", "");
		Intent intent = getIntent();
		doctorId = intent.getStringExtra("userId");
		fromPlace=intent.getIntExtra("fromplace",0);
		mQueue = Volley.newRequestQueue(this);
		IntentFilter filter1 = new IntentFilter();
		// The filter listens for the same action that changeRelation broadcasts after a removal,
		// so the receiver closes this screen as well.
		filter1.setPriority(1000);
		filter1.addAction("com.brinoto.manage.advser.HealthAdviserCommon");
		receiver = new MyReceiver();
		registerReceiver(receiver, filter1);
		initView();
		loadData();

	}

	public void initView() {
		item_name_pic = (HealthSmartCircleImageView) findViewById(R.id.item_name_pic);
		item_top_level=(ImageView) findViewById(R.id.item_top_level);
		userName = (TextView) findViewById(R.id.exoert_name);
		sex = (TextView) findViewById(R.id.person_sex);
		age = (TextView) findViewById(R.id.person_age);
		group = (TextView) findViewById(R.id.tv_group);
		total_step = (TextView) findViewById(R.id.step_total);
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		ac_code = (TextView) findViewById(R.id.ac_code);
		exoert_edit = (Button) findViewById(R.id.exoert_edit);
		exoert_agree = (Button) findViewById(R.id.exoert_agree);
		ll_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Only when fromPlace is 1 is the friend button hidden; every other value shows it.
		if(fromPlace==1){
			exoert_agree.setVisibility(View.GONE);
		}else{
			exoert_agree.setVisibility(View.VISIBLE);
		}
		exoert_agree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The action follows the label that dealWithOp set: removal if it holds the delete
				// text, otherwise a friend request.
				if(exoert_agree.getText().toString().contains("删除")){
				  TextView emailSure=initConfirmDailogEvent2("确定删除好友么？");
				  emailSure.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						// Dismisses and clears the confirmation dialog before changeRelation opens
						// its own progress dialog.
						if (pDialog != null) {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
							pDialog = null;
						}
						changeRelation();
					}
				});
				}else{
					if(doctorId!=null){
					  // The request remark is "我是" followed by the current user's nickname; a null
					  // id sends nothing.
					  addFriend(doctorId,"我是"+Constant.getUserBean().getNick_name());
					}
				}
			}
		});
		exoert_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		
	}
	/**
	 * Posts friendId to the remove endpoint; on state "0000" it broadcasts the close action and
	 * finishes, and on any other state or a parse error it only shows a failure toast.
	 */
	private void changeRelation() {
		//修改好友关系
		initDailog("解除中...");
		String url =  Constant.URL_MAIN + "/api/friend/removeFriend";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Listener<String>() {
					public void onResponse(String response) {
						try {
							String s = URLDecoder.decode(response, "UTF-8");
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
							if (rm.getHead().getState().equals("0000")) {
									showToast("删除好友成功");
									// The broadcast also reaches this activity's own receiver,
									// which finishes it and unregisters.
									sendBroadcast(new Intent("com.brinoto.manage.advser.HealthAdviserCommon"));
									finish();
							} else {
							  showToast("删除好友失败");	
							}
						} catch (Exception e) {
							e.printStackTrace();
						   showToast("删除好友失败");
						}
						// Runs after both the success and the failure branches, so the progress
						// dialog never stays open after a response.
						dismissDialog();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				params.put("friendId", doctorId);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}
	public void loadData() {
		initDailog();
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/pedometer/getPedometerInfoHasActivity",
				new Listener<String>() {
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				// With fromPlace other than 0 the parameter map stays empty and the request
				// carries no id.
				if(fromPlace==0){
					params.put("id", doctorId);
				}
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);

	}

	private UserEntity bean;
	/**
	 * Decodes the URL-encoded response, checks for state "0000" and a non-empty body, then maps
	 * the body to LoginInfoBean by serializing it back to JSON and parsing it again.
	 */
	public void dealWithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")&&Util.checkEmpty(rm.getBody())) {
			     LoginInfoBean bean1 = gson.fromJson(gson.toJson(rm.getBody()), LoginInfoBean.class);
			     if(bean1 != null && bean1.getInfo()!=null){
			    	 bean=bean1.getInfo();
			    	 item_name_pic.setImageUrl(bean.getHead_img());
			    	 // A non-empty remark name takes priority over the nickname for the displayed
			    	 // name.
			    	 if(Util.checkEmpty(bean.getRemarkname())){
			    		 nickName=bean.getRemarkname();
			    	 }else{
			    		 nickName=bean.getNick_name();
			    	 }
			    	 userName.setText(nickName);
			    	 if(Util.checkEmpty(bean.getIsFriend())){
			    	   // Both "0" and "0.0" count as not a friend, so a zero that arrived as a
			    	   // number is also handled; a missing value also gives the add label.
			    	   if(bean.getIsFriend().equals("0")||bean.getIsFriend().equals("0.0")){
			    		 exoert_agree.setText("添加为好友");
					   }else{
						exoert_agree.setText("删除好友");
					   }
			    	 }else{
				    	 exoert_agree.setText("添加为好友");
				     }
			    	 age.setText(bean.getAge());
			    	 sex.setText(bean.getSex().equals("1")?"男":"女");
			    	 if(Util.checkEmpty(bean.getActivityName())){
			    	   group.setText(bean.getActivityName());
			    	 }else{
			    		 group.setText("暂无");
			    	 }
			    	 total_step.setText(bean.getTotalDistance()+"公里");
			    	 ac_code.setText(bean.getUser_no());
			    	 // VIP "3" maps to the v1 icon, "2" to v3 and "1" to v2; any other value hides
			    	 // the level icon.
			    	 if(bean.getVip_level().equals("3")){
			    		 item_top_level.setImageResource(R.drawable.profile_icon_v1);
			    	 }else if(bean.getVip_level().equals("2")){
								item_top_level.setImageResource(R.drawable.profile_icon_v3);
						}else if(bean.getVip_level().equals("1")){
								item_top_level.setImageResource(R.drawable.profile_icon_v2);
						}else{
								item_top_level.setVisibility(View.GONE);
						}
			     }else{
			    	 showToast("获取失败");
			    }
			} else {
				showToast("获取失败");
			}
		} catch (Exception e) {
		} finally {
			// Runs even when parsing throws, so the dialog closes on malformed responses.
			dismissDialog();
		}
	}
	/**
	 * Builds and queues a friend-request post carrying friendId and remark; an exception while
	 * building it closes the dialog and shows an error toast.
	 */
	public void addFriend(String friendId, String remark) {
			try {
				initDailog();
				String url =  Constant.URL_MAIN + "/api/friend/addFriendApply";
				StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
						new Listener<String>() {
							public void onResponse(String response) {
								dismissDialog();
								addFriendOp(response);
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								showToast("添加失败，请检查网络后重试!");
							}
						}) {
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(2);
						params.put("friendId", ""+friendId);
						params.put("remark", remark);
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			} catch (Exception e) {
				dismissDialog();
				e.printStackTrace();
				showToast("加载失败，请检查网络后重试!");
			}
	}


	protected void addFriendOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				showToast("好友申请发送成功！");
			} else {
				// A failure whose message contains "已存在" (an existing request) is reported to the
				// user as a successful send.
				if(rm.getHead().getMsg().contains("已存在")){
					showToast("好友申请发送成功！");
				}else{
			     showToast("操作失败,请检查网络连接!");
				}
			}
		} catch (Exception e) {
			showToast("操作失败,请检查网络连接!");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Returns the current year minus the number before the first dash; a null input or a
	 * non-numeric first part, such as "abc", keeps the default "未知".
	 */
	public String getAge(String birthDay) {
		String s="未知";
		try { 
			String[] str = birthDay.split("\\-");
            String year= str[0];
            Calendar cal=Calendar.getInstance();
            int newYear=cal.get(Calendar.YEAR);
            int old=Integer.parseInt(year);
            int gap=newYear-old;
            s=gap+"";
		} catch (Exception e) {
		}
		return s;
	}
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Finishes first, then unregisters; the try block absorbs the error from a second
				// unregister.
				FriendBasicInfo.this.finish();
				FriendBasicInfo.this.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}

	private MyReceiver receiver;

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver was already
			// removed in onReceive, so the call is wrapped.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

}
