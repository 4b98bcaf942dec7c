/*
 * Lets the user change their password using three fields (old, new, repeated), each with an eye
 * icon that switches between plain and masked text. The save button starts grey and unclickable
 * and becomes active once all three fields hold text, but that check runs only when the repeat
 * field changes. playCheck validates the input in a fixed order, and if everything passes,
 * doModPassword posts the old and new passwords through a Volley queue. dealWithResult then parses
 * the reply; on success it clears the stored password, opens the login screen and exits the app.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChangePassword extends BaseActivity {

	private EditText editOldPwd = null;
	private EditText editNewPwd = null;
	private EditText editRepeatPwd = null;
	private Button btnSave = null;
	// 密码显示、隐藏
	private ImageView eyes1, eyes2, eyes3;
	/**
	 * False means the field is masked; each eye click flips it.
	 */
	private boolean mbDisplayFlg = false;;
	private boolean mbDisplayFlg2 = false;
	private boolean mbDisplayFlg3 = false;
	private RequestQueue mQueue;
	private String strNewPwd;
	private String strRePwd;
	private String oldPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_change_password);
		initTitleBar(R.string.account_password, "43");
		// One queue per activity, stopped in onDestroy so pending requests do not outlive the
		// screen.
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		eyes1 = (ImageView) findViewById(R.id.edit_eyes1);
		eyes2 = (ImageView) findViewById(R.id.edit_eyes2);
		eyes3 = (ImageView) findViewById(R.id.edit_eyes3);
		editOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
		editNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
		editRepeatPwd = (EditText) findViewById(R.id.edit_re_pwd);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		// Grey, unclickable look until the repeat-field watcher activates it.
		btnSave.setBackgroundResource(R.drawable.btn_circle_gray);
		btnSave.setTextColor(getResources().getColor(R.color.white));
		btnSave.setClickable(false);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playCheck();
			}
		});
		editRepeatPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String resetPwd = s.toString();

				// Only edits to the repeat field run this check, and it only ever enables the
				// button. Filling the repeat field before the others leaves the button inactive,
				// and clearing a field later leaves it active, which is why playCheck repeats the
				// empty checks.
				if (Util.checkEmpty(editOldPwd.getText().toString()
						.trim())
						&& Util.checkEmpty(editNewPwd
								.getText().toString().trim())
						&& Util.checkEmpty(resetPwd)) {
					btnSave.setClickable(true);
					btnSave.setBackgroundResource(R.drawable.btn_circle_topbar);
					btnSave.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		/***********************************
		 * 第一个输入框的显示隐藏
		 *********************************/
		eyes1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mbDisplayFlg) {
					editOldPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					eyes1.setImageResource(R.drawable.passwrold_pre);
				} else {
					editOldPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					eyes1.setImageResource(R.drawable.passwrold_nor);
				}
				mbDisplayFlg = !mbDisplayFlg;
				// Puts the cursor at the length of the trimmed text, which is the end unless the
				// field ends in spaces.
				editOldPwd.setSelection(editOldPwd.getText().toString().trim()
						.length());
			}
		});

		eyes2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mbDisplayFlg2) {
					editNewPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					eyes2.setImageResource(R.drawable.passwrold_pre);
				} else {
					editNewPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					eyes2.setImageResource(R.drawable.passwrold_nor);
				}
				mbDisplayFlg2 = !mbDisplayFlg2;
				editNewPwd.setSelection(editNewPwd.getText().toString().trim()
						.length());
			}
		});
		eyes3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!mbDisplayFlg3) {
					editRepeatPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					eyes3.setImageResource(R.drawable.passwrold_pre);
				} else {
					editRepeatPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					eyes3.setImageResource(R.drawable.passwrold_nor);
				}
				mbDisplayFlg3 = !mbDisplayFlg3;
				editRepeatPwd.setSelection(editRepeatPwd.getText().toString()
						.trim().length());
			}
		});
	}

	public void playCheck() {
		// 检查密码长度
		strNewPwd = editNewPwd.getText().toString().trim();
		strRePwd = editRepeatPwd.getText().toString().trim();
		oldPassword = editOldPwd.getText().toString().trim();
		// passId 1 and 2 select the too-short and too-long messages; any other value passes.
		int passId = Util.checkLength(strNewPwd, 6, 14);
		// Checks stop at the first failure, in this order: old empty, old outside 6 to 14
		// characters, new empty, new length, repeat empty, mismatch.
		if (!Util.checkEmpty(oldPassword)) {
			showToast("原密码不能为空");
			return;
		} else if (!Util.checkLength1(oldPassword, 6, 14)) {
			showToast("原密码长度至少为6-14位!");
			return;
		} else if (!Util.checkEmpty(strNewPwd)) {
			showToast("新密码不能为空!");
			return;
		} else if (passId == 1) {
			showToast("新密码长度至少为6位!");
			return;
		} else if (passId == 2) {
			showToast("新密码长度不能超过14位!");
			return;
		} else if (!Util.checkEmpty(strRePwd)) {
			showToast("确认密码不能为空!");
			return;
		} else if (!strNewPwd.equals(strRePwd)) {
			showToast("两次密码输入不一致请重新输入!");
			// A mismatch clears the new and repeat fields but keeps the old password.
			editNewPwd.setText("");
			editRepeatPwd.setText("");
			return;
		}
		doModPassword();
	}

	// 通过网络请求修改密码
	private void doModPassword() {
		// This progress dialog is dismissed in the error listener or at the start of
		// dealWithResult.
		initDailog("修改中...");
		StringZipRequest postRequest = new StringZipRequest(
				Request.Method.POST,
				Constant.URL_MAIN
						+ "/api/user/info/modify_pwd",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dealWithResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("密码修改失败,请检查网络连接!");

					}
				}) {
			@Override
			protected String getParamsNew() {
				// LinkedHashMap keeps new_pwd before old_pwd in the built parameter string;
				// strRePwd equals strNewPwd once playCheck has passed.
				Map<String, String> params = new LinkedHashMap<String, String>(2);
				params.put("new_pwd", strRePwd);
				params.put("old_pwd", oldPassword);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void dealWithResult(String response) {
		try {
			// Dismissing first closes the dialog even when parsing fails; a null result or head
			// throws and lands in the generic toast.
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			if (rm.getHead().getState().equals("0000")) {// 密码修改成功
				showToast("恭喜,密码修改成功!");
				// Empties the stored password before sending the user to the login screen and
				// exiting through the application.
				PrefTool.putStringData("password", "");
				Intent mIntent = new Intent(this, NewLoginActivity.class);
				startActivity(mIntent);
				HealthApplication.getInstance().exitApp();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("服务器异常，请稍后重试!");
		}
	}
}
