/*
 * Registers a new account by phone number in three server steps. First the user picks an area
 * code, which comes back through a static field read in onResume. Next, chaongxin requests an SMS
 * code, and dealwithchoangxin starts a countdown that locks the send button. Finally onClick
 * validates the code and both password fields, then loginReq registers; on success dealwithLogin
 * calls loginToken, and dealwithToken stores the token and opens the next login step. onClick sets
 * the shared fields phoneNumber, phoneArea and phoneCode, which the request parameter builders
 * read, so onClick must run before those requests are built. Each response is URL-decoded and
 * parsed into ResMsgNew, whose head state "0000" counts as success.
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
import com.brinoto.manage.bean.TokenBean;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.me.PhoneAreaChoice;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegistrationActivity extends BaseActivity {

	private EditText etPwd;// 验证码
	private EditText etAccount;// 手机号
	/**
	 * Password entry, length checked to 6..14; editusername2 holds the repeated password that must
	 * match it.
	 */
	private EditText editusername;
	private EditText editusername2;

	private TextView tvArea;
	/**
	 * Shown as "(code)" and stripped of parentheses before use; its text length decides whether
	 * the 11-digit phone check applies.
	 */
	private TextView tvAreaCode;
	private TextView tvTop;
	private TextView tvBottom;
	private TextView tvPhoneArea;// 客服电话

	private RelativeLayout rlArea; // 区域

	private Button btnGetYan; // 获取验证码
	private Button btnActive; // 激活

	private RequestQueue mQueue;

	/**
	 * A new countdown is created on each code request but started only when the server accepts the
	 * request.
	 */
	private TimeCount time;

	/**
	 * Filled in onClick and read by the request parameter builders; for non-86 area codes
	 * phoneNumber carries the area code as a prefix.
	 */
	private String phoneArea;
	private String phoneNumber;
	private String phoneCode;

	private String strcode;
	private LinearLayout topWindow;
	private String serviceTip = "如有疑问请咨询客服电话:";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_bind_phone1);
		initTitleBar("用户注册", "507");
		// The activity owns this queue and stops it in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		etPwd = (EditText) findViewById(R.id.edit_new_pwd);// 验证码
		etAccount = (EditText) findViewById(R.id.edit_old_pwd);// 用户名
		tvTop = (TextView) findViewById(R.id.text_info_top);
		tvBottom = (TextView) findViewById(R.id.text_info_below);
		tvArea = (TextView) findViewById(R.id.text_area);
		tvAreaCode = (TextView) findViewById(R.id.text_area_code);
		btnGetYan = (Button) findViewById(R.id.btn_get);
		btnActive = (Button) findViewById(R.id.btn_save_config);
		rlArea = (RelativeLayout) findViewById(R.id.rl_area);
		topWindow = (LinearLayout) findViewById(R.id.top_window);
		tvPhoneArea = (TextView) findViewById(R.id.text_phone);
		editusername = (EditText) findViewById(R.id.editusername);
		editusername2 = (EditText) findViewById(R.id.editusername2);
		tvArea.setText("中国大陆");
		tvAreaCode.setText("(86)");
		tvBottom.setText(serviceTip + " ");
		topWindow.setVisibility(View.GONE);
		tvTop.setText("港澳台地区将在2分钟内送达,请耐心等待!");
		tvPhoneArea.setVisibility(View.VISIBLE);
		tvPhoneArea.setText("400-555-0100");
		tvPhoneArea.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPhoneArea.setTextColor(getResources().getColor(R.color.topbar_new));
		// Both buttons share the activity's onClick, which switches on the view id.
		btnGetYan.setOnClickListener(this);
		btnActive.setOnClickListener(this);
		// The picker's result is not returned as an activity result; onResume reads it from
		// PhoneAreaChoice.areaData instead.
		rlArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistrationActivity.this,
						PhoneAreaChoice.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(RegistrationActivity.this);
			}
		});
		tvPhoneArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure to start the dialer, such as no app handling ACTION_DIAL, is caught
				// and the tap then does nothing.
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + "4005550100"));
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
		// Stops the queue's dispatchers so queued requests are not sent once the screen is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_config:
			// 密码
			String length = editusername.getText().toString().trim();
			// Computed before the empty checks; per the messages below, 1 means too short, 2 means
			// too long, and any other value passes.
			int passId = Util.checkLength(length, 6, 14);
			// 用户名
			String strPhone = etAccount.getText().toString().trim();
			strcode = etPwd.getText().toString().trim();
			// Checks run in this order: phone present, phone length, code present, then both
			// password fields present. Each failure uses break, which still reaches super.onClick,
			// whereas the later return statements skip it.
			if (!Util.checkEmpty(strPhone)) {
				initConfirmDailog("手机号码不能为空");
				break;
			} else if (tvAreaCode.getText().toString().length() <= 4
					&& !Util.checkLength1(strPhone, 11, 11)) {
				initConfirmDailog(getResString(R.string.login_phone_empty));// 手机号不能为空
				break;
			} else if (!Util.checkEmpty(strcode)) {
				initConfirmDailog("验证码不能为空");
				break;
			} else if (!Util.checkEmpty(editusername.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));// 密码不能为空
				break;

			} else if (!Util.checkEmpty(editusername2.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));// 密码不能为空
				break;

			}

			if (passId == 1) {
				initConfirmDailog("密码长度至少为6位!");
				return;
			} else if (passId == 2) {
				initConfirmDailog("密码长度不能超过14位!");
				return;
			}
			// 密码不一致时
			if (!editusername.getText().toString().trim()
					.equals(editusername2.getText().toString().trim())) {
				initConfirmDailog("两次密码输入不一致请重新输入!");
				editusername.setText("");
				editusername2.setText("");
				return;
			}

			phoneNumber = etAccount.getText().toString();
			// Example: area "(852)" with number "12345678" gives phoneArea "852" and phoneNumber
			// "85212345678"; a code typed as "12 34" becomes "1234".
			phoneArea = tvAreaCode.getText().toString().trim().replace("(", "")
					.replace(")", "");
			phoneCode = strcode.replace(" ", "").trim();
			Util.showOrHideSoftInput(this, false);
			if (!phoneArea.startsWith("86")) {
				phoneNumber = phoneArea + phoneNumber;
			}
			loginReq();
			break;
		case R.id.btn_get:
			String phone = etAccount.getText().toString().trim();
			if (!Util.checkEmpty(phone)) {
				initConfirmDailog("手机号不能为空");
				break;
			} else if (tvAreaCode.getText().toString().length() <= 4
					&& !Util.checkLength1(phone, 11, 11)) {
				initConfirmDailog(getResString(R.string.login_phone_empty));
				break;
			}
			phoneNumber = etAccount.getText().toString();
			phoneArea = tvAreaCode.getText().toString().trim().replace("(", "")
					.replace(")", "");
			// Area codes starting with "86" get a 90-second lockout (90000 ms total, 1000 ms
			// tick); all others get 180 seconds.
			if (phoneArea.startsWith("86")) {
				time = new TimeCount(90000, 1000);
			} else {
				phoneNumber = phoneArea + phoneNumber;
				time = new TimeCount(180000, 1000);
			}
			Util.showOrHideSoftInput(this, false);
			if (btnGetYan.getText().toString().equals("发送验证码")) {
				chaongxin();
			} else {
				chaongxin();
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	// 获取 token
	public void loginToken() {
		// Logs in with the same phoneNumber and with editusername2, which onClick already checked
		// equal to the registered password. The result goes to dealwithToken.
		try {
			topWindow.setVisibility(View.VISIBLE);
			// The address is built from Constant.URL_MAIN, so a server switch made on the login
			// screen takes effect here.
			String url = Constant.URL_MAIN + "/api/user/login";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							topWindow.setVisibility(View.GONE);
							dealwithToken(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							topWindow.setVisibility(View.GONE);
							showToast("登录失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps the keys in insertion order, username then password,
					// when the map is handed to createParam.
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("username", phoneNumber);
					params.put("password",
							editusername2.getText().toString().trim());
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("登录失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	// dealwithToken 处理token
	public void dealwithToken(String response) {
		try {
			// The server body is URL-encoded, so it is decoded as UTF-8 before JSON parsing.
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {// 判断返回值是否有数据
				// The generic body is turned back into JSON and parsed again as TokenBean to get
				// typed fields.
				TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()),
						TokenBean.class);
				if (bean != null) {

					// Token and need_info are stored before the state check, so they are saved
					// even when the state is not "0000".
					PrefTool.putStringData("token", bean.getToken());
					PrefTool.putIntegerData("need_info", bean.getNeed_info());
					// On success this screen finishes, so Back does not return to it. The extra
					// passed on is the typed number, without any area prefix.
					if (rm.getHead().getState().equals("0000")) {
						Intent intent1 = new Intent(
								RegistrationActivity.this, LoginNewStep.class);
						PrefTool.putStringData1("userName",
								getIntent().getStringExtra("userName"));
						intent1.putExtra("userName", etAccount.getText()
								.toString().trim());
						startActivity(intent1);
						onStartAnim(this);
						finish();

					} else {
						showToast(rm.getHead().getMsg());
					}
				} else {
					showToast("登录失败,请重试!");
				}
			} else {
				dismissDialog();
				String str = rm.getHead().getMsg();
				showToast(str);
			}
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("登录失败,请重试");
		} finally {
			dismissDialog();
		}
	}

	// 获取验证码
	public void chaongxin() {
		// Sends phoneNumber, including the area prefix for non-86 codes, to request_code; the
		// response goes to dealwithchoangxin.
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/sms/request_code";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							topWindow.setVisibility(View.GONE);
							dealwithchoangxin(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							topWindow.setVisibility(View.GONE);
							showToast("失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("phone", phoneNumber);
					return createParam(params);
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

	// 验证手机号码是是否存在
	public void dealwithPhoneNumber(String response) {
		// On state "0000" this chains straight into chaongxin to request the SMS code.
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					chaongxin();
				} else {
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

	// 获取验证码判断是否获取成功
	public void dealwithchoangxin(String response) {
		try {
			try {
				String s = java.net.URLDecoder.decode(response, "UTF-8");
				Gson gson = new Gson();
				ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
				if (rm != null && Util.checkEmpty(rm.getHead())) {
					// Success clears Constant's user bean and starts the countdown that btn_get
					// created. Any other state shows a fixed "already exists" toast instead of the
					// server's message.
					if (rm.getHead().getState().equals("0000")) {
						UserEntity bean = null;
						Constant.setUserBean(bean);
						time.start();
						showToast("获取验证码成功");

					} else {
						showToast("手机号已经存在");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("发送失败,请重试");
			}
		} finally {
			dismissDialog();
		}
	}

	public void InvalidataPhoneNumber() // 检验手机号码是否存在
	{
		// Unlike chaongxin, this sends the trimmed number as typed, with no area prefix, and
		// passes the reply to dealwithPhoneNumber.
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/user/check_phone";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							topWindow.setVisibility(View.GONE);
							dealwithPhoneNumber(response);
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							topWindow.setVisibility(View.GONE);
							showToast("发送失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("phone", etAccount.getText().toString().trim());
					return createParam(params);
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

	// 注册
	public void loginReq() {
		// The success reply goes to RegisterListener and then dealwithLogin; network errors go to
		// NetErrorListener.
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/user/reg";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new RegisterListener(), new NetErrorListener()) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					// When the launching intent carries third_id, a fresh map is made so third_id
					// comes first, ahead of phone, code and password.
					if (Util.checkEmpty(RegistrationActivity.this.getIntent()
							.getStringExtra("third_id"))) {
						params = new LinkedHashMap<String, String>(4);
						params.put("third_id", RegistrationActivity.this
								.getIntent().getStringExtra("third_id"));
					}
					params.put("phone", phoneNumber);
					params.put("code", phoneCode);
					params.put("password",
							editusername.getText().toString().trim());
					return createParam(params);
				};
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("验证失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	// 注册请求返回的数据
	public void dealwithLogin(String response) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				// Registration success immediately triggers loginToken, so the user is signed in
				// without retyping anything.
				if (rm.getHead().getState().equals("0000")) {
					showToast("验证成功");
					loginToken();
				} else {
					showToast(rm.getHead().getMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("验证失败,请重试");
		}
	}

	/**
	 * Each tick disables the button and shows the whole seconds left; for example 45500 ms left
	 * shows "45秒". onFinish re-enables the button with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetYan.setText("重新获取");
			btnGetYan.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetYan.setClickable(false);
			btnGetYan.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	class NetErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			topWindow.setVisibility(View.GONE);
			showToast("验证失败，请检查网络后重试!");
		}
	}

	class RegisterListener implements Response.Listener<String> {
		@Override
		public void onResponse(final String response) {
			// topWindow is hidden before handling and again in finally, so it is hidden even if
			// handling throws.
			try {
				topWindow.setVisibility(View.GONE);
				dealwithLogin(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				topWindow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		// 回调选择的电话区号
		if (Util.checkEmpty(PhoneAreaChoice.areaData)) {
			String[] ss = PhoneAreaChoice.areaData.split("\\-");
			if (ss != null && ss.length >= 2) {
				tvArea.setText(ss[1]);
				tvAreaCode.setText("(" + ss[0] + ")");
				PhoneAreaChoice.areaData = null;
			}
		}

		super.onResume();
	}
}
