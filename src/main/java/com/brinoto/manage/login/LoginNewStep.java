/*
 * Collects a new user's profile (name, sex, birthday, diabetes type, diagnosis date, complication
 * flag and history) and registers it, then logs the user in. Each field opens a bottom
 * ChoiceDialogBottom picker, and the picker's OK handler writes the chosen text and matching id
 * back into the fields. At creation a network-based AMap location request fills province, city and
 * district, which go into preferences and the form. The next-step button validates the fields and
 * posts the registration. A successful reply triggers a second request to the user info endpoint,
 * and a successful reply to that stores the user and opens HomeActivity.
 */
package com.brinoto.manage.login;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.manage.HomeActivity;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.LoginInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.me.CaptureActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginNewStep extends BaseActivity implements
		AMapLocationListener {
	private EditText editusername;// 糖尿病患者姓名
	private TextView editsex;// 糖尿病患者性别
	private TextView edituserbirthday;// 糖尿病患者出生年月
	private TextView editusertang;// 糖尿病患者糖尿病类型
	private TextView editConfirmTime;// 糖尿病确诊时间
	private TextView edituserTorget;// 是否合并靶器官疾病
	private TextView editOdisease;// 历史疾病
	private TextView ac_self_or_family;
	private Button scanner;
	/**
	 * Holds the date field's text before the picker opens; chooseBirthday splits it on '-' into
	 * year, month and day to preselect the picker columns.
	 */
	private String oldData;// 打开日期选择前的原有日期
	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;
	/**
	 * The order of these entries matches the indexes getZhIdInt returns. The last entry has a
	 * trailing space, which the OK handler removes with trim.
	 */
	private String[] deseaseType = { "糖尿病前期", "Ⅱ型糖尿病", "Ⅰ型糖尿病", "妊娠糖尿病",
			"无糖尿病 " };
	private String[] bindStr = { "有", "无" };
	private String[] deseaStr = { "高血压", "心脏病", "高血糖", "低血糖", "高血脂",
			"冠心病", "糖尿病", "无" };
	/**
	 * Holds getTangType codes (1 to 6), which are not the same as positions in deseaseType.
	 */
	private int tangTypeId = 0;// 糖尿病类型
	private int historyId = 0;// 历史病史
	/**
	 * Holds 0 for "有", 1 for "无", or -1 otherwise, and is sent as is_complication.
	 */
	private int bingId = 0;// 是否合并
	/**
	 * The options shown by the sex/relation picker; it is only filled in chooseSexOrRelation when
	 * state is 0, and getRelationInt reads it.
	 */
	private String[] relationAll = null;
	private String relation = "母女";
	@SuppressWarnings("unused")
	private String sex="女";
	private int relationId = 0;
	@SuppressWarnings("unused")
	private RelativeLayout registion_phone;
	private TextView registion_phone_number;// 手机号
	/**
	 * 0 selects the self-registration path (sex picker, submit_reg); any other value selects the
	 * family path (relation, mobile, submit_fr_reg).
	 */
	private int state = 0;// 从首页进入还是从
	private RequestQueue queue;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * These stay null until the AMap callback runs and are sent as they stand in the registration
	 * form.
	 */
	private String province;
	private String city;
	private String district;
	private Button btn_next_step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new_step);
		initTitleBar("完善资料", "510");
		// The queue is stopped in onDestroy, so requests still pending are not dispatched after
		// the activity is gone.
		queue = Volley.newRequestQueue(this);
		initView();
		// Location is requested right away so the address fields can be filled before the user
		// submits.
		initLocalAddress();
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	public void initLocalAddress() {
		// 初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 不使用GPS定位
		mLocationManagerProxy.setGpsEnable(false);
		/*
		 * 设置定位监听，因为是使用callback方式，定位结果将会在该监听的onLocationChanged方法中返回 参数1：provider名称
		 * 参数2：位置发生变化的时间间隙，单位为毫秒 参数3：位置变化的幅度，当低于该数值时，不会回调listener 参数4：定位监听者
		 */
		mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
	}

	private void initView() {
		editusername = (EditText) findViewById(R.id.ac_step_username);
		editsex = (TextView) findViewById(R.id.ac_step_sex);
		edituserbirthday = (TextView) findViewById(R.id.ac_step_birthday);
		editusertang = (TextView) findViewById(R.id.ac_step_sugerType);
		editConfirmTime = (TextView) findViewById(R.id.ac_step_comfirmTime);
		edituserTorget = (TextView) findViewById(R.id.ac_step_torget);
		editOdisease = (TextView) findViewById(R.id.ac_tags_odisease);
		ac_self_or_family = (TextView) findViewById(R.id.ac_self_or_family);
		scanner = (Button) findViewById(R.id.scanner);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		registion_phone = (RelativeLayout) findViewById(R.id.registion_phone);
		registion_phone_number = (TextView) findViewById(R.id.registion_phone_number);
		initListener();
	}

	private void initListener() {
		edituserbirthday.setOnClickListener(this);
		editusertang.setOnClickListener(this);
		edituserTorget.setOnClickListener(this);
		editOdisease.setOnClickListener(this);
		editConfirmTime.setOnClickListener(this);
		scanner.setOnClickListener(this);
		btn_next_step.setOnClickListener(this);
		editsex.setOnClickListener(this);
	}

	/**
	 * Tells the shared date picker's OK handler which field to write: birthday when true,
	 * confirmation time when false. It must be set before chooseBirthday is called.
	 */
	private boolean isTimeOrBirthday = true;

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ac_step_sex:
			chooseSexOrRelation();
			break;
		case R.id.ac_step_birthday:
			isTimeOrBirthday = true;
			oldData = edituserbirthday.getText().toString();
			chooseBirthday();
			break;
		case R.id.ac_step_sugerType:
			// Preselects the picker row that matches the current text, through getZhIdInt.
			showSelectDialog1(v.getId(), deseaseType,
					getZhIdInt(editusertang.getText().toString()));
			break;
		case R.id.ac_step_comfirmTime:
			isTimeOrBirthday = false;
			oldData = editConfirmTime.getText().toString();
			chooseBirthday();
			break;
		case R.id.ac_step_torget:
			showSelectDialog1(v.getId(), bindStr,
					getBindInt(edituserTorget.getText().toString()));
			break;
		case R.id.ac_tags_odisease:
			showSelectDialog1(v.getId(), deseaStr,
					getPosition(editOdisease.getText().toString()));
			break;
		case R.id.scanner:
			startActivity(new Intent(this, CaptureActivity.class).putExtra(
					"type", 2).putExtra("islogin", 1).putExtra("flag", "1"));
			onStartAnim(this);
			break;
		case R.id.btn_next_step:
			// Before validation, the type and complication fields are overwritten with fixed
			// values. Their checks therefore always pass, bingId becomes 1, and diabetic_type is
			// later sent as 5.
			editusertang.setText("无糖尿病");
			edituserTorget.setText("无");
			bingId = getBindInt(edituserTorget.getText().toString());
			boolean checkOk = false;
			// Util.checkEmpty is true for non-empty text here. The checks run in order, and the
			// first failure shows a dialog and stops without sending.
			if (!Util.checkEmpty(editusername.getText().toString())) {
				initConfirmDailog(getResString(R.string.name_null));
				return;
			} else if (!Util.checkEmpty(edituserbirthday.getText().toString())) {
				initConfirmDailog(getResString(R.string.birthday_null));
				return;
			} else if (!Util.checkEmpty(editusertang.getText().toString())) {
				initConfirmDailog(getResString(R.string.tang_null));
				return;
			} else if (!Util.checkEmpty(edituserTorget.getText().toString())) {
				initConfirmDailog(getResString(R.string.bing_null));
				return;
			} else {
				checkOk = true;
			}
			if (checkOk) {
				loginReq();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Exact match only, so "有" gives 0, "无" gives 1, and anything else (including empty text or
	 * text with spaces) gives -1.
	 */
	public int getBindInt(String str) {
		if (str.equals("有")) {
			return 0;
		} else if (str.equals("无")) {
			return 1;
		}
		return -1;
	}

	/**
	 * In state 0 the options become male/female and the current text is read into sex. A non-empty
	 * value preselects its row, otherwise row 0 is used.
	 */
	public void chooseSexOrRelation() {
		if (state == 0) {
			relationAll = new String[2];
			relationAll[0] = "男";
			relationAll[1] = "女";
			sex=editsex.getText().toString();
		}
		if(Util.checkEmpty(sex)){
			showSelectDialog1(relationAll,  getRelationInt(sex));
		}else{
			showSelectDialog1(relationAll, 0);
		}
		
	}

	/**
	 * Picker for sex or relation. OK stores the choice in sex or relation depending on state,
	 * recomputes relationId against relationAll and always writes the text into editsex.
	 */
	public void showSelectDialog1(String[] str,final int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Bottom gravity anchors the picker at the lower edge of the screen; each picker method
		// uses the same window settings.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		if (state == 0) {
			dialog.setTitleText("请选择性别");
		} else {
			dialog.setTitleText("请选择家庭关系");
		}
		dialog.setTextTitleColor(getResources().getColor(R.color.white));
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				if (state == 0) {
					sex = strAll;
				} else {
					relation = strAll;
				}
				relationId = getRelationInt(strAll);
				editsex.setText(strAll);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Linear search through relationAll that falls back to 0 on no match. For example, "女" gives
	 * 1, and text not in the list preselects the first row.
	 */
	public int getRelationInt(String rel) {
		int i = 0;
		for (i = 0; i < relationAll.length; i++) {
			if (relationAll[i].equals(rel)) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * Substring checks in list order, so the first match wins: "高血压,心脏病" gives 0. Codes FH00001 to
	 * FH00007 map the same way, blank text defaults to 0, and "无" gives -1.
	 */
	public int getPosition(String str) {
		if(!Util.checkEmpty(str)){
			str="高血压";
		}
		if (str.contains("高血压") || str.contains("FH00001")) {
			return 0;
		} else if (str.contains("心脏病") || str.contains("FH00002")) {
			return 1;
		} else if (str.contains("高血糖") || str.contains("FH00003")) {
			return 2;
		} else if (str.contains("低血糖") || str.contains("FH00004")) {
			return 3;
		} else if (str.contains("高血脂") || str.contains("FH00005")) {
			return 4;
		} else if (str.contains("冠心病") || str.contains("FH00006")) {
			return 5;
		} else if (str.contains("糖尿病") || str.contains("FH00007")) {
			return 6;
		}
		return -1;
	}

	/**
	 * Generic single-column picker. viewId decides which field and id the OK handler updates.
	 */
	public void showSelectDialog1(final int viewId, String[] str,
			int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				switch (viewId) {
				case R.id.ac_step_sugerType:
					editusertang.setText(strAll.trim());
					tangTypeId = getTangType(strAll.trim());
					break;
				case R.id.ac_step_torget:
					bingId = getBindInt(strAll.trim());
					edituserTorget.setText(strAll.trim());
					break;
				case R.id.ac_tags_odisease:
					editOdisease.setText(strAll.trim());
					historyId = getHistoryType(strAll.trim());
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Exact match against deseaStr. Text not in the list returns 0, the same value as the first
	 * entry.
	 */
	public int getHistoryType(String str) {
		int i = 0;
		for (i = 0; i < deseaStr.length; i++) {
			if (str.equals(deseaStr[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Maps a type label to the submitted code, which differs from the picker position ("Ⅰ型糖尿病"
	 * gives code 1 but is at index 2). "无糖尿病" matches none of the earlier substrings and reaches
	 * code 5, and unknown text also gives 5.
	 */
	public int getTangType(String strP) {
		int tnb = 0;
		if (strP.contains("前期")) {
			tnb = 3;
		} else if (strP.contains("Ⅱ型".trim())) {
			tnb = 2;
		} else if (strP.contains("妊娠".trim())) {
			tnb = 4;
		} else if (strP.contains("无糖尿病".trim())) {
			tnb = 5;
		} else if (strP.contains("Ⅰ型".trim())) {
			tnb = 1;
		} else if (strP.contains("特殊".trim())) {
			tnb = 6;
		} else {
			tnb = 5;
		}
		return tnb;
	}

	/**
	 * Maps a label to its row in deseaseType. Blank text is treated as the first entry, both "特殊"
	 * and "无糖" give 4, and unknown text gives 0.
	 */
	public int getZhIdInt(String strP) {
		if (!Util.checkEmpty(strP)) {
			strP = "糖尿病前期";
		}
		int zhId = 0;
		if (strP.contains("前期")) {
			zhId = 0;
		} else if (strP.contains("Ⅱ型".trim())) {
			zhId = 1;
		} else if (strP.contains("Ⅰ型".trim())) {
			zhId = 2;
		} else if (strP.contains("妊娠".trim())) {
			zhId = 3;
		} else if (strP.contains("特殊".trim())) {
			zhId = 4;
		} else if (strP.contains("无糖".trim())) {
			zhId = 4;
		}
		return zhId;
	}

	/**
	 * 出生年月日
	 */
	private void chooseBirthday() {
		// The year column runs from 1900 through ten years after the current year inclusive, which
		// is year + 11 - 1900 entries.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		yearStr = new String[(year + 11) - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}
		monthStr = new String[12];
		// Months and days are zero-padded to two digits so they equal the parts of a stored date
		// such as "06".
		for (int i = 0; i < 12; i++) {
			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf(i + 1);
			}
		}
		// Always 31 days; the picker does not limit days by month.
		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf(i + 1);
			}
		}
		// An empty field preselects this default date.
		if (!Util.checkEmpty(oldData)) {
			oldData = "1975-06-15";
		}
		// Text that does not split into three parts throws when ss1[1] or ss1[2] is read. The
		// empty catch absorbs it, and no picker appears.
		String[] ss1 = oldData.split("\\-");
		try {
			showSelectDialog3(yearStr, monthStr, dayStr,
					getIndex(ss1[0].trim(), yearStr),
					getIndex(ss1[1].trim(), monthStr),
					getIndex(ss1[2].trim(), dayStr));
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the last matching position, or 0 when nothing matches, so an unknown year preselects
	 * 1900.
	 */
	public int getIndex(String str, String[] index) {
		int i = 0;
		for (int j = 0; j < index.length; j++) {
			if (str.equals(index[j])) {
				i = j;
			}
		}
		return i;
	}

	/**
	 * Three-column date picker. OK turns underscores in the dialog result into hyphens, so the
	 * field holds the year-month-day form that chooseBirthday parses back.
	 */
	public void showSelectDialog3(String[] str1, String[] str2, String[] str3,
			final int currentData1, int currentData2, int currentData3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1,
				str2, str3, currentData1, currentData2, currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				if (isTimeOrBirthday) {
					edituserbirthday.setText(strAll.replace("_", "-"));
				} else {
					editConfirmTime.setText(strAll.replace("_", "-"));
				}
				dialog.dismiss();
			}
		});
	}

	/************************************************
	 * 提交注册资料
	 ***********************************************/
	public void loginReq() {
		// The finally block closes any progress dialog as soon as the request is queued; the
		// outcome is handled later in the callbacks.
		try {
			String url;
			if (state == 0) {
				url = Constant.URL_MAIN + "/api/user/info/submit_reg";
			} else {
				url = Constant.URL_MAIN + "/api/user/info/submit_fr_reg";
			}
			// getParamsNew is evaluated when the request is sent, so it reads the field values and
			// location as they are at that moment.
			StringZipRequest request = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络出现异常，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params;
					if (state == 0) {
						// Sex is sent as a code: "女" gives 2, "男" gives 1, anything else gives 0.
						params = new LinkedHashMap<String, String>(7);
						if (editsex.getText().toString().equals("女")) {
							params.put("sex", "2");
						} else if (editsex.getText().toString().equals("男")) {
							params.put("sex", "1");
						} else {
							params.put("sex", "0");
						}
					} else {
						// The family path sends the phone number and a relation code from
						// getRelationId instead of sex.
						params = new LinkedHashMap<String, String>(8);
						params.put("mobile", registion_phone_number.getText()
								.toString().trim());
						params.put("fr", "" + getRelationId(relation));
					}
					params.put("nick_name", editusername.getText().toString());
					params.put("birthday", edituserbirthday.getText().toString());
					params.put("diabetic_type", ""
							+ getTangType(editusertang.getText().toString().trim()));
					params.put("is_complication", bingId + "");
					params.put("history",
							editOdisease.getText().toString().trim());
					params.put("confirm_date", editConfirmTime.getText()
							.toString().trim());
					// Null if no location callback has arrived yet.
					params.put("province", province);
					params.put("city", city);
					params.put("district", district);
					return createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Maps a relation label to its code. Labels not listed, including the initial "母女", give 400.
	 */
	public int getRelationId(String relation) {
		int id;
		if (relation.equals("父母")) {
			id = 401;
		} else if (relation.equals("配偶")) {
			id = 402;
		} else if (relation.equals("子女")) {
			id = 403;
		} else if (relation.equals("祖父母")) {
			id = 404;
		} else {
			id = 400;
		}
		return id;
	}

	/**
	 * The reply is URL-decoded as UTF-8 and parsed into ResMsgNew, and only a head state of "0000"
	 * counts as success. Any exception in parsing or in the failure branch falls to the outer
	 * catch, which shows a network-error toast.
	 */
	public void dealWithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getHead())
					|| !rm.getHead().getState().equals("0000")) {
				dismissDialog();
				showToast(rm.getHead().getMsg());
				return;
			}
			showToast("注册成功,赶紧去登录吧~");
			try {
				// This inner try keeps a failure while saving the passed-in userName from stopping
				// the login that follows.
				String userName = getIntent().getStringExtra("userName");
				if (Util.checkEmpty(userName)) {
					PrefTool.putStringData1("userName",
							getIntent().getStringExtra("userName"));
				}
			} catch (Exception e) {

			}
			// Marks in preferences that the profile has been completed, then logs in right away.
			PrefTool.putStringData("need_info", "0");
			userLogin();
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
			showToast("失败，请检查网络后重试!");
		}
	}

	// 个人用户登录
	public void userLogin() {
		// Sends an empty parameter map, so its content is only what createParam adds. Both
		// callbacks close the progress dialog before handling the outcome.
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/info/index";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("登录失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					return createParam(params);
				}
			};
			queue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("登录失败，请检查网络后重试!");
		}
	}

	/**
	 * Success needs a non-empty body, a non-empty head and head state "0000"; otherwise the
	 * server's message is shown in a dialog.
	 */
	public void dealwithLogin(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getBody())
					|| !Util.checkEmpty(rm.getHead())
					|| !rm.getHead().getState().equals("0000")) {
				initConfirmDailog(rm.getHead().getMsg());
				return;
			}
			// The body is serialized back to JSON and parsed as LoginInfoBean, whatever type Gson
			// gave the body field the first time.
			LoginInfoBean bean = gson.fromJson(gson.toJson(rm.getBody()),
					LoginInfoBean.class);
			if (bean == null || bean.getUser_info() == null) {
				showToast("登录失败,请重试!");
				return;
			}
			// Stores the user globally, opens the home screen, and finishes this activity so Back
			// does not return to the form.
			Constant.setUserBean(bean.getUser_info());
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("fromLogin", false);
			startActivity(intent);
			onStartAnim(this);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("登录失败,请重试");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * The plain Android listener callbacks do nothing; only the AMapLocation callback below is
	 * used.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/******************* 获取位置回调 ****************************/
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// 地址
		province = amapLocation.getProvince();
		// Saves the address as "province#city#district" in preferences, then stops listening, so
		// only the first result is used.
		city = amapLocation.getCity();
		district = amapLocation.getDistrict();// 城区信息
		PrefTool.putStringData("address", province + "#" + city + "#"
				+ district);
		stopLocation();
	}

	/**
	 * 移除地图监听
	 */
	private void stopLocation() {
		// Removes the listener, destroys the proxy and clears the field, so later calls do
		// nothing. Exceptions are ignored.
		try {
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.destroy();
			}
			mLocationManagerProxy = null;
		} catch (Exception e) {

		}
	}

}
