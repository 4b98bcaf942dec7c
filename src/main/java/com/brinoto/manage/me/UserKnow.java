/*
 * Shows the bundled user-notice HTML page from the app's assets in a WebView with JavaScript
 * enabled, under a titled bar.
 */
package com.brinoto.manage.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class UserKnow extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview1);
		initTitleBar("用户须知", "44");
		WebView wb = (WebView) findViewById(R.id.msgList);
		WebSettings ws = wb.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(false);
		wb.loadUrl("file:///android_asset/userKnow.html");
	}
}
