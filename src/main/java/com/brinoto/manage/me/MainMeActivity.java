/*
 * Shows the personal center screen. onCreate optionally makes the status bar translucent, creates
 * a Volley queue, binds the views and posts one account-info request. On success the reply is
 * URL-decoded and parsed, and its body becomes the AccountBean held in bean, whose report, order
 * and red-packet counts are shown. The photo, phone and nickname are reread from
 * Constant.getUserBean() on every onResume, so changes made on other screens appear on return. The
 * order and report rows need bean loaded because their target URLs come from it.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.HealthToolsActivity;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AccountBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人中心
 * 
 */
public class MainMeActivity extends BaseActivity {

	private HealthSmartImageView head_bg;
	private RelativeLayout ll_img_bg;
	/**
	 * mySign is the health-record entry; its click opens HealthRecordActivity.
	 */
	private TextView myOrderCount, myRedCount, mySign, myReportDesc;
	private TextView myName, myMobile, tvStatus;
	private TextView myTestDesc;
	private RelativeLayout myReport, myTest, myManager, myDevice, myPwd, myTools, mySettings, ll_order, ll_red;
	public HealthSmartCircleImageView imgIcon;
	private RequestQueue mQueue;
	/**
	 * Stays null until a successful account reply arrives; the click handlers check it before
	 * reading its URLs.
	 */
	private AccountBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same Util.checkTran() test in assignView decides whether tv_status is shown, so the
		// two stay in step.
		if (Util.checkTran()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main_me);
		// One queue per activity instance; onDestroy stops it so pending callbacks are not
		// delivered to a finished screen.
		mQueue = Volley.newRequestQueue(this);
		super.initTitleBar("", "");

