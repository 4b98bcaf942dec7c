/*
 * Gives this package's fragments the helpers the activities have: counting a page event with the
 * analytics agent, opening the web page screen, and running the shared transition animations. Each
 * animation helper passes straight through to BaseHomeActivity.
 */
package com.brinoto.manage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment base of this package: page events, the web page screen and the activity animations.
 */
public class BaseFragment extends com.brinoto.manage.base.BaseFragment {

	/** Counts a page event, as BaseHomeActivity.sendLogInfo does. */
	public void sendLogInfo(String page) {
		// Any exception from the analytics call is swallowed, so a failed event never reaches the
		// fragment.
		try {
			// Only a page name that Util.checkEmpty accepts is sent.
			if (Util.checkEmpty(page)) {
				MobclickAgent.onEvent(getActivity(), page);
			}
		} catch (Exception e) {
		}
	}

	/** Opens AnnouncementDetail as BaseActivity.startWebViewPage does; an empty title shows the app name. */
	public void startWebViewPage(String url, String title, boolean isShare, String shareUrl) {
		Activity activity = getActivity();
		Intent intent = new Intent(activity, AnnouncementDetail.class);
		intent.putExtra("url", url);
		intent.putExtra("IntentKeyShareURL", shareUrl);
		intent.putExtra("title", TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
		intent.putExtra("showShare", isShare);
		startActivity(intent);
		// The animation is applied after startActivity, so it affects this transition.
		onStartAnim(activity);
	}

	public static void onStartAnim(Activity activity) {
		BaseHomeActivity.onStartAnim(activity);
	}

	public static void onStartAnimTop(Activity activity) {
		BaseHomeActivity.onStartAnimTop(activity);
	}

	public static void onFinishAnim(Activity activity) {
		BaseHomeActivity.onFinishAnim(activity);
	}
}
