/*
 * Shows the signed-in user's profile from Constant.getUserBean(): avatar, nickname, phone, height,
 * weight, sex, birthday and family history. It lets the user edit most of these fields in bottom
 * picker dialogs. Each picker stores the field being edited in comeTag. The OK handler updates the
 * label, saves the value through PrefTool and calls modifyData, whose request body reads comeTag
 * again to choose the one parameter posted to the m_info_field endpoint. Changing the avatar
 * chains gallery or camera, a crop activity, a PNG written to external storage, an upload through
 * QiniuUploadUitls, and a final post of the returned URL to the same endpoint.
 */
package com.brinoto.manage.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.MyHeadBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.QiniuUploadUitls;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MyCenter extends BaseActivity {

	private HealthSmartCircleImageView itemIcon;
	private TextView ac_height, ac_Weight, tvMail, tvPhone, tvUname, tvSex,
			tvBirthday, tvHistory;

	/**
	 * Request codes that tell onActivityResult which step of the avatar chain has returned:
	 * gallery pick, camera capture, then crop (startPhotoZoom passes the literal 2, which equals
	 * RESULT_REQUEST_CODE).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Camera output file in the external storage root; showDialog passes it as EXTRA_OUTPUT and
	 * the camera branch of onActivityResult opens the same path, so the two must agree.
	 */
	private String IMAGE_FILE_NAME = "9hao_mypicture.jpg";
	/**
	 * Order matters: showDialog treats which == 0 as gallery and which == 1 as camera.
	 */
	private String[] items = new String[] { "从相册中选择", "拍照" };
	private RequestQueue mQueue;
	private Button btnExit;
	private RelativeLayout userHeader;
	/**
	 * Values backing the single-column picker; each of addHeight, addWeight and acSex replaces it
	 * before showing the dialog.
	 */
	private String[] strsAll;
	private boolean isAdd = false;
	private RelativeLayout relativePass;
	private RelativeLayout relativeTagdimension_code;
	/**
	 * Field currently being edited ("height", "weight", "sex", "birthday", ...); read by the OK
	 * handler and again when modifyData builds its body, so it must stay unchanged until the
	 * request has been sent.
	 */
	private String comeTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_me);
		initTitleBar(R.string.account_title, "79");
		// One queue per activity instance, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		itemIcon = (HealthSmartCircleImageView) findViewById(R.id.main_photo_img);
		userHeader = (RelativeLayout) findViewById(R.id.user_header);
		tvMail = (TextView) findViewById(R.id.ac_mail);
		tvPhone = (TextView) findViewById(R.id.ac_phone);
		tvUname = (TextView) findViewById(R.id.ac_uname);
		ac_height = (TextView) findViewById(R.id.ac_height);
		ac_Weight = (TextView) findViewById(R.id.ac_Weight);
		tvSex = (TextView) findViewById(R.id.ac_sex);
		tvBirthday = (TextView) findViewById(R.id.ac_birthday);
		tvHistory = (TextView) findViewById(R.id.ac_tags_history);
		relativePass = (RelativeLayout) findViewById(R.id.relative_pass);
		btnExit = (Button) findViewById(R.id.btn_login_out);
		btnRight.setText("设置");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SettingActivity.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(MyCenter.this);
			}
		});
		userHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();

			}
		});
		// Static, so without this reset a value from an earlier instance would survive into
		// acHistory's check.
		strFamily = null;
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfirmDailogEvent2("您确定要退出系统吗？")
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (pDialog != null) {
									pDialog.cancel();
								}

								// Clearing the stored password and setting the check flag happen
								// before the login screen starts and the app exits.
								PrefTool.putBooleanData("check_password", true);

								PrefTool.putStringData("password", "");

								final Intent intent = new Intent(MyCenter.this,
										NewLoginActivity.class);
								startActivity(intent);
								HealthApplication.getInstance().exitApp();
							}
						});
			}
		});
		// Stored history holds comma-separated codes or names; getFamilyZh turns them into display
		// names.
		if (Util.checkEmpty(Constant.getUserBean().getHistory())) {
			tvHistory.setText(getFamilyZh(Constant.getUserBean().getHistory()));
		}
		if (Util.checkEmpty(Constant.getUserBean().getBirthday())) {

			tvBirthday.setText(Constant.getUserBean().getBirthday());

		}

		// Without a stored URL a bundled placeholder drawable is shown.
		if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
			itemIcon.setImageUrl(Constant.getUserBean().getHead_img());
		} else {
			itemIcon.setImageResource(R.drawable.center_my_family_head_icon);
		}
		// The password row is only visible when a phone number is bound; onResume repeats this
		// check.
		if (Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
			tvPhone.setText(Constant.getUserBean().getMobile_phone());
			relativePass.setVisibility(View.VISIBLE);
		} else {
			tvPhone.setText("");
			relativePass.setVisibility(View.GONE);
		}
		if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
			tvUname.setText(Constant.getUserBean().getNick_name());
		} else {
			tvUname.setText("");
		}
		// An empty height still shows the bare unit, which addHeight strips to an empty string and
		// then falls back to its default index.
		if (Util.checkEmpty(Constant.getUserBean().getHeight())) {
			ac_height.setText(Constant.getUserBean().getHeight() + " cm");
			isAdd = false;
		} else {
			ac_height.setText("cm");
			isAdd = true;
		}
		// This check runs after the height check, so isAdd ends up reflecting only the weight.
		if (Util.checkEmpty(Constant.getUserBean().getWeight())) {
			ac_Weight.setText(Constant.getUserBean().getWeight() + " kg");
			isAdd = false;
		} else {
			ac_Weight.setText("kg");
			isAdd = true;
		}
		// Sex codes: "1" and "2" map to the two labels and "0" to unknown; any other value leaves
		// the label as laid out.
		if (Util.checkEmpty(Constant.getUserBean().getSex())) {
			if (Constant.getUserBean().getSex().equals("1")) {
				tvSex.setText("男");
			} else if (Constant.getUserBean().getSex().equals("2")) {
				tvSex.setText("女");
			} else if (Constant.getUserBean().getSex().equals("0")) {
				tvSex.setText("未知");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops dispatching any still-queued requests before the views go away.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**** 糖尿病类型编号转为名称 **/
	public String choiceDeseaseType(String type) {
		// The first digit found wins in this fixed order, e.g. "23" yields the label for "3";
		// input with no digit 0 to 6 is returned unchanged, and null input throws.
		if (type.contains("3")) {
			type = "糖尿病前期";
		} else if (type.contains("2")) {
			type = "Ⅱ型糖尿病";
		} else if (type.contains("5")) {
			type = "无糖尿病";
		} else if (type.contains("1")) {
			type = "Ⅰ型糖尿病";
		} else if (type.contains("4")) {
			type = "妊娠糖尿病";
		} else if (type.contains("6")) {
			type = "特殊类型糖尿病";
		} else if (type.contains("0")) {
			type = "未记录";
		}
		return type;
	}

	/**
	 * Maps a diabetes label back to a picker index in deseaseType's order; a label with no match
	 * gives 0.
	 */
	public int getZhIdInt(String str) {
		int id = 0;
		if (str.contains("前期")) {
			id = 0;
		} else if (str.contains(("Ⅱ型").trim())) {
			id = 1;
		} else if (str.contains(("Ⅰ型").trim())) {
			id = 2;
		} else if (str.contains(("妊娠").trim())) {
			id = 3;
		} else if (str.contains(("特殊").trim())) {
			id = 4;
		} else if (str.contains(("无糖").trim())) {
			id = 4;
		} else {
			id = 0;
		}
		return id;
	}

	/**
	 * Empty input is treated as the first disease, giving 0. Each disease matches by its name or
	 * its FH code, and the result indexes deseaStr, e.g. "FH00005" gives 4, the fifth name.
	 * Unknown text gives -1.
	 */
	public int getPosition(String str) {
		if (!Util.checkEmpty(str)) {
			str = "高血压";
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
		} else {
			return -1;
		}
	}

	/**
	 * Height picker covers 50 to 250 cm, value i at index i - 50. E.g. "170 cm" strips to "170"
	 * and gives index 120, which is also the default used for an empty or unparsable label.
	 */
	public void addHeight(View v) {
		comeTag = "height";
		oldData = ac_height.getText().toString().replace("cm", "").trim();
		strsAll = new String[201];
		for (int i = 50; i <= 250; i++) {
			strsAll[i - 50] = String.valueOf(i);
		}
		try {
			if (Util.checkEmpty(oldData)) {
				showSelectDialog1(strsAll, Integer.parseInt(oldData.trim()) - 50);
			} else {
				showSelectDialog1(strsAll, 120);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 120);
		}
	}

	/**
	 * Index 0 is the first label and index 1 the second; any current label other than the second
	 * one starts the picker at 0.
	 */
	public void acSex(View v) {
		strsAll = new String[2];
		strsAll[0] = "女";
		strsAll[1] = "男";
		comeTag = "sex";
		oldData = tvSex.getText().toString().trim();
		try {
			if (Util.checkEmpty(oldData) && oldData.equals("男")) {
				showSelectDialog1(strsAll, 1);
			} else {
				showSelectDialog1(strsAll, 0);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 0);
		}
	}

	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;

	/**
	 * "是" gives 0; anything else, including empty text, gives 1. A null tag throws.
	 */
	public int getBind(String tag) {
		int index = 0;
		if (tag.equals("是")) {
			index = 0;
		} else {
			index = 1;
		}
		return index;
	}

	/**
	 * Builds three picker columns: years 1900 through the current year plus 10, then zero-padded
	 * months "01" to "12" and days "01" to "31". Every month offers 31 days; impossible dates are
	 * caught at OK by CommonUtil.checkDate.
	 */
	public void acBirthday(View v) {
		comeTag = "birthday";
		oldData = tvBirthday.getText().toString();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// With current year Y the array holds Y + 10 - 1900 + 1 entries, one for each year in the
		// loop.
		yearStr = new String[(year + 10) + 1 - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}
		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {
			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf((i + 1));
			}
		}
		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf((i + 1));
			}
		}
		// An empty or "未记录" label is replaced by a fixed default so the split below always yields
		// three parts.
		if (!Util.checkEmpty(oldData)) {
			oldData = "1989-01-22";
		}
		if (oldData.contains("未记录")) {
			oldData = "1989-01-22";
		}
		// A "yyyy-MM-dd" label becomes indexes year - 1900, month - 1 and day - 1, e.g. year 1900,
		// month 12 and day 31 give 0, 11 and 30. Any parse or index failure opens the picker at 0,
		// 0, 0.
		String[] result = oldData.split("\\-");

		try {
			showSelectDialog3(yearStr, monthStr, dayStr,
					Integer.parseInt(result[0].trim()) - 1900,
					Integer.parseInt(result[1].trim()) - 1,
					Integer.parseInt(result[2].trim()) - 1);
		} catch (Exception e) {
			showSelectDialog3(yearStr, monthStr, dayStr, 0, 0, 0);
		}
	}

	/**
	 * Weight picker covers 20 to 999 kg, 980 entries with value i at index i - 20. E.g. "65 kg"
	 * gives 45. The default index 40 is 60 kg. The local oldData here hides the field of the same
	 * name.
	 */
	public void addWeight(View v) {
		comeTag = "weight";
		String oldData = ac_Weight.getText().toString().replace("kg", "").trim();
		strsAll = new String[999 - 19];
		for (int i = 20; i <= 999; i++) {
			strsAll[i - 20] = String.valueOf(i);
		}
		try {
			if (Util.checkEmpty(oldData)) {
				showSelectDialog1(strsAll, Integer.parseInt(oldData.trim()) - 20);
			} else {
				showSelectDialog1(strsAll, 40);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 40);
		}
	}

	/**
	 * Label text captured when a picker opens; the complication branch passes it to getBind.
	 */
	private String oldData;

	/**
	 * Shows a one-column bottom picker starting at currentItem. OK applies the choice according to
	 * comeTag, then always calls modifyData with the chosen text, or with the index for
	 * "diseaseType".
	 */
	public void showSelectDialog1(final String[] strsAll, int currentItem) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(MyCenter.this,
				strsAll, currentItem);
		// 对话框贴底显示
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		// Gravity BOTTOM together with the large negative y offset places the dialog at the bottom
		// of the screen.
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
				// Trimmed so the unit suffixes and the sex comparison below work on the bare
				// value.
				String strAll = dialog.getData().trim();
				if (comeTag.equals("height")) {
					ac_height.setText(strAll + " cm");
					PrefTool.putStringData("user_height", strAll);
				} else if (comeTag.equals("weight")) {
					ac_Weight.setText(strAll + " kg");
					PrefTool.putStringData("user_weight", strAll);
				} else if (comeTag.equals("sex")) {
					tvSex.setText(strAll);
					// Same text-to-code mapping that modifyData sends to the server: "1", "2",
					// otherwise "0".
					PrefTool.putStringData("user_sex", strAll.contains("男") ? "1" : strAll.contains("女") ? "2" : "0");
				} else if (comeTag.equals("diseaseType")) {
					strAll = String.valueOf(dialog.getCurrentPo());
				} else if (comeTag.equals("complication")) {
					PrefTool.putStringData("user_complication",
							getBind(oldData) + "");
				}
				// Runs for every tag, but getParamsNew only adds a parameter for height, weight,
				// sex and birthday.
				modifyData(strAll);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Three-column variant used for the birthday. Cancel only dismisses; OK validates the date
	 * before saving anything.
	 */
	public void showSelectDialog3(final String[] yearStr,
			final String[] monthStr, final String[] dayStr,
			int currentPo_year, int currentPo_month, int currentPo_day) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(MyCenter.this,
				yearStr, monthStr, dayStr, currentPo_year, currentPo_month,
				currentPo_day);
		// 对话框贴底显示
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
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
				// Parsed as "yyyy_MM_dd", so the dialog's parts are expected to be joined by
				// underscores. A parse failure substitutes the current time, which is then checked
				// like any other date.
				String strAll = dialog.getData();
				Date dd = null;
				try {
					dd = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).parse(strAll);
				} catch (ParseException e) {
					e.printStackTrace();
					dd = new Date();
				}
				// On an invalid date the dialog stays open so the user can pick again.
				if (!CommonUtil.checkDate(dd)) {
					showToast("请您选择有效时间!");
				} else {
					// Underscores become dashes, giving the "yyyy-MM-dd" form that acBirthday
					// splits next time.
					tvBirthday.setText(strAll.replace("_", "-"));
					PrefTool.putStringData("user_birth", strAll.replace("_", "-"));
					modifyData(tvBirthday.getText().toString());
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * Shows the progress dialog and posts one changed field. The body is built lazily by
	 * getParamsNew from comeTag and data: height and weight lose their unit text, sex text becomes
	 * "1", "2" or "0", and birthday is sent as is. A success response goes to doWithModify; a
	 * network error closes the dialog with a toast.
	 */
	public void modifyData(final String data) {
		initDailog();
		String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, mUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						doWithModify(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("信息修改失败,请检查网络连接!");

					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> temp = new LinkedHashMap<String, String>(1);
				if (comeTag.equals("height")) {
					temp.put("height", data.replace("cm", ""));
				} else if (comeTag.equals("weight")) {
					temp.put("weight", data.replace("kg", ""));
				} else if (comeTag.equals("sex")) {
					if (data.contains("男")) {
						temp.put("sex", "1");
					} else if (data.contains("女")) {
						temp.put("sex", "2");
					} else {
						temp.put("sex", "0");
					}
				} else if (comeTag.equals("birthday")) {
					temp.put("birthday", data);
				} else if (comeTag.equals("diseaseType")) {

				} else if (comeTag.equals("complication")) {

				}
				return StringZipRequest.createParam(temp);
			}
		};
		mQueue.add(postRequest);

	}

	/**
	 * Maps a diabetes label to its numeric code, the reverse of choiceDeseaseType; unmatched
	 * labels give "5".
	 */
	public String choiceDeseaseId(String type) {
		if (type.contains("前期")) {
			return "3";
		} else if (type.contains(("Ⅱ型").trim())) {
			return "2";
		} else if (type.contains(("妊娠").trim())) {
			return "4";
		} else if (type.contains(("无糖尿病").trim())) {
			return "5";
		} else if (type.contains(("Ⅰ型").trim())) {
			return "1";
		} else if (type.contains(("特殊").trim())) {
			return "6";
		} else {
			return "5";
		}
	}

	/**
	 * The response is URL-decoded and parsed with Gson into ResMsgNew. A head state of "0000"
	 * means success; any other state shows the server's message. The finally block dismisses the
	 * progress dialog on every path.
	 */
	public void doWithModify(String response) {
		try {
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = null;
			resMsg = gson.fromJson(response, ResMsgNew.class);
			if (resMsg != null && Util.checkEmpty(resMsg.getHead())) {
				if (resMsg.getHead().getState().equals("0000")) {
					dismissDialog();
					showToast("修改成功!");
				} else {
					showToast(resMsg.getHead().getMsg());
				}
			} else {
				dismissDialog();
				showToast(resMsg.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Opens the nickname editor with the current nickname and tag "nick"; onPause copies the label
	 * back into the user bean.
	 */
	public void acUname(View v) {
		startActivity(new Intent(MyCenter.this, AccountModify.class).putExtra("comtag", "nick")
				.putExtra("name", tvUname.getText().toString()));
		BaseActivity.onStartAnim(MyCenter.this);
	}

	public void acPhone(View v) {
	}

	public void acChange(View view) {
		startActivity(new Intent(MyCenter.this, ChangePassword.class));
		BaseActivity.onStartAnim(MyCenter.this);
	}

	/**
	 * Both branches take the current label text. Setting corrent to 8 makes onResume reload the
	 * history from the user bean when this screen returns.
	 */
	public void acHistory(View view) {
		if (!Util.checkEmpty(strFamily)) {
			oldData = tvHistory.getText().toString().trim();
		} else {
			oldData = tvHistory.getText().toString().trim();
		}
		System.out.println("oldDta:::" + oldData);
		startActivity(new Intent(MyCenter.this, FamilyhistoryActivity.class).putExtra("name",
				oldData).putExtra("comId", "0").putExtra("is_current_user", 1));
		corrent = 8;
		BaseActivity.onStartAnim(MyCenter.this);
	}

	/**
	 * Chooses what onResume refreshes: 2, 3 and 4 copy strData into the mail, phone and nickname
	 * labels, 1 only clears strData, and 8 reloads the history. showDialog sets -1 so returning
	 * from the picker changes none of these.
	 */
	public static int corrent = 0;
	public static String strData = null;
	public static String strFamily = null;

	/**
	 * Offers gallery (ACTION_GET_CONTENT for any image) or camera capture. The camera is only
	 * started when CaptureActivity.isCameraCanUse allows it. The output file is only requested
	 * when external storage is mounted, matching the check in onActivityResult.
	 */
	protected void showDialog() {
		corrent = -1;
		new AlertDialog.Builder(MyCenter.this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 调用系统的相册
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);

							break;
						case 1:
							if (!CaptureActivity.isCameraCanUse()) {
								showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
							} else {
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 判断存储卡是否可以用，可用进行存储
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									intentFromCapture
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															Environment
																	.getExternalStorageDirectory(),
															IMAGE_FILE_NAME)));
								}

								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);

							}
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Drives the avatar chain: gallery or camera result goes to startPhotoZoom, and the crop
	 * result is written to a file and uploaded. Cancelled results are skipped entirely.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;

			case RESULT_REQUEST_CODE:
				// With null data the condition holds and nothing happens; any non-null result is
				// saved to a file and uploaded.
				if (data == null && !"".equals(data)) {

				} else {
					getImageToView(data);
					uploadImage();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the PNG that getImageToView writes to external storage. On success the returned URL
	 * goes to doMidifyInfo. An error message mentioning "token" gets a separate toast, and every
	 * error closes the progress dialog.
	 */
	public void uploadImage() {
		File tempFile = new File(Environment.getExternalStorageDirectory(),
				"9HealthHeadIcon.png");
		String filePath = tempFile.getAbsolutePath();
		if (Util.checkEmpty(filePath)) {
			if (filePath.contains("http")) {
				filePath = filePath.substring(filePath.lastIndexOf("/1"));
			}
			QiniuUploadUitls.getInstance().uploadImage(filePath,
					new QiniuUploadUitls.QiniuUploadUitlsListener() {

						@Override
						public void onSucess(String url) {
							doMidifyInfo(url);
						}

						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onError(int errorCode, String msg) {
							System.out.println("msg::" + msg);
							if (Util.checkEmpty(msg) && msg.contains("token")) {
								showToast("手机时间有问题，请校正后重试!");
							} else {
								showToast("上传失败，请检查网络连接!");
							}
							dismissDialog();
						}
					});
		}
	}

	/**
	 * Posts the uploaded image URL as the single "filePath" parameter to the same endpoint used by
	 * modifyData; doWithSuc handles the reply.
	 */
	private void doMidifyInfo(final String fileUrl) {
		try {
			initDailog();
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							doWithSuc(response, fileUrl);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("信息修改失败,请检查网络连接!");

						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> temp = new LinkedHashMap<String, String>(1);
					temp.put("filePath", fileUrl);
					return StringZipRequest.createParam(temp);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
		}
	}

	/**
	 * The body is re-serialized and parsed as MyHeadBean, whose data is the new avatar URL. On
	 * state "0000" that URL is applied to the view, the user bean and PrefTool. Server messages
	 * containing "异常" are replaced by a generic busy message.
	 */
	public void doWithSuc(String response, String headUrl) {
		try {
			dismissDialog();
			response = URLDecoder.decode(response, "UTF-8");
			System.out.println("上传头像返回值-->" + response);
			Gson gson = new Gson();
			ResMsgNew resMsg = null;
			resMsg = gson.fromJson(response, ResMsgNew.class);
			if (resMsg != null && Util.checkEmpty(resMsg.getHead())) {
				MyHeadBean myHeadBean = gson.fromJson(gson.toJson(resMsg.getBody()),
						MyHeadBean.class);
				if (resMsg.getHead().getState().equals("0000")) {
					itemIcon.setImageUrl(myHeadBean.getData());
					Constant.getUserBean().setHead_img(myHeadBean.getData());
					PrefTool.putStringData("user_head", myHeadBean.getData());
					showToast("恭喜,信息修改成功!");
				} else {
					dismissDialog();
					String errMsg = resMsg.getHead().getMsg();
					if (errMsg != null && errMsg.contains("异常")) {
						showToast("服务器繁忙，稍后再试吧!");
					} else {
						showToast(errMsg);
					}
				}
			}
		} catch (Exception e) {
			showToast("头像修改失败!");
			e.printStackTrace();
			dismissDialog();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Requests a square 1:1 crop scaled to 320 by 320. Because return-data is true, the bitmap
	 * comes back in the result extras under "data", which getImageToView reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	// 获取图片
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				return;
			}
			BitmapDrawable drawable = new BitmapDrawable(photo);
			FileOutputStream fo = null;
			File tempFile = new File(Environment.getExternalStorageDirectory(),
					"9HealthHeadIcon.png");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			try {
				if (tempFile.exists() == false) {
					tempFile.createNewFile();
				}
				fo = new FileOutputStream(tempFile);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			photo.compress(Bitmap.CompressFormat.PNG, 100, fo);

			try {
				fo.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies the nickname label back into the shared user bean so later screens see the current
	 * value.
	 */
	@Override
	protected void onPause() {
		UserEntity user = Constant.getUserBean();
		user.setNick_name(tvUname.getText().toString().trim());
		Constant.setUserBean(user);
		super.onPause();
	}

	/**
	 * Applies results according to corrent. The phone label and password row are refreshed on
	 * every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (corrent == 1) {
			if (Util.checkEmpty(strData)) {
				strData = null;
			}
		} else if (corrent == 2) {
			if (Util.checkEmpty(strData)) {
				tvMail.setText(strData);
				strData = null;
			}
		} else if (corrent == 3) {
			if (Util.checkEmpty(strData)) {
				tvPhone.setText(strData);
				strData = null;
			}
		} else if (corrent == 4) {
			if (Util.checkEmpty(strData)) {
				tvUname.setText(strData);
				strData = null;
			}
		} else if (corrent == 8) {
			if (Util.checkEmpty(Constant.getUserBean().getHistory())) {
				tvHistory.setText(getFamilyZh(Constant.getUserBean().getHistory()));
			} else {
				tvHistory.setText("未记录");
			}
		}
		if (Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
			tvPhone.setText(Constant.getUserBean().getMobile_phone());
			relativePass.setVisibility(View.VISIBLE);
		} else {
			tvPhone.setText("");
			relativePass.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matches the indexes returned by getZhIdInt.
	 */
	private String[] deseaseType = new String[] { "糖尿病前期", "Ⅱ型糖尿病", "Ⅰ型糖尿病",
			"妊娠糖尿病", "无糖尿病 " };
	/**
	 * Indexed by getPosition, so its first seven names must stay in that method's order.
	 */
	private String[] deseaStr = new String[] { "高血压", "心脏病", "高血糖", "低血糖",
			"高血脂", "冠心病", "糖尿病", "无" };

	/**
	 * Splits on commas and maps each non-empty item to a name through getPosition; unknown items
	 * are kept with "definde" removed. Spaces are then dropped, double commas collapsed and one
	 * trailing comma removed. E.g. "FH00001,,FH00005" gives the first and fifth names joined by a
	 * single comma.
	 */
	public String getFamilyZh(String familyHis) {
		StringBuffer bufr = new StringBuffer();
		String[] allData = familyHis.split("\\,");
		for (int i = 0; i < allData.length; i++) {
			if (Util.checkEmpty(allData[i])) {
				if (getPosition(allData[i]) == -1) {
					bufr.append(allData[i].replace("definde", ""));
				} else {
					bufr.append(deseaStr[getPosition(allData[i])]);
				}
				if (i < allData.length - 1) {
					bufr.append(",");
				}
			}
		}

		String strFamilyNow = bufr.toString().replace(" ", "")
				.replace(",,", ",");
		if (Util.checkEmpty(strFamilyNow) && strFamilyNow.trim().endsWith(",")) {
			strFamilyNow = strFamilyNow.trim().substring(0,
					strFamilyNow.length() - 1);
		}
		return strFamilyNow;
	}
}
