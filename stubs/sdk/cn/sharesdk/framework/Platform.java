// Stand-in for a ShareSDK platform (sign-in and share service): no account is ever signed in, so
// every showUser and share ends, on the main looper, in the listener's onCancel.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void removeAccount() {
		db.clear();
	}

	/**
	 * The flag is ignored here; in ShareSDK, true turns off client single sign-on so authorization
	 * goes through a web page.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		cancel(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		cancel(ACTION_SHARE);
	}

	private void cancel(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onCancel(Platform.this, action);
			}
		});
	}

	/** What to share; kept by key as the callers set it. */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImageUrl(String url) {
			values.put("imageUrl", url);
		}

		public void setImagePath(String path) {
			values.put("imagePath", path);
		}

		public void setImageData(Bitmap bitmap) {
			values.put("imageData", bitmap);
		}
	}
}
