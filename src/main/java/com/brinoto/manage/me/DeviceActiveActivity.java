/*
 * Lets the user type or scan a device code and binds that device on the server to a family member.
 * On creation it fetches the family list, which fills mFamilyList, strName and the nickname maps.
 * Tapping the save button posts the code with the first member's id. A success reply opens
 * DeviceActiveFinshActivity with the returned device details and finishes this screen. A receiver
 * registered in onCreate also closes this screen when that completion screen broadcasts its
 * action.
 */
package com.brinoto.manage.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brinoto.manage.bean.MyDeviceActiveBean;
import com.brinoto.manage.bean.MyFamilyBean;
import com.brinoto.manage.bean.MyFamilyValueBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备激活
 */
public class DeviceActiveActivity extends BaseActivity {

	private EditText editDeviceId;
	private View line;
	private String[] strName;
	private TextView howToGet;
	private Button btnActive;
	private MyDeviceActiveBean myDeviceActiveBean;
	/**
	 * Maps each member's nickname to its list position; if two members share a nickname, only the
	 * later position is kept.
	 */
	private Map<String, Integer> mapIndex = new HashMap<String, Integer>();
	/**
	 * Maps each member's nickname to its member id; duplicate nicknames collapse to the last id,
	 * as in mapIndex.
	 */
	private Map<String, String> mapId = new HashMap<String, String>();
	private RequestQueue mQueue;
	private MyReceiver receiver;
	private String familyId;
	private boolean fromFamily = false;
	/**
	 * Filled only by dealwithOp; activeDevice refuses to bind while this list is empty.
	 */
	private List<MyFamilyValueBean> mFamilyList = new ArrayList<MyFamilyValueBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_active);
		initTitleBar("添加设备", "81");
		// Clears the static scan result shared with CaptureActivity, while the static
		// CaptureActivity.deviceId is copied into the code field below.
		CaptureActivity.resultUser = null;
		// The queue belongs to this screen and is stopped in onDestroy.
		mQueue = Volley.newRequestQueue(this);
		final String isLogin = getIntent().getStringExtra("isLogin");
		editDeviceId = (EditText) findViewById(R.id.edit_device_id);
		line = (View) findViewById(R.id.line);
		editDeviceId.setText(CaptureActivity.deviceId);
		// Only the exact extra value "1" hides the divider; the same test hides the scan button
		// below.
		if(Util.checkEmpty(isLogin) && isLogin.equals("1")){
			line.setVisibility(View.GONE);
		}
		howToGet = (TextView) findViewById(R.id.howToGet);
		// The fetch is asynchronous, so the button can be tapped before it returns; activeDevice
		// then shows a toast and fetches again.
		loadFamilyData();
		addUnderLine();
		btnActive = (Button) findViewById(R.id.btn_save_config);
		btnActive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches behave the same way: a code that fails checkEmpty shows the error
				// dialog, and any other code starts the bind.
				if(Util.checkEmpty(isLogin) && isLogin.equals("1")){
					if (!Util.checkEmpty(editDeviceId.getText()
							.toString())) {
							initConfirmDailog("请输入正确的设备编号");
					} else {
						activeDevice();
					}
				}else{
					if (!Util.checkEmpty(editDeviceId.getText()
						.toString())) {
						
						initConfirmDailog("请输入正确的设备编号");
					} else {
						activeDevice();
					}	
				}
			}
		});
		//扫码
		btnRight.setText("扫码");
		if(Util.checkEmpty(isLogin) && isLogin.equals("1")){
			// INVISIBLE hides the scan button but keeps its layout space.
			btnRight.setVisibility(View.INVISIBLE);
		}else{
			btnRight.setVisibility(View.VISIBLE);
		}
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fromFamily = false;
				// The scanner receives type 2, islogin 1 and flag "2" as extras.
				startActivity(new Intent(DeviceActiveActivity.this,
						CaptureActivity.class).putExtra("type", 2).putExtra(
								"islogin", 1).putExtra("flag", "2"));
				BaseHomeActivity.onStartAnim(DeviceActiveActivity.this);
			}
		});

		try {
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			// This is the action DeviceActiveFinshActivity broadcasts, so that screen's button
			// closes this one.
			filter.addAction("com.brinoto.elder.me.DeviceActiveActivity");
			receiver = new MyReceiver();
			this.registerReceiver(receiver, filter);
		} catch (Exception e) {

		}
	}


	/**
	 * 添加下划线
	 */
	public void addUnderLine() {
		SpannableString ss = new SpannableString("如何获得示例品牌智能设备?");
		UnderlineSpan us = new UnderlineSpan();
		// The underline covers the whole text, from index 0 to its length.
		ss.setSpan(us, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		howToGet.setText(ss);
	}

	/**
	 * 绑定设备
	 */
	public void activeDevice() {
		// Binding needs a member id, so with no members loaded it shows a toast, starts another
		// fetch and sends nothing.
		if (mFamilyList.isEmpty()) {
			showToast("暂无家庭成员,请稍后重试");
			loadFamilyData();
			return;
		}
		try {
			// The progress dialog is dismissed in the success callback, the error callback and the
			// catch block.
			initDailog("绑定中");
			String url = Constant.URL_MAIN + "/api/user/info/device/bind";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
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
							showToast("绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> paramsMap = new LinkedHashMap<String, String>(
							2);
					// The trimmed code is sent, while dealwithLogin later reads the field text as
					// typed.
					paramsMap.put("code", editDeviceId.getText().toString().trim());
					// The device is always bound to the first family member, whose id is read
					// directly from the list. This runs when the request is sent, not when
					// it is built.
					familyId = mFamilyList.get(0).getId();
					paramsMap.put("id", familyId);
					return StringZipRequest.createParam(paramsMap);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("绑定失败，请检查网络后重试!");
		}
	}

	/**
	 * 处理绑定结果
	 */
	public void dealwithLogin(String result) {
		try {
			// Replies are URL-encoded, so they are decoded as UTF-8 before Gson parses them.
			String str = URLDecoder.decode(result, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(str, ResMsgNew.class);
			if (resMsg != null && Util.checkEmpty(resMsg.getBody()) && Util.checkEmpty(resMsg.getHead())) {
				// The body is serialised back to JSON so Gson can convert it into
				// MyDeviceActiveBean.
				myDeviceActiveBean = gson.fromJson(
						gson.toJson(resMsg.getBody()), MyDeviceActiveBean.class);
				// Only head state "0000" counts as success; any other state shows the retry toast.
				if (resMsg.getHead().getState().equals("0000")) {
					Intent intent = new Intent();
					intent.setClass(this, DeviceActiveFinshActivity.class);
					PrefTool.putStringData("user_equipment", "1");
					intent.putExtra("islogin", 1);
					String deviceId = editDeviceId.getText().toString();
					// The entered code is copied into the bean so the completion screen can show
					// it.
					myDeviceActiveBean.setDevice_id(deviceId);
					intent.putExtra("rs", myDeviceActiveBean);
					System.out.println("设备编号-->"+deviceId);
					editDeviceId.setText("");
					startActivity(intent);
					BaseActivity.onStartAnim(DeviceActiveActivity.this);
					finish();
				} else {
					showToast("绑定失败,请重试");
				}
			} else {
				// If resMsg is null, this call throws, and the catch shows the generic failure
				// toast instead.
				showToast(resMsg.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("绑定失败,请重试");
		}
	}

	/**
	 * 加载家庭数据
	 */
	public void loadFamilyData() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/info/family/list";

			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// The family list request carries no parameters.
					Map<String, String> paramsMap = new LinkedHashMap<String, String>(
							0);
					return StringZipRequest.createParam(paramsMap);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	/**
	 * 处理家庭成员列表
	 */
	public void dealwithOp(String result) {
		try {
			String str = URLDecoder.decode(result, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(str, ResMsgNew.class);
			if (resMsg != null && Util.checkEmpty(resMsg.getBody()) && Util.checkEmpty(resMsg.getHead())) {
				MyFamilyBean myFamilyBean = gson.fromJson(
						gson.toJson(resMsg.getBody()), MyFamilyBean.class);
				if (myFamilyBean.getResult_set() != null
						&& myFamilyBean.getResult_set().size() >= 1) {
					List<MyFamilyValueBean> list = myFamilyBean.getResult_set();

					if (list != null && !list.isEmpty()) {
							mFamilyList.clear();
							mFamilyList.addAll(list);
							// The first member's id is stored as familyId and handed to
							// BloothDeviceUtil.saveUserId.
							familyId = mFamilyList.get(0).getId();
							BloothDeviceUtil.saveUserId(DeviceActiveActivity.this, familyId);

							// With six or fewer members, one extra slot holds the add-member
							// entry. For example, 3 members give length 4 with index 3 as the
							// entry, while 7 members give length 7 and no entry.
							if (mFamilyList.size()<=6){
								strName = new String[mFamilyList.size()+1];
							} else {
								strName = new String[mFamilyList.size()];	
							}
							// The maps are cleared so that a repeat fetch replaces the old entries
							// instead of mixing with them.
							mapId.clear();
							mapIndex.clear();
							for (int i = 0; i < mFamilyList.size(); i++) {
								strName[i] = mFamilyList.get(i).getNickName();
								mapIndex.put(mFamilyList.get(i).getNickName(), i);
								mapId.put(mFamilyList.get(i).getNickName(),
										mFamilyList.get(i).getId());
							}
							if (mFamilyList.size()<=6){
								strName[mFamilyList.size()] = "添加家庭成员";
							}
					}

				}
			} else {
				showToast(resMsg.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// onReceive unregisters without nulling the field, so this second unregister can
			// throw, and the empty catch absorbs it.
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {

		}
		if (mQueue != null) {
			// Stopping the queue halts its dispatchers, so no queued request is processed after
			// the screen is destroyed.
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 广播接受者
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (receiver != null) {
					unregisterReceiver(receiver);
				}
				DeviceActiveActivity.this.finish();
			} catch (Exception e) {
			}

		}
	}
}
