/*
 * Lets the user bind an agent by phone number. initView reuses the shared phone-login layout with
 * its login-only parts hidden, and onClick validates the number and prefixes any non-86 area code.
 * bindAgent then posts the number, and dealwithAgent stores it and opens BindAgentList when the
 * server answers with state 0000. The area code comes from PhoneAreaChoice through a static field
 * that onResume reads and clears. The preference user_agentmobile is written on a successful bind
 * and decides which tip onCreate shows.
 */
package com.brinoto.manage.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brinoto.manage.me.BindAgentList;
import com.brinoto.manage.me.PhoneAreaChoice;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AgentBind extends BaseActivity{
	private TextView tvAreaCode;
	private EditText etAccount,etPwd;
	private TextView btnGetYan,btnActive;
	private ImageView clearInput;
	private LinearLayout  loginView;
	private String phoneArea,phoneNumber;
	private RelativeLayout yanView;
	private View divLine2;
	private TextView tvTips;
	/**
	 * Created in onCreate and stopped in onDestroy; bindAgent enqueues on it, so it must exist
	 * before any click reaches bindAgent.
	 */
	private RequestQueue mQueue=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_quick_phone);
		mQueue = Volley.newRequestQueue(this);
		initView();
		// checkEmpty returns true for non-empty text. So when an agent mobile is already stored,
		// the tip warns that a new bind replaces the old agent; otherwise it promotes binding.
		// Both branches set the same title.
		if(Util.checkEmpty(PrefTool.getStringData("user_agentmobile", ""))){
			initTitleBar("代理人绑定", "0");
			tvTips.setText("绑定新代理人，将覆盖原代理人！");
		}
		else{
			initTitleBar("代理人绑定", "0");
			tvTips.setText("绑定代理人，可以开放更多资源噢！");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads of the queue created in onCreate once the screen is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 初始化UI
	 */
	public void initView(){
		tvTips=(TextView)findViewById(R.id.text_tips);
		tvAreaCode=(TextView)findViewById(R.id.text_area_code);
		etPwd=(EditText)findViewById(R.id.edit_new_pwd);
		etAccount=(EditText)findViewById(R.id.edit_old_pwd);
		btnGetYan=(TextView)findViewById(R.id.btn_get);
		btnActive=(TextView)findViewById(R.id.btn_save_config);
		clearInput=(ImageView)findViewById(R.id.edit_clear);
		loginView =(LinearLayout)findViewById(R.id.layout_login);
		yanView=(RelativeLayout)findViewById(R.id.view_code);
		divLine2=(View)findViewById(R.id.div_line2);
		// The registration link, verification-code row, its divider and the login section are
		// hidden, leaving only the phone field, area code and bind button.
		findViewById(R.id.layout_reg).setVisibility(View.GONE);
		yanView.setVisibility(View.GONE);
		divLine2.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		btnActive.setText("绑定");
		tvTips.setVisibility(View.VISIBLE);
		tvAreaCode.setOnClickListener(this);
		clearInput.setOnClickListener(this);
		btnActive.setOnClickListener(this);
		etAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s!=null){
					// Seven characters matches the minimum onClick accepts and switches the bind
					// button to the active background; any non-empty text shows the clear icon.
					if(s.length()>=7){
						btnActive.setBackgroundResource(R.drawable.btn_circle_topbar);
						clearInput.setVisibility(View.VISIBLE);
					}else if(s.length()>=1){
						clearInput.setVisibility(View.VISIBLE);
					}else{
						clearInput.setVisibility(View.INVISIBLE);
					}
				}
				else{
					clearInput.setVisibility(View.INVISIBLE);
					btnActive.setBackgroundResource(R.drawable.btn_circle_gray);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field has focus and holds text.
				if(!hasFocus){
					clearInput.setVisibility(View.INVISIBLE);
				}else{
					if(etAccount.getText().toString().length()>=1){
						clearInput.setVisibility(View.VISIBLE);
					}
					else{
						clearInput.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_config:
			String strPhone=etAccount.getText().toString().trim();
			// The trimmed number must be non-empty and at least seven characters; shorter input is
			// ignored without a message.
			if(Util.checkEmpty(strPhone) && strPhone.trim().length()>=7){
				phoneNumber=etAccount.getText().toString();
				// The label carries a plus sign, e.g. +852. Stripping it and prefixing the non-86
				// code turns 12345678 into 85212345678, while mainland numbers are sent without a
				// prefix.
				phoneArea = tvAreaCode.getText().toString().trim().replace("+", "").trim();
				if(!phoneArea.startsWith("86"))
					phoneNumber = phoneArea+phoneNumber;
				bindAgent(phoneNumber);
			}
			break;
		case R.id.text_area_code:
			startActivity(new Intent(this, PhoneAreaChoice.class));				
			BaseActivity.onStartAnim(this);
			break;
		case R.id.edit_clear:
			etAccount.setText("");
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	/**
	 * 绑定代理人
	 */
	public void bindAgent(final String mobile){
		try {
			// Opens the loading dialog, which both listeners close, as does the catch if building
			// or queueing the request throws.
			initDailog();
			String url = Constant.URL_MAIN + "/api/agent/bind_account_agent";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealwithAgent(mobile,response);
				}
			}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("无有效网络连接,请确认后重试!");
				}
			}){
				@Override
				protected String getParamsNew() {
					// The body holds a single mobile entry, serialized by createParam2 from an
					// Object-valued map.
					Map<String, Object> params = new LinkedHashMap<String, Object>(1);
					params.put("mobile",mobile);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	/**
	 * 处理绑定结果
	 * @param mobile
	 * @param response
	 */
	public void dealwithAgent(String mobile,String response) {
		try {
			// The reply is URL-encoded JSON, decoded as UTF-8 and mapped to ResMsgNew. A missing
			// head or state throws and ends in the generic failure toast.
			String s=URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm=gson.fromJson(s, ResMsgNew.class);
			if(rm.getHead().getState().equals("0000")){
				showToast("绑定成功");
				// Stores the submitted number, including any area prefix, so onCreate shows the
				// overwrite tip next time.
				PrefTool.putStringData("user_agentmobile", mobile);
				finish();
				startActivity(new Intent(this, BindAgentList.class));				
				BaseActivity.onStartAnim(this);
			}
			else{
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * 获取区号
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(Util.checkEmpty(PhoneAreaChoice.areaData)){
			// areaData has the form code-name, so for 86-name ss[0] is 86. Codes starting with 86
			// get a plus prefix and others are shown as stored. Clearing the static field makes
			// each pick apply only once.
			String[] ss = PhoneAreaChoice.areaData.split("\\-");
			if(ss != null && ss.length >= 2){
				if(ss[0].startsWith("86")){
					tvAreaCode.setText("+"+ss[0]);
				}else{
					tvAreaCode.setText(ss[0]);
				}
				PhoneAreaChoice.areaData = null;
			}
		}
	};
	/**
	 * Message 1 opens the loading dialog; showLoadDialog posts it with a 50 ms delay through this
	 * main-thread handler.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initDailog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void showLoadDialog(){
		mHandler.sendEmptyMessageDelayed(1, 50);
	}
}