		assignView();
		loadData();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void loadData() {
		try {
			// The dialog opened by initDailog is dismissed on the success path and on the error
			// path.
			initDailog();
			String mainUrl = Constant.URL_MAIN + "/api/health/home/getAccountInfoForHealthPplatform";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mainUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealWithResult(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			}) {
				@Override
				protected String getParamsNew() {
					// The map is empty, so the request carries no fields of its own; createParam
					// builds the request body from it.
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};

			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealWithResult(String response) {
		try {
			// The reply is URL-encoded JSON, so it is decoded before Gson parses it.
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(response, ResMsgNew.class);
			// Only head state "0000" with a non-empty body counts as success; any other reply
			// shows the head message as a toast.
			if ((resMsg.getHead().getState().equals("0000") && Util.checkEmpty(resMsg.getBody()))) {
				// Converts the body to AccountBean by serializing it back to JSON and parsing that
				// with the target class.
				bean = gson.fromJson(gson.toJson(resMsg.getBody()), AccountBean.class);
				initData(bean);
			} else {
				showToast(resMsg.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
		} finally {
			dismissDialog();
		}
	}

	private void initData(AccountBean bean) {
		if (Util.checkEmpty(bean)) {
			// A reportCounts of 3, for example, shows as "3份".
			myReportDesc.setText(bean.getReportCounts() + "份");
			myOrderCount.setText(bean.getOrderCounts() + "");
			myRedCount.setText(bean.getRedCounts() + "");
		}
	}

	/**
	 * 绑定控件
	 */
	private void assignView() {

		ll_order = (RelativeLayout) findViewById(R.id.ll_order);
		ll_red = (RelativeLayout) findViewById(R.id.ll_red);
		myOrderCount = (TextView) findViewById(R.id.order_count);
		myRedCount = (TextView) findViewById(R.id.red_count);
		imgIcon = (HealthSmartCircleImageView) findViewById(R.id.main_photo_img);

		myName = (TextView) findViewById(R.id.me_nickname);
		myMobile = (TextView) findViewById(R.id.me_phone);
		mySign = (TextView) findViewById(R.id.me_document);
		myTestDesc = (TextView) findViewById(R.id.me_test_desc);
		myReportDesc = (TextView) findViewById(R.id.me_report_desc);
		btnRight = (TextView) findViewById(R.id.btn_right);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		
		// tv_status is visible only when the translucent status flag was applied in onCreate.
		if(Util.checkTran()){
			tvStatus.setVisibility(View.VISIBLE);
			System.out.println("捡来了e");
		}
		else
		{
			tvStatus.setVisibility(View.GONE);
		}
	
		myReport = (RelativeLayout) findViewById(R.id.my_report);
		myTest = (RelativeLayout) findViewById(R.id.my_test);
		myManager = (RelativeLayout) findViewById(R.id.my_manager);
		myDevice = (RelativeLayout) findViewById(R.id.my_device);
		myPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		myTools = (RelativeLayout) findViewById(R.id.rl_tools);
		mySettings = (RelativeLayout) findViewById(R.id.my_setting);

		ll_img_bg = (RelativeLayout) findViewById(R.id.ll_img_bg);
		// Alpha 240 out of 255 leaves the header background slightly see-through.
		ll_img_bg.getBackground().setAlpha(240);
		head_bg = (HealthSmartImageView) findViewById(R.id.head_img_bg);

		myReport.setOnClickListener(this);
		myTest.setOnClickListener(this);
		myManager.setOnClickListener(this);
		myDevice.setOnClickListener(this);
		myPwd.setOnClickListener(this);
		myTools.setOnClickListener(this);
		mySettings.setOnClickListener(this);
		mySign.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_red.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("设置");
		// The right button gets its own listener, so its clicks open SettingActivity directly and
		// do not pass through onClick.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
				onStartAnim(MainMeActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity sees every click first; the switch then handles this screen's row ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.me_document:// 健康档案
			startActivity(new Intent(this, HealthRecordActivity.class));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.ll_order:
			// account info may not have loaded yet
			if (bean == null) {
				break;
			}
			startActivity(new Intent(this, AnnouncementDetail.class).putExtra("title", "我的订单").putExtra("url", bean.getOrderUrl()));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.ll_red:
			startActivity(new Intent(this, MyRedPacketAcivity.class));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.my_report:
			// The report row is ignored until the account reply has supplied bean and its report
			// URL.
			if (bean == null) {
				break;
			}
			startActivity(new Intent(this, AnnouncementDetail.class).putExtra("title", "体验报告").putExtra("url",
					bean.getReportUrl()));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.my_manager: // 我的管家
			startActivity(new Intent(this, MyManagerActivity.class));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.my_device:
			startActivity(new Intent(this, DeviceActivity.class));
			onStartAnim(MainMeActivity.this);
			break;
		// The my_test row opens ChangePassword, the same target as rl_pwd.
		case R.id.my_test:
			startActivity(new Intent(this, ChangePassword.class));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.my_setting:
			startActivity(new Intent(this, SettingActivity.class));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.rl_pwd:
			startActivity(new Intent(this, ChangePassword.class));
			onStartAnim(MainMeActivity.this);
			break;
		case R.id.rl_tools:
			startActivity(new Intent(this, HealthToolsActivity.class));
			onStartAnim(MainMeActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * 反馈
	 */
	public void feedBack(View view) {
		// Public with a single View parameter, the signature a layout onClick attribute calls.
		startActivity(new Intent(this, FeedBackActivity.class));
		BaseHomeActivity.onStartAnim(MainMeActivity.this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so profile edits
		// made elsewhere show up on return.
		refresh();
	}

	private void refresh() {
		// The head image URL feeds both the round icon and the header background. Without one,
		// only head_bg falls back to the default drawable and imgIcon is left as it was.
		if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
			imgIcon.setImageUrl(Constant.getUserBean().getHead_img());
			head_bg.setImageUrl(Constant.getUserBean().getHead_img());
		} else {
			head_bg.setBackgroundResource(R.drawable.center_my_family_head_icon);
		}
		// An empty phone or nickname leaves the previous text in place rather than clearing it.
		if (Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
			myMobile.setText(Constant.getUserBean().getMobile_phone());
		}
		if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
			myName.setText(Constant.getUserBean().getNick_name());
		}
	}

}
