/*
 * Shows a web page whose address and title come from the launching intent, in a WebView with
 * JavaScript enabled. A WebViewClient keeps link navigation inside the view and shows the
 * top_window layout while a page loads, hiding it again when loading finishes. Both the hardware
 * back key and the title bar's back view step back through the WebView history. They close the
 * activity instead when there is no history or the current URL contains "index.html". The WebView
 * is destroyed before the activity's own onDestroy runs.
 */
package com.brinoto.manage.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.util.Util;

/**
 * 积分商城
 *
 */
public class IntegralMallWebActivity extends BaseActivity {

	private WebView wb;

	private String url;

	private String title;

	private LinearLayout topWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview1);

		Intent intent = getIntent();

		// Both extras may be absent; the page is loaded further down only when
		// Util.checkEmpty(url) passes.
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");

		// initTitleBars assigns backBtn, so it has to run before the touch listener is attached to
		// backBtn below.
		initTitleBars(title, "107");

		topWindow = (LinearLayout) findViewById(R.id.top_window);
		wb = (WebView) findViewById(R.id.msgList);
		wb.getSettings().setJavaScriptEnabled(true);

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

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps every link inside
				// this WebView, so its back history grows and the back handling can walk it.
				view.loadUrl(url);
				return true;
			}
		});
		if (Util.checkEmpty(url))
			wb.loadUrl(url);

		// Uses the same back rules as onKeyDown. Returning false leaves the touch event
		// unconsumed, so the view's normal touch handling still runs.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (wb != null && wb.canGoBack()) {
						String returnUrl = wb.getUrl();
						if (returnUrl.contains("index.html")) {
							finish();
							BaseHomeActivity.onFinishAnim(IntegralMallWebActivity.this);
						} else
							wb.goBack();
					} else {
						finish();
						BaseHomeActivity.onFinishAnim(IntegralMallWebActivity.this);
					}
				} catch (Exception e) {
				}
				return false;
			}
		});

	}

	/**
	 * Binds the title text, back view and right button from the layout. INVISIBLE hides the right
	 * button but keeps its space, and it stays wired to this activity's click handler. The page id
	 * is handed on to pageInfo.
	 */
	public void initTitleBars(String textId, String pagId) {
		TextView titleTxt = (TextView) this.findViewById(R.id.title);
		backBtn = (LinearLayout) this.findViewById(R.id.btn_left_back_view);
		btnRight = (TextView) this.findViewById(R.id.btn_right);

		titleTxt.setText(textId);

		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setOnClickListener(this);

		backBtn.setVisibility(View.VISIBLE);
		pageInfo(pagId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (wb != null && wb.canGoBack()) {
				String returnUrl = wb.getUrl();
				// A URL containing "index.html" ends the activity even when history remains. For
				// example, with history A, index.html, B, back from B returns to index.html and
				// the next back closes the screen.
				if (returnUrl.contains("index.html")) {
					finish();
					onFinishAnim(this);
				} else
					wb.goBack();
			} else {
				finish();
				onFinishAnim(this);
			}

			// Returning true consumes the back key, so the default finish never runs on top of the
			// handling above.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy. Any exception thrown by destroy is
		// swallowed so the activity teardown still completes.
		if (wb != null)
			try {
				wb.destroy();
			} catch (Exception e) {
				;
			}
		super.onDestroy();
	}
}
