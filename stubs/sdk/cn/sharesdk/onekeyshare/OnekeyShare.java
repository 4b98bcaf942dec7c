// Stand-in for the ShareSDK one-key-share panel: the share service can't be had, no platform is picked
// and the content goes nowhere, so show() ends, on the main looper, in the callback's onCancel (platform null).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private PlatformActionListener callback;

	public void setTitle(String title) {
	}

	public void setTitleUrl(String url) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String url) {
	}

	public void setAddress(String address) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback c) {
	}

	public void setCallback(PlatformActionListener l) {
		callback = l;
	}

	public void show(Context context) {
		final PlatformActionListener l = callback;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onCancel(null, Platform.ACTION_SHARE);
			}
		});
	}
}
