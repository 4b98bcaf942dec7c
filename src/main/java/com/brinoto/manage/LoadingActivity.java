/*
 * Shows the splash screen while it loads an optional ad image and, when a password was saved,
 * tries to log in again in the background. Timer messages on mHandler decide the next screen:
 * message 1 opens the login screen, and message 2 opens HomePage if the background login has
 * finished and otherwise falls back to message 1. The login runs as a chain of calls:
 * loginReq(user, pwd) fetches a token, dealwithToken may call loginReq() for the user info, and
 * dealwithLogin stores the user. Each step writes isLoginOk, which the timer reads. Tapping a
 * linked ad cancels the timers and opens the ad page with the login screen beneath it.
 */
package com.brinoto.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.LoginInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SplashAdBean;
import com.brinoto.manage.bean.TokenBean;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MediaUtil;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description : 引导页
 */
@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseHomeActivity {
	private HealthSmartImageView splashAd;
	/**
	 * isLoginOk is 0 while the background login is pending, 1 once it has failed at any step, and
	 * 2 after the user info has been stored.
	 */
	private boolean isTimerOk=false;
	private int isLoginOk=0;
	public RequestQueue mQueue = null;
	/**
	 * Filled only when the ad response parses; the click handler checks it for null because the
	 * image can be tapped before it arrives.
	 */
	private SplashAdBean spBean;
	private UserEntity bean = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		splashAd=(HealthSmartImageView)findViewById(R.id.splash_ad);
		mQueue = Volley.newRequestQueue(this);
		// Marks the app as on the splash stage and clears the media cancel flag, which HomePage
		// sets on exit.
		Constant.activityRun = 0;
		MediaUtil.hasCancel=false;
		// All SDK setup shares one try block, so one failing init skips the calls after it but the
		// splash still goes on.
		try{
			MobclickAgent.setDebugMode(false);
			MobclickAgent.setCatchUncaughtExceptions(true);
			MobclickAgent.openActivityDurationTrack(false);
			MobclickAgent.updateOnlineConfig(getApplicationContext());
			JPushInterface.init(getApplicationContext());
			JPushInterface.setDebugMode(false);
			ShareSDK.initSDK(getApplicationContext(), true);
			ShareSDK.setConnTimeout(5000);
			ShareSDK.setReadTimeout(10000);
			ShareSDK.closeDebug();
		}catch (Exception e){
			e.printStackTrace();
		}

		// The ad area is fixed at 78% of the screen height, truncated: a 1920 px screen gives 1497
		// px.
		int height=(int)(Util.getScreenHeight(this)*0.78);
		splashAd.setMaxHeight(height);
		splashAd.setMinimumHeight(height);
		// A missing stored version reads as DefaultDBVersion, so any stored value at or below the
		// default is rewritten; after this the stored version is never below the default.
		long oldVewsion=PrefTool.getLongData("now_version",Constant.DefaultDBVersion);
		if(oldVewsion<=Constant.DefaultDBVersion){
			PrefTool.putLongData("now_version", Constant.DefaultDBVersion);
		}
		splashAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an ad with a non-empty id and islink exactly "1" reacts to a tap; other
				// taps do nothing and the timer keeps running.
				if(spBean!=null && Util.checkEmpty(spBean.getId()) && Util.checkEmpty(spBean.getIslink()) && spBean.getIslink().equals("1")){
					// Cancels the pending timer messages so the splash timer cannot also start a
					// screen after this one.
					mHandler.removeCallbacksAndMessages(null);
					String mainUrl="http://admin.example/operation/post/share.jsp?type=adv&id="+spBean.getId();
					// startActivities puts the last intent on top: the ad page shows first, and
					// going back from it lands on the login screen.
					Intent[] insArr = new Intent[2]; // 创建一个intent数组
					Intent loginI = new Intent();
					loginI.setClass(LoadingActivity.this, NewLoginActivity.class);
					Intent adI = new Intent();
					adI.setClass(LoadingActivity.this, AnnouncementDetail.class);
					adI.putExtra("url", mainUrl);
					adI.putExtra("title", spBean.getTitle());
					insArr[0] = loginI; // 设置intent
					insArr[1] = adI; // 设置intent
					startActivities(insArr);
					onStartAnim(LoadingActivity.this);
					LoadingActivity.this.finish();
				}
			}
		});
		// The ad request and the saved login run at the same time; each timer path waits 4000 ms,
		// so the ad has that long to show.
		loadMyData();
		// Logs in again only when check_password is on and both a saved user name and password
		// pass Util.checkEmpty; otherwise message 1 opens the login screen after 4 s.
		if(PrefTool.getBooleanData("check_password", true)) {
			String userName = PrefTool.getStringData("userName", "");
			String pwd = PrefTool.getStringData("password", "");
			if (Util.checkEmpty(userName) && Util.checkEmpty(pwd)) {
				// The timer is queued before the request so that noAd can see that a login check
				// is pending.
				mHandler.sendEmptyMessageDelayed(2,4000);
				loginReq(userName,pwd);
			}else{
				mHandler.sendEmptyMessageDelayed(1, 4000);
			}
		}else{
			mHandler.sendEmptyMessageDelayed(1, 4000);
		}
		Constant.StatusBarHeight = CommonUtil.getStatusBarHeight(LoadingActivity.this);
	}

	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Clears every pending message first, so a later message 2 cannot start a second
				// screen.
				mHandler.removeCallbacksAndMessages(null);
				startActivity(new Intent(LoadingActivity.this,NewLoginActivity.class));
				onStartAnim(LoadingActivity.this);
				LoadingActivity.this.finish();
				break;
			// Decides once, when the timer fires: a login still pending (0) or failed (1) goes to
			// the login screen through message 1, and only a finished login (2) goes to HomePage.
			case 2:
				isTimerOk=true;
				if (isTimerOk && isLoginOk!=2){
					mHandler.sendEmptyMessage(1);
				}else{
					// The user was already stored by dealwithLogin; this branch records the time
					// under earn_score and starts HomePage.
					mHandler.removeCallbacksAndMessages(null);
					Constant.setUserBean(bean);
					PrefTool.putLongData("earn_score", System.currentTimeMillis());
					Intent it = new Intent(LoadingActivity.this,
							HomePage.class);
					Constant.getUserBean();
					LoadingActivity.this.startActivity(it);
					onStartAnim(LoadingActivity.this);
					LoadingActivity.this.finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};


	public void loadMyData() {
		try {
			String urls = Constant.URL_MAIN + "/api/ad/index";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, urls,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dealWithOp(result);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
		}
	}

	public void dealWithOp(String reslut) {
		try {
			// The response is URL-decoded before being parsed as JSON; any failure here falls back
			// to noAd.
			String s = URLDecoder.decode(reslut, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// An ad needs head state "0000" and a body that passes Util.checkEmpty; the body is
			// turned back into JSON to convert it into SplashAdBean.
			if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
				spBean = gson.fromJson(gson.toJson(rm.getBody()), SplashAdBean.class);
				splashAd.setImageUrlDefault(spBean.getImg(), R.drawable.splash_bg_white);
			}else{
				noAd();
			}
		} catch (Exception e) {
			noAd();
			e.printStackTrace();
		}
	}

	/** Without an ad the splash ends at once, unless a saved login is still being checked: its timer decides. */
	private void noAd() {
		// With no saved login, message 1 is pending and not 2, so 2 is sent now; isLoginOk is
		// still 0, so 2 passes on to 1 and the login screen opens at once. If a login check is
		// pending, nothing is sent and its 4 s timer decides.
		if (isLoginOk != 0 || !mHandler.hasMessages(2)) {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void pageInfo(String contents) {
		// Page visits are reported through sendLogInfo.
		sendLogInfo(contents);
	}

	public void loginReq(String userName,String pwd) {
		try {
			final String url=Constant.URL_MAIN+"/api/user/login";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dealwithToken(result);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error ends the chain as failed; the timer then picks the login
					// screen.
					isLoginOk=1;
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					// The credentials are the saved ones from preferences, given as the form
					// fields username and password.
					params.put("username", userName);
					params.put("password", pwd);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			isLoginOk=1;
		}
	}

	/**
	 * The token is saved to preferences before anything else; a need_info value of 1 ends the
	 * chain as failed, and any other value goes on to fetch the user info.
	 */
	public void dealwithToken(String reslut) {
		TokenBean bean;
		try {
			String s = URLDecoder.decode(reslut, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm!=null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				bean = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
				if (bean!=null){
					PrefTool.putStringData("token", bean.getToken());
					if(bean.getNeed_info()==1){
						isLoginOk=1;
					}else{
						// The no-argument loginReq is the user info request, not a second login.
						loginReq();
					}
				}else{
					isLoginOk=1;
				}
			} else {
				isLoginOk=1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isLoginOk=1;
		}
	}

	/**
	 * Sends an empty parameter map; the request relies on the token saved by dealwithToken.
	 */
	public void loginReq(){
		try{
			String url = Constant.URL_MAIN + "/api/user/info/index";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dealwithLogin(result);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					isLoginOk=1;
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		}catch (Exception e){
			dismissDialog();
			e.printStackTrace();
			isLoginOk = 1;
		}
	}

	/**
	 * Succeeds only when the body holds a non-null user_info, which becomes the current user in
	 * Constant before isLoginOk becomes 2.
	 */
	public void dealwithLogin(String reslut) {
		LoginInfoBean lBean;
		try {
			String s = URLDecoder.decode(reslut, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm!=null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				lBean = gson.fromJson(gson.toJson(rm.getBody()), LoginInfoBean.class);
				if (lBean!=null && lBean.getUser_info()!=null){
					Constant.setUserBean(lBean.getUser_info());
					isLoginOk=2;
				}else{
					isLoginOk=1;
				}
			} else {
				isLoginOk=1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isLoginOk=1;
		}
	}




	@Override
	protected void onDestroy() {
		// Removes the timer messages so no navigation runs after the splash is gone, then stops
		// the Volley queue.
		mHandler.removeCallbacksAndMessages(null);
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
}
