/*
 * Shows a web page inside a WebView, choosing the address from the url extra and adding the stored
 * token as a query parameter. Before loading, all cookies are cleared and the stored cookie is set
 * for that address. The page client keeps link navigation inside the view and shows a top bar
 * while a page loads. Downloads are handed to another app through a view intent. A separate path
 * renders HTML fetched from the server, with its images sized to the screen.
 */
package com.brinoto.manage.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import org.json.JSONObject;

public class IntegralMallUU extends BaseActivity {

	private WebView wb;
	private LinearLayout topWindow;
	private RelativeLayout parentView;
	private String url;
	private String title;
	/**
	 * Prepended to the fetched HTML in dealwithOp: 150% line height and grey text.
	 */
	private String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
	private RequestQueue mQueue = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview1);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		if(Util.checkEmpty(url)&&url.contains("app")){
			pageInfo("185");
		}
		initTitleBar(title, "0");
		parentView = (RelativeLayout) findViewById(R.id.parent_view);
		topWindow = (LinearLayout) findViewById(R.id.top_window);
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(R.drawable.tran_top_share_nor);
		mQueue = Volley.newRequestQueue(IntegralMallUU.this);
		wb = (WebView) findViewById(R.id.msgList);
		wb.getSettings().setJavaScriptEnabled(true);
		// JavaScript and DOM storage are on while the cache is bypassed, so each load goes to the
		// network.
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.getSettings().setAllowFileAccess(true);
		wb.getSettings().setAppCacheEnabled(true);
		wb.getSettings().setDomStorageEnabled(true);
		wb.getSettings().setDatabaseEnabled(true);
		TextView titleSub = (TextView) findViewById(R.id.title_sub);
		titleSub.setVisibility(View.VISIBLE);
		titleSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BaseHomeActivity.onFinishAnim(IntegralMallUU.this);
			}
		});

		wb.setDownloadListener(new MyWebViewDownLoadListener());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.acceptCookie();

		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				topWindow.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				topWindow.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			// Loads every clicked link in this same view and returns true so the system does not
			// open it elsewhere.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		// Runs before any loadUrl, so the stored cookie is in place for the first request.
		syncCookie(this, url);

		// Only http: urls get the token appended, using & when a query already exists, so page?a=1
		// becomes page?a=1&token=.... The two fixed keys map to fixed pages, and any other value
		// loads nothing.
		if(Util.checkEmpty(url)&&url.startsWith("http:")){
			if(url.contains("?")){
				wb.loadUrl(url+"&token="+ PrefTool.getStringData("token",""));
			}else{
				wb.loadUrl(url+"?token="+ PrefTool.getStringData("token",""));
			}

		}else if(Util.checkEmpty(url)&&url.equals("score_help")){
			wb.loadUrl("http://wx.healthapp.example/static/intro/pointDes.html" + "?token=" + PrefTool.getStringData("token",""));
		}else if(Util.checkEmpty(url)&&url.equals("app")){
			wb.loadUrl("http://www.healthapp.example" + "?token=" + PrefTool.getStringData("token",""));
		}
	}

	public class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype,
									long contentLength) {
			// The download url is passed to an ACTION_VIEW intent, so another app handles the file
			// and nothing is downloaded here.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	public void LoadingNewsLists() {
		initDailog("加载中");
		StringZipRequest postRequest = new StringZipRequest(
				Request.Method.GET,
				Constant.URL_MAIN + "/point/getPointInsContent.xhtml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("获取数据失败,请检查网络连接!");
				dismissDialog();
			}
		});
		mQueue.add(postRequest);
	}

	/**
	 * Reads rs.pointObtain from the JSON response and forces every img tag to be centred at the
	 * width from getWidth, then renders it after linkStyle. A missing field lands in the catch and
	 * shows a failure toast.
	 */
	public void dealwithOp(String response) {
		try {
			dismissDialog();
			String pointObtain = new JSONObject(response)
					.getJSONObject("rs").getString("pointObtain");
			String html = pointObtain.replace("<img", "<img  align=\"center\" width=\""+getWidth()+"\"");


			wb.loadDataWithBaseURL(null, linkStyle + html, "text/html",
					"UTF-8", null);
		} catch (Exception e) {
			showToast("获取信息失败!");
		}

	}

	/**
	 * Returns 85% of the screen width converted to dip, as text: if px2dip yields 360, the result
	 * is "306.0".
	 */
	public String getWidth(){
		return ""+(Util.px2dip(this, Util.getScreenWidth(this)))*0.85;
	}

	/**
	 * Clears session and persistent cookies, then sets the single stored cookie string for url and
	 * syncs. Failures are only logged.
	 */
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, PrefTool.getStringData("cookie",""));
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
	}

	/**
	 * Stops the Volley queue before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
}
