/*
 * Lets the user view and edit sex, birthday, height and weight for a profile, loading the current
 * values from the server and posting the edited ones back. onCreate builds the views and a Volley
 * queue, then loadData posts to get_account_information; dealWithResult decodes the reply and
 * initData fills the views. Tapping a row toggles sex or opens a bottom picker dialog, and the
 * picked values are written straight into the TextViews with unit suffixes. Those TextViews and
 * sexId are all the state saveData reads. After a successful save, doWithResult sets
 * Constant.cloceWeb to 1, broadcasts, opens ThinMain and finishes.
 */
package com.brinoto.manage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.UserInfoBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThinUserInfo extends BaseActivity {

	private ImageView ivSex;
	private TextView tvbirthday;
	private TextView tvHeight;
	private TextView tvWeight;

	private RelativeLayout rlSex;
	private RelativeLayout rlBirthday;
	private RelativeLayout rlHeight;
	private RelativeLayout rlWeight;
	private Button btnCommit;

	private RequestQueue queue;
	/**
	 * Items of the single-column picker that was opened last; rebuilt on every height or weight
	 * tap.
	 */
	String[] strsAll;
	/**
	 * Either "height" or "weight", set before showSelectDialog1 is called so its OK handler knows
	 * which TextView to fill.
	 */
	String comeTag;// 从那里来的
	/**
	 * Default pick used to compute the picker's start index; it is fixed per row and not read back
	 * from the TextView.
	 */
	String value;
	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;

	/**
	 * The date the birthday picker opens on.
	 */
	private String oldData;

	/**
	 * 1 shows the male image and 0 the female one; sent as the sex parameter; stays 1 until loaded
	 * data or a tap changes it.
	 */
	private int sexId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_thin_info);
		
		// Reset to 0 on entry; doWithResult sets it to 1 after a successful save.
		Constant.cloceWeb = 0;

	
		initTitleBar("享瘦派", "18");

		initView();

	}
	

	private void initView() {

		ivSex = (ImageView) findViewById(R.id.iv_sex);
		tvbirthday = (TextView) findViewById(R.id.tv_birthday);

		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);

		rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
		rlWeight = (RelativeLayout) findViewById(R.id.rl_weight);

		btnCommit = (Button) findViewById(R.id.btn_commit);

		// The queue lives as long as the activity and is stopped in onDestroy.
		queue = Volley.newRequestQueue(this);

		initListener();

		// Called after initListener, so the rows are already tappable while the load is pending; a
		// later reply overwrites any field for which it has a value.
		loadData();

	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so queued requests are not processed after the
		// activity is destroyed.
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	private void loadData() {
		// The progress dialog is dismissed on both the success and the error path.
		this.initDailog("");
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/reduce/get_account_information",
				new Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						dismissDialog();

						dealWithResult(arg0);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

						dismissDialog();
						showToast("加载失败,请检查网络连接!");

					}
				}) {
			@Override
			protected String getParamsNew() {

				// This request sends no fields; the empty map still goes through createParam to
				// build the body.
				Map<String, String> params = new LinkedHashMap<String, String>(1);
				return StringZipRequest.createParam(params);
			}

		};

		queue.add(postRequest);

	}

	/**
	 * URL-decodes the reply as UTF-8 and parses it into ResMsgNew. When the head state is "0000",
	 * the body is serialized back to JSON and reparsed as UserInfoBean; any other state shows the
	 * server message. Exceptions are only printed, and the finally block dismisses the progress
	 * dialog on every path.
	 */
	private void dealWithResult(String res) {

		try {

			String re = URLDecoder.decode(res, "UTF-8");

			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(re, ResMsgNew.class);

			// Util.checkEmpty is used throughout as a has-content test; a missing head or body
			// ends handling here.
			if (rm == null || !Util.checkEmpty(rm.getHead())
					|| !Util.checkEmpty(rm.getBody())) {
				showToast(rm.getHead().getMsg());
				return;
			}

			if (rm.getHead().getState().equals("0000")) {

				String convertJson = gson.toJson(rm.getBody());

				UserInfoBean userInfoBean = gson.fromJson(convertJson,
						UserInfoBean.class);

				initData(userInfoBean);

			} else {

				showToast(rm.getHead().getMsg());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}

	}

	/**
	 * Sex "1" selects the male image and sexId 1; any other value selects female and sexId 0. Each
	 * text field is set only when the server value has content.
	 */
	private void initData(UserInfoBean userInfoBean) {

		if (userInfoBean.getSex().equals("1")) {
			ivSex.setImageResource(R.drawable.man);
			sexId = 1;
		} else {
			ivSex.setImageResource(R.drawable.fema);
			sexId = 0;
		}
		
		if(Util.checkEmpty(userInfoBean.getBirthday())){
			// Slashes become dashes, e.g. "1985/06/15" shows as "1985-06-15", the separator the
			// birthday picker also writes.
			tvbirthday.setText(userInfoBean.getBirthday().contains("/")?userInfoBean.getBirthday().replace("/", "-"):userInfoBean.getBirthday());
		}

		if (Util.checkEmpty(userInfoBean.getHeight())) {
			// The regex strips only a trailing ".0", so "170.0" shows as "170cm" while "170.5"
			// stays "170.5cm"; saveData later removes the unit again.
			tvHeight.setText(userInfoBean.getHeight().replaceAll("\\.0$", "") + "cm");
		}
		if (Util.checkEmpty(userInfoBean.getWeight())) {
			tvWeight.setText(userInfoBean.getWeight().replaceAll("\\.0$", "") + "kg");
		}

	}

	/**
	 * The activity itself is the click listener for all four rows and the commit button, and
	 * onClick dispatches on the view id.
	 */
	private void initListener() {

		rlSex.setOnClickListener(this);
		rlBirthday.setOnClickListener(this);
		rlHeight.setOnClickListener(this);
		rlWeight.setOnClickListener(this);

		btnCommit.setOnClickListener(this);

	}

	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {

		case R.id.rl_sex:

			// The sex row toggles between the two values and images directly, without a dialog.
			if (sexId == 1) {
				ivSex.setImageResource(R.drawable.fema);
				sexId = 0;
			} else {
				ivSex.setImageResource(R.drawable.man);
				sexId = 1;
			}

			break;

		case R.id.rl_birthday:

			chooseBirthday();

			break;

		case R.id.rl_height:

			comeTag = "height";
			value = "165";
			// Holds "50" to "250" inclusive, 201 entries, so a value's index is the value minus
			// 50; the default "165" opens at index 115.
			strsAll = new String[201];// 50-250
			int p = 0;
			for (int i = 50; i <= 250; i++) {

				strsAll[p] = String.valueOf(i);
				p++;

			}

			try {

				if (Util.checkEmpty(value)) {
					showSelectDialog1(strsAll,
							Integer.parseInt(value.trim()) - 50);
				} else {

					// Fallback index 120 selects "170".
					showSelectDialog1(strsAll, 120);

				}
			} catch (Exception e) {
				showSelectDialog1(strsAll, 120);
			}

			break;

		case R.id.rl_weight:

			comeTag = "weight";
			value = "55";
			// Holds "20" to "999", 980 entries, so index is the value minus 20; the default "55"
			// opens at index 35.
			strsAll = new String[980];// 20-999
			int p1 = 0;
			for (int i = 20; i <= 999; i++) {

				strsAll[p1] = String.valueOf(i);
				p1++;

			}

			try {

				if (Util.checkEmpty(value)) {
					showSelectDialog1(strsAll,
							Integer.parseInt(value.trim()) - 20);
				} else {

					// Fallback index 40 selects "60".
					showSelectDialog1(strsAll, 40);

				}
			} catch (Exception e) {
				showSelectDialog1(strsAll, 40);
			}

			break;

		case R.id.btn_commit:

			saveData();

			break;

		default:
			break;

		}

	}

	private void saveData() {

		this.initDailog();

		String mUrl = Constant.URL_MAIN + "/api/reduce/perfect_account_information";

		StringZipRequest postRequest = new StringZipRequest(Method.POST, mUrl,
				new Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						doWithResult(arg0);

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						showToast("信息修改失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {

				// A LinkedHashMap keeps the fields in insertion order when createParam builds the
				// body.
				Map<String, String> params = new LinkedHashMap<String, String>(5);

				params.put("accountId", "");
				// sex comes from sexId; birthday, height and weight are read back from the
				// TextViews with their units removed, so "170cm" is sent as "170".
				params.put("sex", "" + sexId);
				params.put("birthday", tvbirthday.getText().toString().trim());
				params.put("height",
						tvHeight.getText().toString().trim().replace("cm", ""));
				params.put("weight",
						tvWeight.getText().toString().trim().replace("kg", ""));

				return StringZipRequest.createParam(params);
			}
		};

		queue.add(postRequest);

	}

	/**
	 * Uses the same decode and parse as dealWithResult but checks only the head. On "0000" it sets
	 * Constant.cloceWeb to 1, broadcasts the ThinMain action, opens ThinMain with the start
	 * animation and finishes. Otherwise it shows the server message. The finally block dismisses
	 * the progress dialog in every case.
	 */
	private void doWithResult(String res) {
		try {
			String re = URLDecoder.decode(res, "UTF-8");

			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(re, ResMsgNew.class);

			if (rm == null || !Util.checkEmpty(rm.getHead())) {
				showToast(rm.getHead().getMsg());
				return;
			}

			if (rm.getHead().getState().equals("0000")) {

				dismissDialog();
				showToast("完善信息成功!");
				
				// 通知并跳到主界面
				Constant.cloceWeb = 1;
				sendBroadcast(new Intent("com.brinoto.manage.server.ThinMain"));
				
				
				Intent intent = new Intent(this, ThinMain.class);
				startActivity(intent);
				BaseActivity.onStartAnim(this);
				finish();
			 

			} else {
				showToast(rm.getHead().getMsg());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Opens a single-column picker anchored to the bottom of the screen at index currentData. OK
	 * writes the picked text with "cm" or "kg", chosen by comeTag, and closes; any other comeTag
	 * only closes. Cancel or a touch outside closes without changes.
	 */
	public void showSelectDialog1(String[] items, int currentData) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				String strAll = dialog.getData().trim();

				if (comeTag.equals("height")) {
					tvHeight.setText(strAll + "cm");
				} else if (comeTag.equals("weight")) {
					tvWeight.setText(strAll + "kg");
				}

				dialog.dismiss();
			}
		});

	}

	/**
	 * Builds the year, month and day arrays and opens the three-column picker at the indices of
	 * oldData's parts. Years run from 1900 to ten years past the current year, so the array has
	 * current year + 11 - 1900 entries. Months are "01" to "12" and days "01" to "31" for every
	 * month.
	 */
	private void chooseBirthday() {

		Calendar cal = Calendar.getInstance();// 初始化Calendar类
		int year = cal.get(Calendar.YEAR);
		oldData = "1985-6-15";

		/*
		 * 生成年数组，从1900年到当前年份之后十年
		 */
		yearStr = new String[year + 11 - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}

		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {

			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf(i + 1);
			}

		}
		dayStr = new String[31];

		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf(i + 1);
			}

		}

		if (!Util.checkEmpty(oldData)) {
			oldData = "1985-06-15";
		}
		// Each of the three dash-separated parts is looked up by exact string match in its array.
		String[] ss1 = oldData.split("\\-");

		try {
			this.showSelectDialog3(yearStr, monthStr, dayStr,
					getIndex(ss1[0].trim(), yearStr),
					getIndex(ss1[1].trim(), monthStr),
					getIndex(ss1[2].trim(), dayStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the whole array and returns the last index whose item equals text, or 0 when none
	 * matches, so an unmatched value opens on the first item.
	 */
	public int getIndex(String text, String[] items) {
		int i = 0;
		for (int j = 0; j < items.length; j++) {
			if (text.equals(items[j])) {
				i = j;
			}
		}
		return i;
	}

	
	/* 三级对话框 */
	public void showSelectDialog3(String[] yearItems, String[] monthItems,
			String[] dayItems, int currentData1, int currentData2,
			int currentData3) {

		// Uses the same bottom placement as showSelectDialog1. OK writes the picked date into
		// tvbirthday with underscores turned into dashes, the form that saveData sends.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
				yearItems, monthItems, dayItems, currentData1, currentData2,
				currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.getButtonOk().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				String strAll = dialog.getData().trim();
				tvbirthday.setText(strAll.replace("_", "-"));

				dialog.dismiss();
			}
		});

	} // end showSelectDialog3

}
