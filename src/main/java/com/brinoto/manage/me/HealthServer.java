/*
 * Shows a grid of health-service entries loaded from the app server and opens a web or report
 * screen for the entry the user taps. After onCreate, a delayed call to getTimeSet posts to the
 * server through the shared Volley queue. dealwithOp then decodes the reply, replaces mList, puts
 * two local entries in front and refreshes HistoryAdapter, which reads mList directly. The
 * partner-login methods build a signed request, either on a background thread that reports through
 * mHandler or as a Volley request, and then pass the reply to dealWithQeOp, which opens the
 * returned url. The queue is created in onCreate and stopped in onDestroy, so every request method
 * must run between those two calls.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AccountAdValueBean;
import com.brinoto.manage.bean.AccountWalletAdBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.WalletMainBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Activity screen; the title bar and dialog helpers (initTitleBar, btnRight, initDailog,
 * dismissDialog, showToast) come from BaseActivity.
 */
public class HealthServer extends BaseActivity {

	private LinearLayout wallMoney;
	private LinearLayout wallScore;
	private TextView tvMoney;
	private TextView tvScore;
	private GridView mGridView;
	private HistoryAdapter adapter;
	/**
	 * Built in onCreate after initView. getTimeSet, getCrash and loadQeData1 add to it, so they
	 * need onCreate to have run first.
	 */
	public RequestQueue mQueue = null;
	/**
	 * Replaced as a whole by dealwithOp rather than filled in place; the adapter and the grid
	 * click handler both index into whatever list this field holds at that moment.
	 */
	private List<AccountAdValueBean> mList = new ArrayList<AccountAdValueBean>();
	/**
	 * Taken from the launching intent's "reportUrl" extra, so it is null when the caller gives
	 * none. It is used both by the report grid entry and by the wallMoney click.
	 */
	private String reportUrl;

