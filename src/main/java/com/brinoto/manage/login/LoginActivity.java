/*
 * Runs the login screen: it fills the username and password fields from PrefTool, checks them, and
 * posts them to the login endpoint under Constant.URL_MAIN. dealwithToken reads the URL-encoded
 * JSON ResMsgNew reply, where a head state of "0000" means success. It then saves the credentials
 * and token, and either opens LoginNewStep or calls loginReq to fetch the user info that
 * dealwithLogin stores before opening HomePage. A third-party path runs from onActivityResult
 * through loginReqSecond to dealWithO and joins the same flow. All requests go through one Volley
 * queue, and the topWindow overlay is shown while a request is pending and hidden by every result
 * path.
 */
package com.brinoto.manage.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.SoftListenerReleaiveView;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.LoginInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.TokenBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.UpdateManager;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	private Button btnLogin;
	private CheckBox checkPwd;
	private Button btnRegister;
	private TextView forgetPass;
	/**
	 * The single confirm dialog. initConfirmEvent and initConfirmDailog dismiss and replace it, so
	 * at most one is open at a time.
	 */
	public Dialog pDialogLogin = null;
	private HealthSmartCircleImageView imgusericon;
	protected String TAG = LoginActivity.class.getSimpleName();
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private SoftListenerReleaiveView mRelative;
	private LinearLayout topWindow;
	private ScrollView mScrollView;
	private EditText loginServer;
	private Button loginServerMod;
	/**
	 * A static flag that onResume reads. When it is true, onResume refills the saved credentials
	 * and runs loginToken once, then clears the flag.
	 */
	public static boolean needAutoLogin = false;
	private EditText username;
	private EditText pwd;
	/**
	 * Created in onCreate and stopped in onDestroy; all three login requests are added to this
	 * queue.
	 */
	private RequestQueue mQueue = null;
	/**
	 * Sent as third_type by loginReqSecond; onActivityResult acts only when this equals "4".
	 */
	private String qqFlag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		forgetPass = (TextView) findViewById(R.id.forget_password);
		btnRegister = (Button) findViewById(R.id.btn_registration);
		btnLogin = (Button) findViewById(R.id.btn_login);
		pageInfo("512");
		mRelative = (SoftListenerReleaiveView) findViewById(R.id.login_scroll_relative);
		mScrollView = (ScrollView) findViewById(R.id.login_scroll);
		topWindow = (LinearLayout) findViewById(R.id.top_window);
		checkPwd = (CheckBox) findViewById(R.id.check_remmory_pwd);
		// Overwritten a few lines below by the stored preference, so true only matters as that
		// preference's default when nothing has been saved yet.
		checkPwd.setChecked(true);
		username = (EditText) findViewById(R.id.editusername);
		pwd = (EditText) findViewById(R.id.editpwd);
		// These keys are the ones savePassword writes; password comes back as "" after a login
		// with the remember box unchecked.
		username.setText(PrefTool.getStringData("userName", ""));
		pwd.setText(PrefTool.getStringData("password", ""));
		checkPwd.setChecked(PrefTool.getBooleanData("check_password", true));
		imgusericon = (HealthSmartCircleImageView) findViewById(R.id.imgusericon);

		btnLogin.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		mQueue = Volley.newRequestQueue(this);
		mRelative.setSoftListener(new SoftListenerReleaiveView.SoftListener() {

			@Override
			public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
			}
		});
		// Shows the head image of the user bean kept in Constant, which dealwithLogin replaces
		// after each successful login.
		imgusericon.setImageUrl(Constant.getUserBean().getHead_img());
		//检查服务器有没有升级
		UpdateManager.getUpdateManager().checkAppUpdate(this, false,false);
		
		username.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}    
			
			public void afterTextChanged(Editable s) { 
				String strUserName= s.toString() ;
				// Util.checkEmpty returns true for a non-empty value, as the checks in onClick
				// show, so this resets the icon to the default drawable once the username field is
				// cleared.
				if(!Util.checkEmpty(username.getText().toString())){
					imgusericon.setImageResource(R.drawable.center_my_family_head_icon);
				}
			}

		});
		

		operateLoginServer();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	// 修改登录服务
	public void operateLoginServer() {
		loginServer = (EditText) findViewById(R.id.login_server);
		loginServerMod = (Button) findViewById(R.id.login_server_mod);
		// Shows the current base URL. Each request method builds its URL from Constant.URL_MAIN
		// when it runs, so a change made here applies to the next login without a restart.
		loginServer.setText(Constant.URL_MAIN);
		loginServerMod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ser = loginServer.getText().toString();
				if (Util.checkEmpty(ser)) {
					Constant.URL_MAIN = ser;
					showToast("服务器切换成功!");
				} else {
					initConfirmDailog("请输入正确的地址");
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.forget_password:
			startActivity(new Intent().setClass(this, FindingPassword.class));
			LoginActivity.this.onStartAnim(this);
			break;
		case R.id.btn_registration:
			startActivity(new Intent().setClass(this, RegistrationActivity.class));
			LoginActivity.this.onStartAnim(this);
			break;
		case R.id.btn_login:
			// The username is checked before the password, so when both are empty only the
			// username message appears.
			if (!Util.checkEmpty(username.getText().toString())) {
				initConfirmDailog("用户名不能为空");
				return;
			}
			if (!Util.checkEmpty(pwd.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
				return;
			}
			loginToken();
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole application through HealthApplication rather than just closing this
		// screen, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onFinishAnim(this);
			HealthApplication.getInstance().exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 第一次登录
	public void loginToken() {
		try {
			topWindow.setVisibility(View.VISIBLE);
			Util.showOrHideSoftInput(LoginActivity.this, false);
			String url = Constant.URL_MAIN + "/api/user/login";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealwithToken(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					topWindow.setVisibility(View.GONE);
					showToast("登录失败，请检查网络后重试!");
					return;
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					// All spaces are removed from the username, but the password is only trimmed:
					// "a b " is sent as "ab", while the password " x y " is sent as "x y".
					params.put("username", username.getText().toString().replace(" ", "").trim());
					params.put("password", pwd.getText().toString().trim());
					// LinkedHashMap keeps insertion order, so createParam receives username before
					// password.
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			// This catch only covers failures while building or queuing the request; network and
			// server errors arrive in onErrorResponse instead.
			dismissDialog();
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("登录失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Second login step: posts an empty parameter map to the user-info endpoint and passes the
	 * reply to dealwithLogin. Its callers, dealwithToken and dealWithO, both store the token in
	 * PrefTool first.
	 */
	public void loginReq() {
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/user/info/index";

			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					topWindow.setVisibility(View.GONE);
					dealwithLogin(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					topWindow.setVisibility(View.GONE);
					showToast("登录失败，请检查网络后重试!");
					return;
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					return StringZipRequest.createParam(params);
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

	/**
	 * Reads the user-info reply. The raw string is URL-decoded as UTF-8, then parsed as a
	 * ResMsgNew envelope. On state "0000" with a user_info present, the user bean is stored in
	 * Constant and HomePage is opened with fromLogin set to false. Server messages are shown in
	 * the confirm dialog.
	 */
	public void dealwithLogin(String response) {
		topWindow.setVisibility(View.GONE);
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					// The body is parsed without a fixed type, so it is serialized back to JSON
					// and parsed again to get a typed LoginInfoBean.
					LoginInfoBean bean = gson.fromJson(gson.toJson(rm.getBody()), LoginInfoBean.class);
					if (bean != null && bean.getUser_info() != null) {
						if(PrefTool.getStringData("user_no", "11").equals(bean.getUser_info().getUser_no())){
							
						}
						Constant.setUserBean(bean.getUser_info());
						Intent intent = new Intent(LoginActivity.this, HomePage.class);
						intent.putExtra("fromLogin", false);
						startActivity(intent);
						onStartAnim(this);
					}else {
						showToast("登录失败,请重试!");
					}
				} else {
					initConfirmDailog(rm.getHead().getMsg());
				}
			} else {
				initConfirmDailog(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("登录失败,请重试");
		} finally {
			// Runs on every path, including a parse exception, so the overlay never stays visible
			// after a reply.
			topWindow.setVisibility(View.GONE);
			dismissDialog();
		}

	}

	/**
	 * Reads the reply to the first login step. Success requires both body and head and a state of
	 * "0000". Failures are shown as toasts here, not in the dialog that dealwithLogin uses.
	 */
	public void dealwithToken(String response) {
		topWindow.setVisibility(View.GONE);
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					// 保存密码
					savePassword();
					TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
					if (bean != null) {
						PrefTool.putStringData("token", bean.getToken());
                        // The emptiness check comes first, so the comparison with 1 is only made
                        // on a present value. When need_info is 1 the user goes to LoginNewStep;
                        // any other value continues with loginReq.
                        if(Util.checkEmpty(bean.getNeed_info())&&bean.getNeed_info()==1){
                        	Intent intent = new Intent(LoginActivity.this, LoginNewStep.class);
							startActivity(intent);
							onStartAnim(this);
                        }else {        	
                        	//需要2步登录才能
                        	loginReq();
						}
					}else {
						showToast("登录失败,请重试!");
					}
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("登录失败,请重试");
		} finally {
			dismissDialog();
		}

	}
	
	/**
	 * The username is always stored. The password is stored only when the box is checked;
	 * otherwise it is cleared to "" and check_password is set to false, so the next onCreate shows
	 * an empty password and an unchecked box.
	 */
	public void savePassword() {
		PrefTool.putStringData("userName", username.getText().toString());
		if (checkPwd.isChecked()) { //勾选则保存密码
			PrefTool.putBooleanData("check_password", true);
			PrefTool.putStringData("password", pwd.getText().toString());
		}else {//没勾选则不保存密码
			PrefTool.putStringData("password", ""); //清空密码
			PrefTool.putBooleanData("check_password", false);
		}
	}

	@Override
	public void showToast(String str) {
		Toast.makeText(LoginActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the overlay that a login request may have left visible before another screen was
		// opened.
		topWindow.setVisibility(View.GONE);
		if (needAutoLogin) {
			username.setText(PrefTool.getStringData("userName", ""));
			pwd.setText(PrefTool.getStringData("password", ""));
			// The flag is cleared right after the call because the request is asynchronous, so it
			// is cleared whether or not the login later succeeds.
			loginToken();
			needAutoLogin = false;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Reads the userId and username extras from the returned intent and starts the third-party
		// login with the overlay shown.
		if (qqFlag.equals("4")) {
			if (data != null) {
				topWindow.setVisibility(View.VISIBLE);
				loginReqSecond(data.getStringExtra("userId"), data.getStringExtra("username"));
			}
		}
	}

	/**
	 * Maps message codes to overlay visibility and toasts. MSG_LOGIN formats R.string.logining
	 * with msg.obj. MSG_AUTH_ERROR has no case, so it changes nothing. The method always returns
	 * false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			topWindow.setVisibility(View.GONE);
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			topWindow.setVisibility(View.GONE);
			String text = this.getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			topWindow.setVisibility(View.GONE);
		}
			break;
		case MSG_AUTH_COMPLETE: {
			topWindow.setVisibility(View.VISIBLE);
		}
			break;
		case 1989: {
			topWindow.setVisibility(View.GONE);
		}
			break;
		}
		return false;
	}


	// 第三方账号登录
	public void loginReqSecond(final String uId, final String name) {
		try {
			String url = Constant.URL_MAIN + "/api/user/third/login";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					topWindow.setVisibility(View.GONE);
					dealWithO(response, name, uId);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					topWindow.setVisibility(View.GONE);
					showToast("登录失败，请检查网络后重试!");
					return;
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("third_id", uId);
					params.put("third_type", qqFlag);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("登录失败，请检查网络后重试!");
		}
	}

	/**
	 * Unlike dealwithToken, this does not check the head state: any reply with a body and a head
	 * is treated as success. It saves the credentials, stores the token, and opens
	 * RegistrationActivity with third_id when need_info is 1; for values other than 1 and 2 it
	 * continues with loginReq.
	 */
	public void dealWithO(String response, String name, String uId) { 
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				savePassword();
                    TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
                    if(bean!=null){
                    	PrefTool.putStringData("token", bean.getToken());
                    	if(Util.checkEmpty(bean.getNeed_info())&&bean.getNeed_info()==1){
                    		//去注册
                    		Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                    		intent.putExtra("third_id", bean.getThird_id());
                    		startActivity(intent);
                    		onStartAnim(this);
                    	}else if (Util.checkEmpty(bean.getNeed_info())&&bean.getNeed_info()==2) {
						}else {
							loginReq();
						}
                    }else {
						showToast("登录失败,请重试!");
					}
			}else {
				showToast("登录失败,请重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("登录失败,请重试");
		} finally {
			dismissDialog();
		}

	}
	
    /**
     * Builds the same confirm dialog as initConfirmDailog but leaves the button without a click
     * listener and returns it so the caller can attach one. It returns null while the activity is
     * finishing or if building the dialog throws.
     */
    public Button initConfirmEvent(String str) {
		Button btn = null;
		try {
				if (!this.isFinishing()) {
					if (pDialogLogin != null) {
						if (pDialogLogin.isShowing()) {
							pDialogLogin.dismiss();
						}
						pDialogLogin = null;
					}
					pDialogLogin = new Dialog(this, R.style.loadingDialogStyle);
					View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cancel, null);

					TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
					textView.setText(str);
					
					btn = (Button) diaView.findViewById(R.id.btn_cancel);
					btn.setText("确定");  

					pDialogLogin.setCanceledOnTouchOutside(false);
					pDialogLogin.setContentView(diaView); 
					pDialogLogin.show();
				}
		} catch (Exception e) {
			btn = null;
		}
		return btn;
	}
    
    
	/**
	 * Replaces any open confirm dialog with one showing str. Touches outside the dialog do not
	 * close it; only its button does. Nothing is shown while the activity is finishing.
	 */
	public void initConfirmDailog(String str) {

		try {
			if (!this.isFinishing()) {
				if (pDialogLogin != null) {
					if (pDialogLogin.isShowing()) {
						pDialogLogin.dismiss();
					}
					pDialogLogin = null;
				}
				pDialogLogin = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cancel, null);

				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(str);
				Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnCancel.setText("确定");
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pDialogLogin != null) {
							pDialogLogin.dismiss();
						}
					}
				});

				pDialogLogin.setCanceledOnTouchOutside(false);
				pDialogLogin.setContentView(diaView);
				pDialogLogin.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
