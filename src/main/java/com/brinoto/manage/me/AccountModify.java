/*
 * Edits one account field chosen by the comtag extra: nick, mail, name, phone, sinature or
 * desease. onCreate sets the title and the save button from that tag and pre-fills the box. Save
 * runs doCheckData, which validates by tag and calls doModInfo to POST the single field, and
 * dealWithResult stores some values locally and finishes on success. For desease the save button
 * is hidden and the text goes back through FamilyhistoryActivity.StrData when the screen pauses.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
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
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账户信息修改里单独的模块的内容修改
 */
public class AccountModify extends BaseActivity{
	private Button btn_saveName;
	private EditText etText;
	private String oldData;
	/**
	 * Set from the comtag extra and compared with equals in every branch, so callers must supply
	 * it.
	 */
	private String comeTag;//"nick","mail","name","desease","phone","sinature"
	private RequestQueue mQueue=null;
	private ImageView imgClear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_modifer);
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		oldData = intent.getStringExtra("name");
		comeTag = intent.getStringExtra("comtag");
		String title = intent.getStringExtra("title");
		btn_saveName = (Button)findViewById(R.id.btn_saveName);
		if(comeTag.equals("nick")){
			initTitleBar(R.string.account_nickname, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		}else if(comeTag.equals("mail")){
			initTitleBar(R.string.account_mail, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		}else if(comeTag.equals("name")){
			initTitleBar(R.string.account_username, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		}else if(comeTag.equals("phone")){
			initTitleBar(R.string.account_phone, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		}else if(comeTag.equals("desease")){
			// Desease uses the title extra when one is present, otherwise a fixed custom-add title
			// (自定义添加), and hides the save button.
			if(Util.checkEmpty(title)){
				initTitleBar(title, "89");
			}else{
				initTitleBar("自定义添加", "89");
			}
			btn_saveName.setVisibility(View.INVISIBLE);
		}else if(comeTag.equals("sinature")){
			initTitleBar(R.string.account_signature, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		}
		
		etText = (EditText)findViewById(R.id.edit_content);
		imgClear = (ImageView)findViewById(R.id.ivClear);
		// The name extra carries the current value; when it is absent or empty the box starts
		// blank.
		if(Util.checkEmpty(oldData)){
			etText.setText(oldData);
		}else{
			etText.setText("");
		}
		
		btn_saveName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCheckData();
			}
		});
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etText.setText("");
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Desease has no save request; while the screen is in desease mode, any non-empty text is
		// copied to the static FamilyhistoryActivity.StrData on every pause, including when the
		// screen is left.
		if (Util.checkEmpty(etText.getText().toString())&&comeTag.equals("desease")) {
			FamilyhistoryActivity.StrData = etText.getText().toString();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void doCheckData() {
		// Validation works on the trimmed text, and empty text gets a tag-specific prompt instead;
		// desease has no branch here, so nothing happens for it.
		String str = etText.getText().toString().trim();
		if (Util.checkEmpty(str)) {
			// Nick must pass checkLength1 with bounds 1 and 10; name needs bounds 2 and 10 and
			// must also pass checkEmoj; phone needs bounds 7 and 11; mail must pass checkEmail; a
			// signature only has to be non-empty.
			if (comeTag.equals("nick")) {
				if (Util.checkLength1(str, 1, 10)) {
					doModInfo();
				} else if(!Util.checkEmpty(str)){
					showToast("姓名不能为空!");
				}else{
					showToast("请输入正确的姓名!");
				}
			} else if (comeTag.equals("mail")) {
				if (Util.checkEmail(str)){
					doModInfo();
				}else{
					showToast("请输入正确的电子邮箱!");
				}
			} else if (comeTag.equals("name")) {
				if (!Util.checkLength1(str, 2, 10) || !Util.checkEmoj(str))
					showToast("请输入正确的用户名!");
				else
					doModInfo();
			} else if (comeTag.equals("phone")) {
				if (Util.checkLength1(str, 7, 11))
					doModInfo();
				else
					showToast("请输入正确的手机号码!");
			} else if (comeTag.equals("sinature")) {
				doModInfo();
			}
		} else {
			if (comeTag.equals("nick"))
				showToast("请输入姓名!");
			else if (comeTag.equals("mail"))
				showToast("请输入邮箱!");
			else if (comeTag.equals("name"))
				showToast("请输入用户名!");
			else if (comeTag.equals("phone"))
				showToast("请输入手机号码!");
			else if (comeTag.equals("sinature"))
				showToast("个性签名不能为空!");
		}
	}
	private void doModInfo() {
		String url;
		initDailog("修改中...");
		url = Constant.URL_MAIN + "/api/user/info/m_info_field";
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dealWithResult(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("信息修改失败,请检查网络连接!");
			}
		};
		// The body holds one key chosen by the tag, so tag mail sends email with the trimmed text,
		// which is read from the box inside getParamsNew.
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected String getParamsNew() {
				String str = "";
				Map<String, String> param = new LinkedHashMap<String, String>(1);
				if (comeTag.equals("nick")) {
					param.put("nick_name", etText.getText().toString().trim());
				} else if (comeTag.equals("mail")) {
					param.put("email", etText.getText().toString().trim());
				} else if (comeTag.equals("name")) {
					param.put("username", etText.getText().toString().trim());
				} else if (comeTag.equals("phone")) {
					param.put("phone", etText.getText().toString().trim());
				} else if (comeTag.equals("sinature")) {
					param.put("signature", etText.getText().toString().trim());
				}
				str = StringZipRequest.createParam(param);
				return str;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Calls dismissDialog before parsing; any exception during decoding or parsing is only
	 * printed, with no toast.
	 */
	public void dealWithResult(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				// On state 0000, only nick and sinature are saved locally. Nick goes to the
				// user_nick_name preference and to MyCenter's static strData, with corrent set to
				// 4, and sinature goes to user_signature. Mail, name and phone just get the
				// success toast and finish.
				if (rm.getHead().getState().equals("0000")) {
					if (comeTag.equals("nick")) {
						PrefTool.putStringData("user_nick_name", etText.getText().toString().trim());
						MyCenter.strData = etText.getText().toString().trim();
						MyCenter.corrent = 4;
					}else if(comeTag.equals("sinature")){
						PrefTool.putStringData("user_signature", etText.getText().toString().trim());
					}
					showToast("恭喜,信息修改成功!");
					finish();
				} else {
					// Any other state shows the server's message and leaves the screen open for
					// another try.
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
