/*
 * Settings screen that shows whether the installed version is current, logs the user out, toggles
 * push notifications on the server, clears the image disk cache, and opens the store page, a
 * companion app and other info screens. The public methods that take a View serve as click
 * handlers. The push toggle reads the stored "setting_push" flag to choose the value to send. It
 * flips the same flag only when the server answers state "0000", so the request and the preference
 * stay in step. The request queue is created in onCreate and stopped in onDestroy.
 */
package com.brinoto.manage.me;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.UpdateManager;
import com.brinoto.manage.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.LinkedHashMap;

public class SettingActivity extends BaseActivity {
	private boolean isOpen = true;
	private ImageView voiceState;
	private RequestQueue mQueue;
	private TextView versionTip;
	private Button btnOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);
		initTitleBar(R.string.me_setting, "29");
		mQueue = Volley.newRequestQueue(this);
		versionTip = (TextView) findViewById(R.id.version_tip);
		btnOut = (Button) findViewById(R.id.btn_login_out);

		// The server-reported version code is compared with the installed one, and equal or lower
		// counts as current. For example, NEW_VERSION 12 against installed code 12 shows the
		// installed version name, while 13 shows the new version name.
		if (Constant.NEW_VERSION <= Util.getVerCode()) {
			versionTip.setText("当前版本:V" + Util.getVerName(this));

		} else {
			versionTip.setText("有新版本:V" + Constant.NEW_VERSION_NAME);

		}

		btnOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout runs only after confirmation. It clears the saved password and sets
				// check_password, opens the login screen and exits through the application object.
				// The "isEnd" flag is written last, and any failure there is ignored.
				initConfirmDailogEvent2("您确定要退出系统吗？").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (pDialog != null) {
							pDialog.cancel();
						}

						PrefTool.putBooleanData("check_password", true);
						PrefTool.putStringData("password", "");
						startActivity(new Intent(SettingActivity.this, NewLoginActivity.class));
						HealthApplication.getInstance().exitApp();
						try {
							SharedPreferences shf = getSharedPreferences("is_show", MODE_PRIVATE);
							shf.edit().putBoolean("isEnd", true).commit();
						} catch (Exception e) {

						}
					}
				});

			}
		});

		initComponent();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped so that pending requests are dropped once the screen is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initComponent() {
		voiceState = (ImageView) findViewById(R.id.voice_state);
	}

	private void initListener() {

	}

	public void langTw(View view) {
	}

	public void pushOn(View view) {
		doModPush();
	}

	// 修改PUSH
	private void doModPush() {
		// The progress dialog shown here is dismissed in both the success and error listeners.
		initDailog("修改中...");

		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/api/user/info/config/m_field", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							dismissDialog();
							// The body is URL-decoded as UTF-8 before Gson parsing. An exception
							// from decoding, parsing or a missing head is only printed, so the
							// user sees no toast.
							String s = URLDecoder.decode(response, "UTF-8");
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
							if (rm.getHead().getState().equals("0000")) {
								// An unset flag defaults to "1", meaning on. Such a flag is stored
								// as "0" after a successful change.
								if (PrefTool.getStringData("setting_push", "1").equals("0")) {
									PrefTool.putStringData("setting_push", "1");

								} else {
									PrefTool.putStringData("setting_push", "0");
								}
								showToast("恭喜,修改成功!");
							} else {
								showToast("修改失败,请稍后重试!");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("修改失败,请检查网络连接!");
					}
				}) {

			@Override
			protected String getParamsNew() {

				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// This sends the opposite of the stored state and must mirror the flip in
				// onResponse. For example, stored "0" sends push=1, and success then stores "1".
				if (PrefTool.getStringData("setting_push", "1").equals("1")) {
					params.put("push", "0");
				} else {
					params.put("push", "1");
				}
				return StringZipRequest.createParam(params);

			}
		};

		mQueue.add(postRequest);
	}

	// 去评价
	public void rateUs(View view) {

		try {
			sendLogInfo("30");
			Intent mIntent = new Intent("android.intent.action.VIEW");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The store link is built from this app's own package name. A device with no handler
			// for it throws ActivityNotFoundException, which shows the toast.
			mIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			showToast("没有市场客户端!");

		}

	}

	// 打开会员端应用，未安装时跳转到应用市场
	public void openSoft(View view) {
		sendLogInfo("45");

		// packageInfo stays null when the companion package is not installed. That sends the user
		// to its store page instead of launching it.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.brinoto.member", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			System.out.println("not installed");
			try {
				Intent mIntent = new Intent("android.intent.action.VIEW");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setData(Uri.parse("market://details?id=com.brinoto.member"));
				startActivity(mIntent);
			} catch (ActivityNotFoundException e) {
				showToast("没有市场客户端!");

			}
		} else {
			System.out.println("is installed");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The companion app is started through an explicit component naming its entry
			// activity.
			intent.setComponent(new ComponentName("com.brinoto.member", "com.brinoto.member.LoadingActivity"));
			startActivity(intent);
			onStartAnim(this);
		}
	}

	// 清理缓存
	public void userCache(View view) {

		// Cache clearing happens only after confirmation. If clearing throws, the exception is
		// ignored and no success toast appears.
		initConfirmDailogEvent2("您确定要清除缓存吗?").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pDialog != null) {
					pDialog.cancel();
				}
				try {
					ImageLoader.getInstance().clearDiskCache();
					showToast("缓存清理成功!");
				} catch (Exception e) {

				}

			}
		});

	}

	// 用户须知
	public void userKnow(View view) {
		startActivity(new Intent(this, UserKnow.class));
		BaseHomeActivity.onStartAnim(this);
	}

	// 意见反馈
	public void feedBack(View view) {
		startActivity(new Intent(this, FeedBackActivity.class));
		BaseHomeActivity.onStartAnim(this);
	}

	// 升级
	public void updateApp(View view) {

		UpdateManager update = UpdateManager.getUpdateManager();
		update.checkAppUpdate(this, true);
		// The listener re-runs the version comparison from onCreate, so the label reflects any
		// change to Constant.NEW_VERSION made during the check.
		update.setOnPoPFamilyListener(new UpdateManager.onPoPFamilyListener() {

			@Override
			public void changePerson() {
				try {
					if (Constant.NEW_VERSION <= Util.getVerCode()) {
						versionTip.setText("当前版本:V" + Util.getVerName(SettingActivity.this));

					} else {
						versionTip.setText("有新版本:V" + Constant.NEW_VERSION_NAME);

					}
				} catch (Exception e) {

				}

			}
		});
	}

	// 关于
	public void aboutUs(View view) {
		startActivity(new Intent(this, AboutUsActivity.class));
		BaseHomeActivity.onStartAnim(this);
	}

}
