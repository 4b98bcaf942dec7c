/*
 * An Android screen that loads a weight-loss summary from the server each time it resumes and
 * shows it as a weight chart, stage markers, a BMI panel and a tip bubble. LoadingData posts the
 * request. dealWithOp URL-decodes and parses the reply, stores it in mainBean and calls
 * updateData, which renders every view from that bean. The start button and the three stage
 * circles send a broadcast, then open another screen, and close this one when the "from" extra was
 * true. A receiver registered in onCreate closes the screen when this screen's own action is
 * broadcast. onDestroy unregisters it and stops the request queue.
 */
package com.brinoto.manage.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.LeftView;
import com.brinoto.elder.widget.LineChina;
import com.brinoto.elder.widget.buble.BubbleTextView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ChartDto;
import com.brinoto.manage.bean.LineChinaBean;
import com.brinoto.manage.bean.LineChinaBean2;
import com.brinoto.manage.bean.ReduceChartHomeMsgResponse;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThinMain extends BaseActivity implements OnClickListener {
	private LineChina lineView;
	private LeftView lineChinaLeft;
	private BubbleTextView planTip;
	private Button btnStart, btnState;
	private TextView tvWeight, tvDesc, tvBmi, tvTz, tvBmiTip;
	private ImageView state1, state2, state3;
	private FrameLayout circle1, circle2, circle3;
	private RequestQueue mQueue;
	/**
	 * Last successfully parsed response; it stays null until the first load succeeds, so btn_start
	 * does nothing before then.
	 */
	private ReduceChartHomeMsgResponse mainBean;
	/**
	 * Static, so it outlives this activity; updateData sets it to the current weight minus 0.5 as
	 * a string, e.g. "70" becomes "69.5".
	 */
	public static String targetWeight;
	/**
	 * Taken from the launching intent, passed on to the next screens, and decides whether this
	 * screen finishes after navigating away.
	 */
	private boolean from = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_thin);

		initTitleBar("享瘦派", "20");
		from = getIntent().getBooleanExtra("from", false);
		mQueue = Volley.newRequestQueue(this);
		initView();
		registerWx();
	}

	/**
	 * Requires mainBean to be non-null. Every numeric field is parsed from a string, so a null or
	 * non-numeric value throws here; because dealWithOp calls this inside its try, the exception
	 * is only printed and the views stay partly filled.
	 */
	public void updateData() {
		ArrayList<String> bottomTextList1 = new ArrayList<String>();
		bottomTextList1.add("准备瘦");
		bottomTextList1.add("正在瘦");
		bottomTextList1.add("一直瘦");
		ChartDto chartDto = mainBean.getChartDto();

		ArrayList<Float> dataD0 = new ArrayList<Float>();
		ArrayList<LineChinaBean2> data1 = new ArrayList<LineChinaBean2>();
		ArrayList<LineChinaBean2> data2 = new ArrayList<LineChinaBean2>();
		ArrayList<LineChinaBean2> data3 = new ArrayList<LineChinaBean2>();

		// History weights form the single actual line; the three ideal lists below are tagged 1, 2
		// and 3 so the chart can tell the stages apart.
		Iterator iterator0 = chartDto.getHistory_weight_list().iterator();
		while (iterator0.hasNext()) {
			String s = (String) iterator0.next();
			dataD0.add(Float.parseFloat(s));
		}

		Iterator iterator1 = chartDto.getIdeal_list_preparation().iterator();
		while (iterator1.hasNext()) {
			String s = (String) iterator1.next();
			data1.add(new LineChinaBean2(Float.parseFloat(s), 1));
		}

		Iterator iterator2 = chartDto.getIdeal_list_strengthening().iterator();
		while (iterator2.hasNext()) {
			String s = (String) iterator2.next();
			data2.add(new LineChinaBean2(Float.parseFloat(s), 2));
		}

		Iterator iterator3 = chartDto.getIdeal_list_consolidation().iterator();
		while (iterator3.hasNext()) {
			String s = (String) iterator3.next();
			data3.add(new LineChinaBean2(Float.parseFloat(s), 3));
		}

		try {
			double currentWeight = Double.parseDouble(mainBean
					.getCurrent_weight());
			currentWeight = currentWeight - 0.5;
			targetWeight = currentWeight + "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<ArrayList<LineChinaBean2>> dataLists2 = new ArrayList<ArrayList<LineChinaBean2>>();
		dataLists2.add(data1);
		dataLists2.add(data2);
		dataLists2.add(data3);

		ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
		dataLists.add(new LineChinaBean(dataD0, 1));

		// The initial and target values bound the chart; both go through CommonUtil.dataTwoFloat
		// before drawing, and the left axis view gets the same pair so the two views line up.
		lineView.showLine(dataLists, bottomTextList1, 5, dataLists2,
				CommonUtil.dataTwoFloat(Double.parseDouble(chartDto
						.getInitial_value())),CommonUtil.dataTwoFloat( Double.parseDouble(chartDto.getTarget_value())));

		lineChinaLeft.showLine(dataLists, CommonUtil.dataTwoFloat( Double.parseDouble(chartDto.getInitial_value())),CommonUtil.dataTwoFloat( Double.parseDouble(chartDto.getTarget_value())));

		// 显示减去的公斤数
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		float datas = Float.parseFloat(mainBean.getCurrent_weight())
				- Float.parseFloat(mainBean.getTarget_kg());
		// Formatting to one decimal and parsing back rounds the difference, e.g. current 70.26
		// minus target 65 gives 5.26, which becomes 5.3. Anything under 0.1 kg left shows the
		// "goal reached" text instead.
		float data = Float.parseFloat(decimalFormat.format(datas));
		if (data >= 0.1f) {
			data = Math.abs(data);
			String str1 = "减掉";
			String str2 = String.valueOf(data);
			String str3 = " 公斤,你就是享瘦派！\n坚持 ";
			String str4 = mainBean.getSurplus_days();
			String str5 = " 天,遇见崭新的自己!";

			// Span offsets follow the concatenation order. With str2 "5.3", end1 is 2 + 3 = 5, so
			// the red span covers only the number. str3 is 15 chars, so start2 is 20, and the blue
			// span covers just the remaining-days text.
			int start2 = str1.length() + str2.length() + str3.length();
			int end1 = str1.length() + str2.length();

			SpannableString s = new SpannableString(str1 + str2 + str3 + str4
					+ str5);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#ff5232"));
			ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(
					Color.parseColor("#00c5ff"));
			s.setSpan(colorSpan, str1.length(), end1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 改变部分字体颜色
			s.setSpan(colorSpan1, start2, start2 + str4.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 改变部分字体颜色
			tvDesc.setText(s);
		} else {
			String s = "崭新的自己已到来, 继续保持哦！";
			tvDesc.setText(s);
		}
		tvWeight.setText("当前体重:" + mainBean.getCurrent_weight() + "kg");
		// Weight state codes 1 to 4 pick the label and button colour; any other number falls back
		// to the "normal" green style.
		switch (Integer.parseInt(mainBean.getWeight_state())) {
		case 1:
			btnState.setText("消瘦");
			btnState.setBackgroundResource(R.drawable.btn_thin_blue);
			break;
		case 2:
			btnState.setText("正常");
			btnState.setBackgroundResource(R.drawable.btn_thin_green);
			break;
		case 3:
			btnState.setText("超重");
			btnState.setBackgroundResource(R.drawable.btn_thin_yellow);
			break;
		case 4:
			btnState.setText("肥胖");
			btnState.setBackgroundResource(R.drawable.btn_thin_red);
			break;
		default:
			btnState.setText("正常");
			btnState.setBackgroundResource(R.drawable.btn_thin_green);
			break;
		}
		tvBmi.setText(String.valueOf(CommonUtil.dataTwo(Double
				.parseDouble(mainBean.getBase_bmi()))));
		tvTz.setText(String.valueOf(CommonUtil.dataTwo(Double
				.parseDouble(mainBean.getConstitution()))));
		tvBmiTip.setText(mainBean.getBase_prompt_text());
		planTip.setText(mainBean.getCurrent_prompt_text());

		// Stage n (0 to 3) shows the first n check marks; any value outside that range hides all
		// three.
		int stage = Integer.parseInt(mainBean.getCurrent_stage());
		switch (stage) {
		case 0:
			state1.setVisibility(View.GONE);
			state2.setVisibility(View.GONE);
			state3.setVisibility(View.GONE);
			break;
		case 1:
			state1.setVisibility(View.VISIBLE);
			state2.setVisibility(View.GONE);
			state3.setVisibility(View.GONE);
			break;
		case 2:

			state1.setVisibility(View.VISIBLE);
			state2.setVisibility(View.VISIBLE);
			state3.setVisibility(View.GONE);
			break;
		case 3:

			state1.setVisibility(View.VISIBLE);
			state2.setVisibility(View.VISIBLE);
			state3.setVisibility(View.VISIBLE);
			break;
		default:
			state1.setVisibility(View.GONE);
			state2.setVisibility(View.GONE);
			state3.setVisibility(View.GONE);
			break;
		}

		// The bubble points at the stage after the ones completed, capped at the third circle:
		// stage 0 points at circle1, and stages 2 and 3 both point at circle3.
		if (stage < 3) {
			stage = stage + 1;
		}
		switchTipPlan(stage);
	}

	public void initView() {
		planTip = (BubbleTextView) findViewById(R.id.bb2);
		lineChinaLeft = (LeftView) findViewById(R.id.line_view_left);
		lineView = (LineChina) findViewById(R.id.line_view);
		btnState = (Button) findViewById(R.id.item_btn_state);
		btnStart = (Button) findViewById(R.id.btn_start);
		tvWeight = (TextView) findViewById(R.id.text_weight);
		tvDesc = (TextView) findViewById(R.id.thin_desc);
		tvBmi = (TextView) findViewById(R.id.tv_bmi);
		tvTz = (TextView) findViewById(R.id.tv_tz);
		tvBmiTip = (TextView) findViewById(R.id.tv_bmi_tip);

		circle1 = (FrameLayout) findViewById(R.id.circle_1);
		circle2 = (FrameLayout) findViewById(R.id.circle_2);
		circle3 = (FrameLayout) findViewById(R.id.circle_3);
		state1 = (ImageView) findViewById(R.id.state_1);
		state2 = (ImageView) findViewById(R.id.state_2);
		state3 = (ImageView) findViewById(R.id.state_3);

		btnStart.setOnClickListener(this);

		circle1.setOnClickListener(this);
		circle2.setOnClickListener(this);
		circle3.setOnClickListener(this);

		// 重新定制点击
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("重新定制");
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ThinMain.this, ThinUserInfo.class));
				BaseActivity.onStartAnim(ThinMain.this);
			}
		});
	}

	/**
	 * Called from onResume, so every return to this screen refetches. The loading dialog is
	 * dismissed on both the success and the error path.
	 */
	private void LoadingData() {
		initDailog("加载中");
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/reduce/get_reduce_chart_home_msg",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				// The map is empty, so the request body is whatever createParam builds from no
				// fields.
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
				return StringZipRequest.createParam(params);
			}
		};

		mQueue.add(postRequest);
	}

	public void dealWithOp(String response) {
		try {
			// The reply is URL-encoded JSON and must be decoded before Gson can read it.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Only head state "0000" with a body that passes Util.checkEmpty is treated as
			// success. The body arrives as a generic object, so it is re-serialised to JSON and
			// parsed again into the typed bean.
			if (rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				mainBean = gson.fromJson(gson.toJson(rm.getBody()),
						ReduceChartHomeMsgResponse.class);
				if (mainBean != null) {
					updateData();
				} else {
					showToast("获取失败,请重试!");
				}
			} else {
				showToast("获取失败,请重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Both navigation cases send their broadcast before starting the new screen. super.onClick
		// runs for every click afterwards, so BaseActivity still sees it.
		switch (v.getId()) {
		case R.id.btn_start:
			if (mainBean != null) {
				sendBroadcast(new Intent(
						"com.brinoto.manage.server.ThinDetail"));
				Intent intent = new Intent(ThinMain.this, ThinDetail.class);
				// The next screen receives the week value under the key "id".
				intent.putExtra("id", mainBean.getWeeks());
				intent.putExtra("from", from);
				startActivity(intent);
				BaseActivity.onStartAnim(ThinMain.this);
				if (from) {
					finish();
				}
			}
			break;
		case R.id.circle_1:
		case R.id.circle_2:
		case R.id.circle_3:
			sendBroadcast(new Intent("com.brinoto.manage.server.ThinList"));
			Intent intent1 = new Intent(ThinMain.this, ThinList.class);
			intent1.putExtra("from", from);
			startActivity(intent1);
			BaseActivity.onStartAnim(this);
			if (from) {
				finish();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Keys 1 to 3 set colour and arrow anchor. Any other key leaves the previous colours and arrow
	 * and only resets the padding. Each fill colour is its border colour with a 0x1a alpha prefix.
	 */
	public void switchTipPlan(int key) {
		switch (key) {
		case 1:
			planTip.setFillColor(Color.parseColor("#1affb525"));
			planTip.setBorderColor(Color.parseColor("#ffb525"));
			planTip.setArrowToView(circle1);
			break;
		case 2:
			planTip.setFillColor(Color.parseColor("#1a2bd45b"));
			planTip.setBorderColor(Color.parseColor("#2bd45b"));
			planTip.setArrowToView(circle2);
			break;
		case 3:
			planTip.setFillColor(Color.parseColor("#1a00c5ff"));
			planTip.setBorderColor(Color.parseColor("#00c5ff"));
			planTip.setArrowToView(circle3);
			break;
		}
		// Padding is reapplied after restyling, converted from 10 dp to pixels.
		int pad = Util.dip2px(this, 10);
		planTip.setPadding(pad, pad, pad, pad);
	}

	private MyReceiver receiver;

	/**
	 * Unregistering first keeps repeated calls from leaving two receivers registered. Priority
	 * 1000 places this receiver early among ordered-broadcast receivers.
	 */
	public void registerWx() {
		try {
			unRegWx();
			IntentFilter filter1 = new IntentFilter();
			filter1.setPriority(1000);
			filter1.addAction("com.brinoto.manage.server.ThinMain");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is never cleared, so a later call tries to unregister again. Android's exception
	 * for an unregistered receiver is swallowed here, e.g. when MyReceiver has already
	 * unregistered and onDestroy calls this again.
	 */
	public void unRegWx() {
		try {
			if (null != receiver)
				this.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Closes this screen when the "com.brinoto.manage.server.ThinMain" action is received.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unRegWx();
				finish();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped so pending callbacks do not touch views after the activity is gone.
		unRegWx();
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload happens here rather than in onCreate, so returning from the user-info setup
		// screen shows fresh data.
		LoadingData();
	}
}
