/*
 * Shows a doctor's profile loaded from the server by id and offers navigation to a detail screen
 * and removal of the friendship. onCreate reads the doctor id and an optional serialized
 * AdverDoctor, binds the views, then LoadingData posts the id and dealWithOp fills the text fields
 * from the response. initTopView must run before the edit button's visibility is set, since it is
 * the step that finds the button. The delete action goes through a confirmation dialog to
 * changeRelation, which finishes the screen on success.
 */
package com.brinoto.manage.adver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.LoginInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 健康顾问
 */
public class HealthAdviserDoctor extends BaseActivity {
	private TextView expAgent;
	private TextView expInfo;
	private TextView expBegood;
	private TextView tvName;
	private TextView tvSex;
	private HealthSmartCircleImageView userIcon;
	private Button btnEdit;
	private RequestQueue mQueue;
	private String doctorId = "";
	/**
	 * Optional bean passed under "bean"; the edit button is shown and forwards it only when it is
	 * present.
	 */
	private AdverDoctor friendBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser_doctor);
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		doctorId = intent.getStringExtra("doctorId");
		friendBean =(AdverDoctor) intent.getSerializableExtra("bean");
		initTitleBar("医生介绍", "0");
		initView();
		initTopView();
		LoadingData();
		// Placed after initTopView, because btnEdit is still unassigned before that call.
		if(friendBean!=null){
			btnEdit.setVisibility(View.VISIBLE);
		}else{
			btnEdit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		expAgent = (TextView) findViewById(R.id.exoert_agent);
		expInfo = (TextView) findViewById(R.id.exoert_info);
		expBegood = (TextView) findViewById(R.id.exoert_bggood);
	
	}

	public void initTopView() {
		tvName = (TextView) findViewById(R.id.exoert_name);
		btnEdit = (Button) findViewById(R.id.exoert_agree);
		tvSex = (TextView) findViewById(R.id.exoert_zc);
		userIcon = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
		// The title bar's right button is made invisible but still gets the delete handler and
		// icon.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(R.drawable.move_navigationbar_icon_delete_pressed);
		btnRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initConfirmDailogEvent2("确定删除好友吗？").setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Closes and clears the confirmation dialog before changeRelation shows
						// its progress dialog.
						if (pDialog != null) {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
							pDialog = null;
						}
						changeRelation();
					}
				});
			}
		});
		btnEdit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(friendBean!=null){
				   // Passes the same bean on to HealthAdviserDetail and closes this screen, so
				   // going back does not return here.
				   HealthAdviserDoctor.this.startActivity(new Intent(HealthAdviserDoctor.this,HealthAdviserDetail.class).putExtra("bean",friendBean));
				   BaseHomeActivity.onStartAnim(HealthAdviserDoctor.this);
				   finish();
				}
			}
		});
		
	}

	private void LoadingData() {
		initDailog("加载中");
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/user/rel/view_doctor",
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
				// The lookup is by id: "type" names the key kind and "key" carries doctorId.
				Map<String, String> params = new LinkedHashMap<String, String>(2);
				params.put("type", "id");
				params.put("key",doctorId);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	private UserEntity bean;
	/**
	 * On state "0000" with a body, reads user_info from the re-parsed body and fills the fields; a
	 * missing user_info changes nothing, and exceptions are only printed.
	 */
	public void dealWithOp(String response){
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")&&Util.checkEmpty(rm.getBody())) {
			     LoginInfoBean bean1 = gson.fromJson(gson.toJson(rm.getBody()), LoginInfoBean.class);
			     if(bean1 != null && bean1.getUser_info()!=null){
			    	 bean=bean1.getUser_info();
					if(Util.checkEmpty(bean.getNick_name())){
						tvName.setText(bean.getNick_name());
					}else{
						tvName.setText("未知");
					}
			    	userIcon.setImageUrl(bean.getHead_img());
					// An is_third value of "1" labels the workplace as a hospital; any other value
					// labels it as an institution, and the rank is shown in both cases.
					if(bean.getIs_third().equals("1")){
						tvSex.setText("职称: " + bean.getRank_name());
						expAgent.setText("医院: " + bean.getHospital());
					}else{
						tvSex.setText("职称:"+bean.getRank_name());
						expAgent.setText("机构: " + bean.getHospital());
					}
					// An empty message falls back to a fixed default greeting.
					if(Util.checkEmpty(bean.getExpectMessage())){
						expInfo.setText("寄语: " + bean.getExpectMessage());
					}else{
						expInfo.setText("寄语: "+ "精心呵护每一位病者!");
					}
					
					expBegood.setText("擅长领域:"+ bean.getProfessional());
			     }
			} else {
				showToast("获取失败,请重试!");
			}
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}

	/**
	 * Posts friendId (the doctor id) to the remove endpoint and finishes on state "0000"; unlike
	 * the profile screen it sends no close broadcast.
	 */
	private void changeRelation() {
		//修改好友关系
		initDailog("删除中...");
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
									finish();
							} else {
							  showToast("删除好友失败");	
							}
						} catch (Exception e) {
							e.printStackTrace();
						   showToast("删除好友失败");
						}
						// Reached after both outcomes, so the progress dialog closes whether the
						// removal succeeded or failed.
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

}
