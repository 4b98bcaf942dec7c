/*
 * Loads a medical-service home record from the server and, based on its needBuy flag, shows either
 * an order panel with prompt text or a WebView at the record's manager URL. Pages in the WebView
 * call a JavaScript bridge named "common". Each bridge method only posts a Message to mHandler,
 * which does the work on the handler's thread: opening detail screens, sharing, playing audio or
 * starting payments. WeChat payment completion arrives as a broadcast that makes mHandler reload
 * the page, at reloadUrl when one is set. onActivityCreated must create the request queue and run
 * initView before any response reaches dealWithOp, since the handlers use the queue and views set
 * there.
 */
package com.brinoto.manage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.adver.HealthAdviserDetail;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.MedicalServiceHomeResponse;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.ShareBean;
import com.brinoto.manage.util.ChargeUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.ShareUtil;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentDoctorOffice extends BaseFragment implements View.OnClickListener {

    /**
     * Last successfully parsed home record; null until the first good response, and read by the
     * origin check, both buttons and the chat/call actions.
     */
    private MedicalServiceHomeResponse homeResMsg;

	public RequestQueue mQueue = null;
    private WebView wb;
	
	private LinearLayout btnCall, btnOnline;
	private ScrollView linearOrder;
	private TextView okTip, okText;

	/**
	 * needBuy value last applied to the views; starting at -1 guarantees the first successful
	 * response updates the UI.
	 */
	private int state = -1;
	
	/**
	 * Page to open once a payment finishes; taken from the "url" field of the order JSON. When
	 * empty, message 10099 reloads the current page instead.
	 */
	private String reloadUrl = "";
	
	public static FragmentDoctorOffice newInstance() {
		FragmentDoctorOffice fragment = new FragmentDoctorOffice();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendLogInfo("34");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_doctor_kx, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both request methods add to this queue, so they must run only after this line; onDestroy
		// stops it.
		mQueue = Volley.newRequestQueue(getActivity());
		initView();
		// initView runs first because dealWithOp writes to wb, linearOrder, okTip and okText.
		loadHealthReport(false);
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	public void initView() {
		btnCall = (LinearLayout) getView().findViewById(R.id.chat_call);
		btnOnline = (LinearLayout) getView().findViewById(R.id.chat_online);
		linearOrder = (ScrollView) getView().findViewById(R.id.order_success);
		okTip = (TextView) getView().findViewById(R.id.doctor_leave);
		okText = (TextView) getView().findViewById(R.id.doctor_welcom);
		
		
		btnCall.setOnClickListener(this);
		btnOnline.setOnClickListener(this);
		wb = (WebView) getView().findViewById(R.id.msgList);

		// Cache is off, so every load, including the reload after payment, fetches the page from
		// the network.
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.getSettings().setAppCacheEnabled(false);

		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wb.getSettings().setUseWideViewPort(true);

		wb.getSettings().setLoadWithOverviewMode(true);
		wb.getSettings().setSaveFormData(true);
		wb.getSettings().setDomStorageEnabled(true);

		wb.setWebChromeClient(new WebChromeClient());

		// A progress dialog is shown when each page starts loading and dismissed when it finishes.
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				initDailog();
				super.onPageStarted(view, url, favicon);
			}

			// Returns true for every URL, so the WebView never navigates by itself. "tel:" opens
			// the dialer, the two app schemes are dropped, links matching the manager URL's
			// scheme, host and port load in place, and anything else goes to an external viewer.
			// Failures such as no matching app are ignored.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else if (url.startsWith("taobao:")
						|| url.startsWith("tmast:")) {
					// app schemes are swallowed, not loaded
				} else if (isSameOriginAsManager(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
				}
				return true;
			}

		});

		// Bridge methods are called on a WebView background thread, so each one only packs its
		// arguments into a Message for mHandler, which touches views and starts activities on its
		// own thread.
		wb.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public void pushWebView(String title,String url) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10097;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

			@android.webkit.JavascriptInterface
			public void closeWeb() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10096;
				mHandler.sendMessage(msg);
			}
			
			@android.webkit.JavascriptInterface
			public void chatInfo(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10095;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}
			
			@android.webkit.JavascriptInterface
			public void shareInfo(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10100;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}
			
			@android.webkit.JavascriptInterface
			public void uploadNCE() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10087;
				mHandler.sendMessage(msg);
			}

			@android.webkit.JavascriptInterface
			public void orderNCE(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10088;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}
			
			@android.webkit.JavascriptInterface
			public void playAudio(String path) {
				// The message is posted only when Util.checkEmpty accepts the path; otherwise the
				// call does nothing.
				if(Util.checkEmpty(path)) {
					Message msg = mHandler.obtainMessage();
					msg.what = 10086;
					msg.obj = path;
					mHandler.sendMessage(msg);
				}
			}
		}, "common");
	}

	public void refleshData() {
		loadHealthReport(false);
	}

	/**
	 * Returns false whenever the home record, its manager URL or the given url is missing, so
	 * before the first successful load every link is treated as foreign. Scheme and host compare
	 * case-insensitively and ports exactly. Uri.getPort gives -1 when no port is written, so the
	 * same host with and without an explicit port counts as different origins.
	 */
	private boolean isSameOriginAsManager(String url) {
		if (homeResMsg == null || homeResMsg.getManagerUrl() == null || url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(homeResMsg.getManagerUrl());
		return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
				&& target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
				&& target.getPort() == base.getPort();
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment; bridge
	 * and receiver messages are handled there.
	 */
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg){
            switch(msg.what){
            case 10095:
            	try {
					// chatInfo's JSON becomes an AdverDoctor for the adviser screen; malformed
					// JSON is caught and logged, and no screen opens.
					String strInfo = (String)msg.obj;
					Gson gson = new Gson();
					AdverDoctor bean = gson.fromJson(strInfo, AdverDoctor.class);
					startActivity(new Intent(getActivity(), HealthAdviserDetail.class).putExtra("bean", bean));
					onStartAnim(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
            	break;
            case 10096:
            	onFinishAnim(getActivity());
            	break;
            	
            case 10097:
            	try {
            		Bundle bundle = msg.getData();
					String title = bundle.getString("title");
					String url = bundle.getString("url");
					// Same-origin pages open in the in-app AnnouncementDetail screen; other URLs
					// go to an external viewer.
					if (isSameOriginAsManager(url)) {
						startActivity(new Intent(getActivity(), AnnouncementDetail.class).putExtra("title", title).putExtra("url", url));
						onStartAnim(getActivity());
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	break;
            case 10099:
            	// Posted by MyReceiver when the WeChat payment broadcast arrives.
            	if(Util.checkEmpty(reloadUrl)) {
            		wb.loadUrl(reloadUrl);
            	} else {
            		wb.reload();
            	}
            	break;
            case 10086 :
                Util.playSoundUrl(getActivity(), (String)msg.obj);
                break;
            case 10088:
            	// payway selects the flow: 1 starts startPay with 0, 2 with 1, 3 shares, and a
            	// missing or null payway gives 4, the chooser dialog. A parse failure keeps
            	// whatever payType was set before the throw. For example, invalid JSON leaves 4
            	// and shows the chooser, and {"payway":2} without "url" has already set 2 when
            	// getString throws, so startPay(info, 1) still runs.
            	String info = (String)msg.obj;
            	int payType = 4;
            	ShareBean sbean = new ShareBean();
            	try {
            		
					JSONObject obj = new JSONObject(info);
					if(obj.isNull("payway")) {
						payType = 4;
					} else {
						payType = obj.getInt("payway");
					}
					// Set before the share fields are read, so a missing share key does not lose
					// the reload target.
					reloadUrl = obj.getString("url");
					
					if(payType == 3) {
						sbean.setImageUrl(obj.getString("share_img"));
						sbean.setTitle(obj.getString("share_title"));
						sbean.setWebUrl(obj.getString("share_url"));
						sbean.setContent(obj.getString("share_content"));
					}
				} catch (Exception e) {
				}
            	
            	if(payType == 1) {
            		startPay(info, 0);
            	} else if(payType == 2) {
            		startPay(info, 1);
            	} else if(payType == 3) {
            		new ShareUtil().showShareWXFriend(FragmentDoctorOffice.this.getActivity(), sbean, mHandler);
            	} else {
            		// Each option dismisses the dialog and passes the same order JSON to startPay;
            		// the payWechat and payAlipay fields are replaced with this dialog's views
            		// each time it opens.
            		final Dialog d = new Dialog(getActivity(),R.style.loadingDialogStyle);
            		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_choice, null);
            		payWechat = (LinearLayout) v.findViewById(R.id.play_wechat);
                    payAlipay = (LinearLayout) v.findViewById(R.id.play_alipay);
                    payAlipay.setOnClickListener(new View.OnClickListener(){
                			@Override
                			public void onClick(View v) {
                				d.dismiss();
                				startPay(info, 0);
                			}
                    });
                    payWechat.setOnClickListener(new View.OnClickListener(){
                			@Override
                			public void onClick(View v) {
                				d.dismiss();
                				startPay(info, 1);
                			}
                    });
                    d.setContentView(v);
                    d.setCanceledOnTouchOutside(true);
            		d.show();	
            	}
            	break;
            case 10100:
            	// shareInfo expects camel-case keys ("shareImage", "shareURL", and so on), unlike
            	// the snake-case share keys read from orderNCE. Any missing key aborts the share.
            	String strInfo = (String)msg.obj;
            	try {
            		ShareUtil share = new ShareUtil();
            		ShareBean bean = new ShareBean();
            		JSONObject obj = new JSONObject(strInfo);
            		bean.setImageUrl(obj.getString("shareImage"));
					bean.setTitle(obj.getString("shareTitle"));
					bean.setWebUrl(obj.getString("shareURL"));
					bean.setContent(obj.getString("shareContentString"));
					bean.setSlient(true);
					share.showShare(FragmentDoctorOffice.this.getActivity(), bean, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	break;
            }
            // Every message code, handled or not, also reaches the base Handler.
            super.handleMessage(msg);
        }
    };

    private LinearLayout payAlipay, payWechat;
    
	/**
	 * Starts a payment: which 0 = Alipay, 1 = WeChat.
	 */
	public void startPay(String payInfo, int which) {
		 // The order JSON needs "url", "goodName", "goodDesc", "goodPrice" and "goodId". A missing
		 // key throws, is logged, and starts no payment, though reloadUrl may already be updated.
		 ChargeUtil charge = new ChargeUtil();
		 try {
			JSONObject obj = new JSONObject(payInfo);
			switch(which) {
			case 0:
				reloadUrl = obj.getString("url");
				charge.startAlipy(getActivity(), obj.getString("goodName"), obj.getString("goodDesc"), obj.getString("goodPrice"), obj.getString("goodId"), mHandler);
				break;
			case 1:
				// The receiver is registered before WeChat pay starts, so its completion broadcast
				// can trigger the page reload.
				registerWx();
				reloadUrl = obj.getString("url");
				charge.startWeixin(getActivity(), obj.getString("goodName"), obj.getString("goodDesc"), obj.getString("goodPrice"), obj.getString("goodId"), mHandler);
				break;
			default: 
				break;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 public void registerWx(){
		 try {
			 // Unregisters any earlier receiver first, so repeated WeChat payments keep at most
			 // one registered.
			 unRegWx();
			 IntentFilter filter = new IntentFilter();
			 filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			 filter.addAction("com.brinoto.manage.wxapi.WXPayEntryActivity");
			 receiver=new MyReceiver();
			 getActivity().registerReceiver(receiver, filter);
		 } catch (Exception e) {
			 e.printStackTrace();
		}
    }
    
    /**
     * receiver is not cleared after unregistering, so a later call unregisters it again; that
     * exception is swallowed.
     */
    public void unRegWx(){
        try{
            if(receiver != null){
            	getActivity().unregisterReceiver(receiver); 
            }
        }catch(Exception e){}
    }
    
    private MyReceiver receiver;
    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // On the payment entry broadcast, the handler is asked to reload and the receiver
                // removes itself, so it fires once per registration.
                if(intent.getAction().contains("com.brinoto.manage.wxapi.WXPayEntryActivity")){
                	mHandler.sendEmptyMessage(10099);
                    unRegWx();
                }
            }catch(Exception e){}
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_online:
			// Online chat opens the adviser screen built from the home record's account, photo and
			// nickname; nothing happens before the record loads.
			if(homeResMsg != null) {
				AdverDoctor bean = new AdverDoctor();
				bean.setAccountId(homeResMsg.getAccountId());
				bean.setUserPhoto(homeResMsg.getUserPhoto());
				bean.setNickName(homeResMsg.getNickName());
				startDetail(bean);
			}
			break;
		case R.id.chat_call:
			// Confirming opens the dialer with the number filled in; ACTION_DIAL does not place
			// the call itself.
			if(homeResMsg != null && Util.checkEmpty(homeResMsg.getTelephone())) {
				 new AlertDialog.Builder(getActivity())
	               .setTitle("呼叫"+homeResMsg.getTelephone())
	               .setPositiveButton("确定", new DialogInterface.OnClickListener(){
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	                       dialog.dismiss();
	                       try {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+homeResMsg.getTelephone())); 
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
						}
	                   }
	               }).setNegativeButton("取消",new DialogInterface.OnClickListener(){
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	                       dialog.dismiss();
	                   }
	               }).create().show();
			}
		
			break;
		}
	}

	public void startDetail(AdverDoctor bean) {
		// from=3 is passed with the bean, as in dealWithBuyOp.
		startActivity(new Intent(getActivity(), HealthAdviserDetail.class).putExtra("bean", bean).putExtra("from", 3));
		onStartAnim(getActivity());
	}
	
	
	public void loadHealthReport(boolean showAnim) {
		// The dialog shown here is dismissed in the success callback, the error callback, or the
		// catch block if building the request throws.
		initDailog();
		try {
			String url = Constant.URL_MAIN + "/api/shop/medical/index_new";
			
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealWithOp(response);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("无有效网络连接,请确认后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() {
					// The request sends an empty parameter map, encoded by
					// StringZipRequest.createParam2.
					Map<String, Object> params = new LinkedHashMap<String, Object>(1);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	public void dealWithOp(String response) {
		try {
			// The response is URL-encoded JSON. The generic body is serialized back to JSON and
			// parsed again as the typed home record.
			String decoded = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(decoded, ResMsgNew.class);
			if (resMsg.getHead().getState().equals("0000")) {
				homeResMsg = gson.fromJson(gson.toJson(resMsg.getBody()), MedicalServiceHomeResponse.class);
				if (homeResMsg != null) {
					// The views change only when needBuy differs from the last applied value. For
					// example, responses of 1 then 1 then 0 show the order panel once, skip the
					// second response entirely (prompt text included), then load the manager URL.
					// A null needBuy throws and is silently swallowed.
					if(state != homeResMsg.getNeedBuy().intValue()) {
						state = homeResMsg.getNeedBuy();
						if(homeResMsg.getNeedBuy().intValue() == 1) {
							wb.setVisibility(View.GONE);
							linearOrder.setVisibility(View.VISIBLE);
						} else {
							linearOrder.setVisibility(View.GONE);
							wb.setVisibility(View.VISIBLE);
							wb.loadUrl(homeResMsg.getManagerUrl());
						}
						
						okTip.setText(homeResMsg.getPromptTitle());
						// "#day#" in the prompt becomes the day value in a colored font tag before
						// HTML rendering. For example, "left #day# days" with day 5 renders "5" in
						// red-orange.
						okText.setText(Html.fromHtml(homeResMsg.getPrompt().replace("#day#", "<font color=\"#ff5232\">"+homeResMsg.getDay()+"</font>")));
					}
				} else {
					showToast("获取数据失败!");
				}
			} else {
				showToast("获取数据失败!");
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Posts goodsId to the buy endpoint, with the same dialog and error handling as
	 * loadHealthReport; success goes to dealWithBuyOp.
	 */
	public void loadHealthServer(final String goodsId) {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/shop/medical/buy";

			StringZipRequest postRequest = new StringZipRequest(
					Method.POST, url,
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithBuyOp(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
							
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							1);
					params.put("goodsId", goodsId);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	public void dealWithBuyOp(String response) {
		try {
			String decoded = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resMsg = gson.fromJson(decoded, ResMsgNew.class);
			// State "0000" opens the adviser screen with the returned AdverDoctor. Any other state
			// shows a failure toast, and parse errors are silently ignored.
			if (resMsg.getHead().getState().equals("0000")) {
				AdverDoctor myResMsg = gson.fromJson(gson.toJson(resMsg.getBody()), AdverDoctor.class);
				startActivity(new Intent(getActivity(), HealthAdviserDetail.class).putExtra("bean", myResMsg).putExtra("from", 3));
				onStartAnim(getActivity());
			} else {
				showToast("获取数据失败!");
			}
		} catch (Exception e) {

		}
	}
	
}
