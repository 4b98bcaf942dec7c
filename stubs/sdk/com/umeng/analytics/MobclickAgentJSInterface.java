// Stand-in for Umeng's WebView analytics bridge: records nothing, so it leaves the WebView as it is.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
	}
}
