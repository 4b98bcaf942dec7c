/*
 * Runs the first half of SMS password recovery: the user chooses an area, enters a phone number,
 * requests a code, and submits it for checking before moving on to ResetPassword. The get-code tap
 * first asks check_phone whether the number is known. On state 0000 it chains to chaongxin, which
 * requests the code and starts a TimeCount countdown. After the countdown ends the button label
 * changes, so later taps resend directly. Every request sends the shared phoneNumber built in
 * onClick, and topWindow is shown while a request is in flight and hidden in each callback.
 */
package com.brinoto.manage.login;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.me.PhoneAreaChoice;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FindingPassword extends BaseActivity{
	private EditText etAccount,etPwd;
	/**
	 * phoneNumber is set in onClick before any request and read by each getParamsNew, so it holds
	 * the prefixed number from the latest tap.
	 */
	private String phoneCode=null,phoneArea,phoneNumber;
	private TextView tvArea,tvAreaCode,tvTop,tvBottom,tvPhoneArea;
	private Button btnGetYan,btnActive;
	private RequestQueue mQueue=null;
	/**
	 * Rebuilt on each get-code tap: 90 s for mainland numbers, 180 s otherwise. dealwithchoangxin
	 * starts it only after a confirmed send.
	 */
	private TimeCount time ;
	private RelativeLayout rlArea;
	private LinearLayout topWindow;
	private String str2 = "如有疑问请咨询客服电话:";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_bind_phone);
		initTitleBar("密码找回","0");
		mQueue = Volley.newRequestQueue(this);
		etPwd=(EditText)findViewById(R.id.edit_new_pwd);
		etAccount=(EditText)findViewById(R.id.edit_old_pwd);
		tvTop=(TextView)findViewById(R.id.text_info_top);
		tvBottom=(TextView)findViewById(R.id.text_info_below);
		tvArea=(TextView)findViewById(R.id.text_area);
		tvAreaCode=(TextView)findViewById(R.id.text_area_code);
		btnGetYan=(Button)findViewById(R.id.btn_get);
		btnActive=(Button)findViewById(R.id.btn_save_config);
		rlArea=(RelativeLayout)findViewById(R.id.rl_area);
		topWindow=(LinearLayout)findViewById(R.id.top_window);
		tvPhoneArea=(TextView)findViewById(R.id.text_phone);
		tvArea.setText("中国大陆"); 
		// Defaults to mainland China; onResume replaces both texts when PhoneAreaChoice has left a
		// selection.
		tvAreaCode.setText("(86)"); 
		tvBottom.setText(str2+" ");
		tvTop.setText("港澳台地区将在2分钟内送达,请耐心等待!");
		tvPhoneArea.setVisibility(View.VISIBLE);
		tvPhoneArea.setText("400-555-0100");
		
		tvPhoneArea.setTextColor(getResources().getColor(R.color.topbar_new));
		tvPhoneArea.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		btnGetYan.setOnClickListener(this);
		btnActive.setOnClickListener(this);
		//地区部分
		rlArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FindingPassword.this, PhoneAreaChoice.class));				
				BaseHomeActivity.onStartAnim(FindingPassword.this);
			}
		});
		tvPhoneArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call. Any exception, such as no app handling the intent, is ignored.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4005550100"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		btnActive.setText("下一步");
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	@SuppressWarnings("deprecation")
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_save_config:
			String strPhone=etAccount.getText().toString().trim();
			String strcode=etPwd.getText().toString().trim();
			// Checks run in order and stop at the first failure, each showing a confirm dialog:
			// phone present, 11 digits when the area code is short, then code present.
			if(!Util.checkEmpty(strPhone)){
				initConfirmDailog("手机号码不能为空");
			}
			// 区号较长（非大陆）时不校验11位长度
			else if(tvAreaCode.getText().toString().length()<=4 && !Util.checkLength1(strPhone,11,11)){
				initConfirmDailog(getResString(R.string.login_phone_empty));
			}
			else if(!Util.checkEmpty(strcode)){
				initConfirmDailog("验证码不能为空");
			}
			else{
				Util.showOrHideSoftInput(this,false);
				phoneNumber=etAccount.getText().toString();
				// (852) becomes 852 and is prefixed to the typed digits; (86) leaves the number
				// unprefixed.
				phoneArea = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
				phoneCode=strcode.replace(" ", "").trim();
				if(!phoneArea.startsWith("86"))
					phoneNumber = phoneArea+phoneNumber;
				loginReq();
			}
			break;
		case R.id.btn_get:
			String str=etAccount.getText().toString().trim();
			if(!Util.checkEmpty(str)){
				initConfirmDailog("手机号不能为空");
			}
			else if(tvAreaCode.getText().toString().length()<=4 && !Util.checkLength1(str,11,11)){
				initConfirmDailog(getResString(R.string.login_phone_empty));
			}else{
				phoneNumber=etAccount.getText().toString();
				phoneArea = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
				Util.showOrHideSoftInput(this,false);
				// The timer is created here before either request is sent, so time is non-null
				// when dealwithchoangxin starts it.
				if(phoneArea.startsWith("86"))				
					time =new TimeCount(90000, 1000);
				else{
					phoneNumber = phoneArea+phoneNumber;
					
					time =new TimeCount(180000, 1000);
				}
				// While counting, onTick keeps the button unclickable. Once onFinish relabels it,
				// taps no longer match the initial label and resend without the registration
				// check.
				if(btnGetYan.getText().toString().equals("发送验证码"))
					InvalidataPhoneNumber();
				else
					chaongxin();
			}
			break;
		}
		super.onClick(v);
	}
	/**
	 * 判断手机号是否注册
	 */
	public void InvalidataPhoneNumber(){
		try {
			topWindow.setVisibility(View.VISIBLE);			
			String url = Constant.URL_MAIN + "/api/user/check_phone";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					topWindow.setVisibility(View.GONE);
					dealwithPhoneNumber(response);					
				}
			}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					topWindow.setVisibility(View.GONE);
					showToast("发送失败，请检查网络后重试!");
				}
			}){
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("phone",phoneNumber);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
			topWindow.setVisibility(View.GONE);
			showToast("发送失败，请检查网络后重试!");
		} finally {
			// This finally runs as soon as the request is queued, not when the reply arrives;
			// topWindow serves as the in-flight indicator.
			dismissDialog();
		}
	}
	public void dealwithPhoneNumber(String response){
		try {
			String s=URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm=gson.fromJson(s, ResMsgNew.class);
			// A null parse result, or a head that fails checkEmpty, ends here without any message.
			if(rm!=null && Util.checkEmpty(rm.getHead())){
				if(rm.getHead().getState().equals("0000")){
					// A code is requested only once the number has passed the check with state
					// 0000.
					chaongxin();
				}
				else{
					showToast(rm.getHead().getMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败,请重试");
		} finally {
			dismissDialog();
		}
	}
	/**
	 * 重发验证码
	 */
	public void chaongxin(){
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/sms/request_code";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					topWindow.setVisibility(View.GONE);
					dealwithchoangxin(response);
				}
			}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					topWindow.setVisibility(View.GONE);
					showToast("发送失败，请检查网络后重试!");
				}
			}){
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("phone",phoneNumber);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
			topWindow.setVisibility(View.GONE);
			showToast("发送失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}
	public void dealwithchoangxin(String response){
		UserEntity rm=null;
		try {
			String s=URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rq=gson.fromJson(s, ResMsgNew.class);
			if(rq!=null && Util.checkEmpty(rq.getHead())){
				if(rq.getHead().getState().equals("0000")){
					Constant.setUserBean(rm);
					// The countdown starts only on a successful send, so a failed send leaves the
					// button usable at once.
					time.start();
					showToast("获取验证码成功");
				}
				else{
					showToast(rq.getHead().getMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败,请重试");
		}  finally {
			dismissDialog();
		}
	}
	/**
	 * 根据手机号以及验证码进行验证
	 */
	public void loginReq(){
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN+"/api/sms/check_code";
			// Uses the named RegisterListener and NetErrorListener classes; both hide topWindow
			// before acting on the result.
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new RegisterListener(), new NetErrorListener()) {
				
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("phone",phoneNumber); 
					// The code is read from the field as typed at the moment the body is built.
					params.put("code", etPwd.getText().toString());
					return StringZipRequest.createParam(params);
				}
				
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("验证失败，请检查网络后重试!"); 
		}finally{
			dismissDialog();
		}
	}
	
	/**
	 * 验证结果监听
	 * 
	 */
	class RegisterListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				topWindow.setVisibility(View.GONE);
				dealwithLogin(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissDialog();
			}
		}
	} 
	/**
	 * 网络错误监听
	 * 
	 */
	class NetErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			topWindow.setVisibility(View.GONE);
			showToast("验证失败，请检查网络后重试!");
		}
	}
	
	public void dealwithLogin(String response) {
		try {
			String s=URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm=gson.fromJson(s, ResMsgNew.class);
			if(rm!=null && Util.checkEmpty(rm.getHead())){
				if(rm.getHead().getState().equals("0000")){
					showToast("验证成功");
					// The checked code and the possibly prefixed phoneNumber go to ResetPassword
					// as extras. This screen is finished so Back does not return to it.
					Intent intent=new Intent(this, ResetPassword.class);
					intent.putExtra("code", etPwd.getText().toString());
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
					onStartAnim(this);
					finish();
				}
				else{
					showToast(rm.getHead().getMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("验证失败,请重试");
		} 
	}
	@Override
	protected void onResume() {
		if(Util.checkEmpty(PhoneAreaChoice.areaData)){
			// ss[1] is the area name and ss[0] the code, shown in parentheses, e.g. (852), which
			// onClick strips again. The static field is cleared so each pick applies once.
			String[] ss = PhoneAreaChoice.areaData.split("\\-");
			if(ss != null && ss.length >= 2){
				tvArea.setText(ss[1]);
				tvAreaCode.setText("("+ss[0]+")");
				PhoneAreaChoice.areaData = null;
			}
		}
		
		super.onResume();
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// When time runs out the button is re-enabled with the resend label, which sends the
			// next tap in onClick straight to chaongxin.
			btnGetYan.setText("重新获取");
			btnGetYan.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			btnGetYan.setClickable(false);
			// Integer division shows whole seconds, so 45500 ms remaining reads 45秒.
			btnGetYan.setText(millisUntilFinished /1000 + "秒");
		}
	}
}