	/**
	 * Created on the main thread as a field, so messages from the loadQeData worker thread are
	 * handled on the UI thread. what 1 carries the response body in obj, and what 2 means the
	 * request failed or returned no entity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				dealWithQeOp(msg.obj.toString());
				break;
			case 2:
				dismissDialog();
				showToast("登录失败,请重试!");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_server);
		initTitleBar("健康服务", "0");
		// Read before any click listener exists; the listeners read the field at click time, so it
		// must stay set for the activity's lifetime.
		reportUrl = getIntent().getStringExtra("reportUrl");

		initView();
		mQueue = Volley.newRequestQueue(this);
		// The button is hidden, yet it still gets its label and listener, so it only needs to be
		// made visible to work.
		btnRight.setVisibility(View.GONE);
		btnRight.setText("交易记录");

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token comes from preferences and is appended unencoded; when none is stored,
				// the page gets an empty token parameter.
				startActivity(new Intent(HealthServer.this,
						AnnouncementDetail.class)
						.putExtra("title", "交易记录")
						.putExtra(
								"url",
								"https://wx.health.example/static/points/list.html?token="
										+ PrefTool.getStringData("token", "")));
				onStartAnim(HealthServer.this);
			}
		});
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// Posting through the view runs getTimeSet on the main thread about 100 ms after onCreate
		// returns, not inside onCreate itself.
		tvScore.postDelayed(new Runnable() {

			@Override
			public void run() {
				getTimeSet();
			}
		}, 100);

	}

	@Override
	protected void onDestroy() {
		// The null check covers a failure in onCreate before the queue was assigned; stopping the
		// queue also prevents later callbacks.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	public void initView() {
		wallMoney = (LinearLayout) findViewById(R.id.wall_money);
		wallScore = (LinearLayout) findViewById(R.id.wall_score);

		tvMoney = (TextView) findViewById(R.id.wallet_money);
		tvScore = (TextView) findViewById(R.id.wallet_score);

		mGridView = (GridView) findViewById(R.id.main_grid);
		adapter = new HistoryAdapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Server entries (isFromWeb false) open their own link in AnnouncementDetail. Of
				// the local entries, only one whose name contains the report label opens anything,
				// so the tools entry starts no screen.
				if (mList.get(position).isFromWeb() == false) {
					String url = mList.get(position).getLinkUrl();

					System.out.println("url--" + url);
					startActivity(new Intent(HealthServer.this,
							AnnouncementDetail.class)
							.putExtra("title",
									mList.get(position).getButtonName())
							.putExtra("url", url));
				} else {
					if (mList.get(position).getButtonName().contains("健康报告")) {
						Intent intent = new Intent();
						intent.setClass(HealthServer.this,
								IntegralMallUU.class);
						intent.putExtra("url", reportUrl);
						intent.putExtra("title", "健康报告");
						startActivity(intent);
					}
				}
				// Runs on every tap, including taps on entries that start no activity.
				onStartAnim(HealthServer.this);
			}
		});
		// Opens the same report screen as the report grid entry, using the same title and
		// reportUrl.
		wallMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthServer.this, IntegralMallUU.class);
				intent.putExtra("url", reportUrl);
				intent.putExtra("title", "健康报告");
				startActivity(intent);
				BaseHomeActivity.onStartAnim(HealthServer.this);
			}
		});
		wallScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Takes a string resource id, not text, and hides the back button instead of removing it, so
	 * the layout keeps its space.
	 */
	public void initTopBar(int textId) {
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout btnLeft = (LinearLayout) findViewById(R.id.btn_left_back_view);
		title.setText(textId);
		btnLeft.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reloads only while the list is null or empty, so calling it again after a good load does not
	 * send a second request.
	 */
	public void refleshData() {
		if (mList == null || mList.size() < 1) {
			getTimeSet();
		}
	}

	/**
	 * Sends the partner-login request as a plain HTTP GET on its own thread. The timestamp is in
	 * whole seconds; for example, 1700000000123 ms becomes "1700000000". The signature is computed
	 * from a fixed prefix followed by uuid, nickname and time, in that order, so the server must
	 * concatenate in the same order.
	 */
	private void loadQeData() {
		try {
			// 开启获取等待框
			initDailog();
			new Thread(new Runnable() {

				@Override
				public void run() {

					// 目标路径
					String urls = "https://wap.pharmacy.example/third/partnerLogin";
					String uuid = Constant.getUserBean().getUser_no();
					String nickName = Constant.getUserBean().getNick_name();
					String timeStr = System.currentTimeMillis() / 1000 + "";
					String sign = StringZipRequest.getFiveStr("SIGN_SECRET_PLACEHOLDER" + uuid + nickName + timeStr);

					StringBuffer buf = new StringBuffer();
					buf.append("?nickname=").append(nickName);
					buf.append("&uuid=").append(uuid);
					buf.append("&time=").append(timeStr);
					buf.append("&sign=").append(sign);
					buf.append("&sex=").append(Constant.getUserBean().getSex());
					// Query values are not URL-encoded; the only change made below is that spaces
					// become %20.
					urls = urls + buf.toString();

					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(urls.replaceAll(" ", "%20"));
					try {
						HttpResponse response = httpClient.execute(httpGet);
						HttpEntity entity = response.getEntity();

						if (entity != null) {
							try {
								// Cookies are read before the body is consumed. For the session
								// cookie, the string "name=value; domain=d" is saved under
								// "cookie"; if several cookies match, the last one wins. Cookie
								// errors are swallowed so the body is still delivered.
								List<Cookie> cookies = ((DefaultHttpClient) httpClient)
										.getCookieStore().getCookies();
								String ss = "";

								if (!cookies.isEmpty()) {
									for (int i = 0; i < cookies.size(); i++) {
										Cookie cookie = cookies.get(i);
										if (cookie.getName().equals(
												"laravel_session")) {
											ss = cookies.get(i).getName() + "="
													+ cookies.get(i).getValue()
													+ "; domain="
													+ cookies.get(i)
															.getDomain();
											PrefTool.putStringData("cookie", ss);
										}
									}
								}
							} catch (Exception r) {
							}
							// The body is read on the worker thread and handed to the UI thread as
							// what 1, where dealWithQeOp parses it.
							Message msg = mHandler.obtainMessage();
							msg.obj = EntityUtils.toString(entity, "utf-8")
									.toString();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} catch (Exception r) {
						r.printStackTrace();
						mHandler.sendEmptyMessage(2);
						// The finally block still shuts the connection manager down after this
						// return, just as it does on success.
						return;
					} finally {

						// 连接释放
						httpClient.getConnectionManager().shutdown();
					}
				}
			}).start();
		} catch (IllegalArgumentException e) {
			showToast("进入失败,请重试!"); // 显示异常
		} catch (Exception e) {
			showToast("进入失败,请重试!"); // 显示异常
		}
	}

	/**
	 * Volley POST form of the partner login. getParams recomputes time and signature when Volley
	 * asks for the body, so the timestamp matches the moment of sending rather than the moment of
	 * queuing.
	 */
	public void loadQeData1() {
		try {
			// 开启获取等待框
			initDailog();

			// 目标路径
			String urls = "https://wap.pharmacy.example/third/partnerLogin";
			String uuid = Constant.getUserBean().getUser_no();
			String nickName = Constant.getUserBean().getNick_name();
			String timeStr = System.currentTimeMillis() / 1000 + "";
			String sign = StringZipRequest.getFiveStr("SIGN_SECRET_PLACEHOLDER" + uuid + nickName + timeStr);

			StringBuffer buf = new StringBuffer();
			buf.append("?nickname=").append(nickName);
			buf.append("&uuid=").append(uuid);
			buf.append("&time=").append(timeStr);
			buf.append("&sign=").append(sign);
			buf.append("&sex=").append(Constant.getUserBean().getSex());

			StringZipRequest postRequest = new StringZipRequest(
					Method.POST,
					urls,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							dismissDialog();

							dealWithQeOp(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!" + error.getMessage());

						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					String uuid = Constant.getUserBean().getUser_no();
					String nickName = Constant.getUserBean().getNick_name();
					String timeStr = System.currentTimeMillis() / 1000 + "";
					String sign = StringZipRequest.getFiveStr("SIGN_SECRET_PLACEHOLDER" + uuid + nickName + timeStr);

					Map<String, String> paraMap = new HashMap<String, String>(4);
					paraMap.put("nickname", nickName);
					paraMap.put("uuid", uuid);
					paraMap.put("time", timeStr);
					paraMap.put("sign", sign);
					paraMap.put("sex", Constant.getUserBean().getSex());
					return paraMap;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e1) {
			showToast("无有效网络连接,请确认后重试!"); // 显示异常
		}

	}

	/**
	 * URL-decodes the whole body before parsing, then reads data.url; a missing key or invalid
	 * JSON throws, and the catch turns that into a server-error toast.
	 */
	public void dealWithQeOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			String	url = new JSONObject(s).getJSONObject(
					"data").getString("url");
			Intent inetnt1 = new Intent();
			inetnt1.setClass(HealthServer.this, IntegralMallUU.class);
			inetnt1.putExtra("url", url);
			inetnt1.putExtra("title", "药品优惠购");
			// CookieSyncManager.createInstance must run before the web screen uses
			// CookieSyncManager.getInstance on older Android versions.
			CookieSyncManager.createInstance(HealthServer.this);
			startActivity(inetnt1);
			onStartAnim(HealthServer.this);
		} catch (Exception e) {

			showToast("服务器异常，请稍后重试!");
		}

	}

	/**
	 * Posts an empty parameter map through getParamsNew; StringZipRequest.createParam builds the
	 * encoded body. On error, the toast is shown before the dialog is dismissed.
	 */
	public void getTimeSet() {
		try {
			// 开启获取等待框
			initDailog();
			// 目标路径
			String mainUrl = Constant.URL_MAIN
					+ "/api/health/home/getHealthServiceList";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mainUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							dismissDialog();

							dealwithOp(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("url不正确");
							dismissDialog();

						}
					}) {
				@Override
				protected String getParamsNew() {

					Map<String, String> params = new LinkedHashMap<String, String>(
							0);

					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both head and body must pass Util.checkEmpty. The body is turned back into JSON and reparsed
	 * as AccountWalletAdBean to get a typed list.
	 */
	public void dealwithOp(String response) {
		try {
			String s = "";

			s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				AccountWalletAdBean bb = gson.fromJson(
						gson.toJson(rm.getBody()), AccountWalletAdBean.class);
				mList = bb.getList();
				// Local entries go in front. For example, 6 server entries give 8 items: the
				// report at 0, tools at 1 and server items at 2 to 7. If getList returns null, add
				// throws, the exception is printed, and the old list stays shown.
				mList.add(0,
						new AccountAdValueBean("健康报告", true, reportUrl));
				mList.add(1, new AccountAdValueBean("健康工具", true, ""));

				adapter.notifyDataSetChanged();
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests wallet data with empty parameters; dealwith parses the reply, and both outcomes
	 * dismiss the dialog.
	 */
	public void getCrash() {
		try {
			// 目标路径
			String mainUrl = Constant.URL_MAIN + "/api/wallet/index";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					mainUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							dismissDialog();

							dealwith(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {

				@Override
				protected String getParamsNew() {

					Map<String, String> params = new LinkedHashMap<String, String>(
							0);

					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same head and body check as dealwithOp and reads the body as WalletMainBean; a
	 * failed check shows the load-failure toast.
	 */
	public void dealwith(String response) {
		try {
			String s = "";
			s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				WalletMainBean bean = gson.fromJson(
						gson.toJson(rm.getBody()), WalletMainBean.class);

				DecimalFormat decimalFormat = new DecimalFormat("0.00");
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads mList live, so after the field is replaced, notifyDataSetChanged is enough to show the
	 * new list. getItem returns the position, not the bean.
	 */
	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled views keep their ViewHolder1 in the tag, so findViewById runs only when a
			// row is first inflated.
			com.brinoto.manage.me.HealthServer.HistoryAdapter.ViewHolder1 holder1 = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(HealthServer.this).inflate(
						R.layout.main_wallet_item, null);

				holder1 = new ViewHolder1();
				holder1.tvTitle = (TextView) convertView
						.findViewById(R.id.apply_nickname);
				holder1.micon = (HealthSmartImageView) convertView
						.findViewById(R.id.friends_icon);
				holder1.line = convertView.findViewById(R.id.av_line);
				convertView.setTag(holder1);
			} else {
				holder1 = (com.brinoto.manage.me.HealthServer.HistoryAdapter.ViewHolder1) convertView
						.getTag();
			}
			// The divider is hidden for positions 3 to 8 and shown for 0 to 2 and from 9 on; for
			// example, position 5 hides it and position 9 shows it. Both branches must set it,
			// because recycled views keep the old state.
			if (position >= 3 && position < 7) {
				holder1.line.setVisibility(View.INVISIBLE);
			} else if (position >= 7 && position < 9) {
				holder1.line.setVisibility(View.INVISIBLE);
			} else {
				holder1.line.setVisibility(View.VISIBLE);
			}

			// Server entries load a remote image sized 40 dp square in pixels. Local entries get a
			// drawable background chosen by whether the name contains the report label.
			if (mList.get(position).isFromWeb() == false) {
				holder1.tvTitle.setText(mList.get(position).getButtonName());
				holder1.micon.setImageUrl(mList.get(position).getImgUrl(),
						Util.dip2px(HealthServer.this, 40),
						Util.dip2px(HealthServer.this, 40), 1);
			} else {
				holder1.tvTitle.setText(mList.get(position).getButtonName());
				if (mList.get(position).getButtonName().contains("健康报告")) {
					holder1.micon.setBackgroundResource(R.drawable.button_wallet);
				} else {
					holder1.micon
							.setBackgroundResource(R.drawable.button_wallet_score);
				}
			}

			return convertView;
		}

		/**
		 * Caches the three child views of a grid row, looked up once at inflation.
		 */
		public class ViewHolder1 {
			private HealthSmartImageView micon;
			private TextView tvTitle;
			private View line;
		}
	}

}
