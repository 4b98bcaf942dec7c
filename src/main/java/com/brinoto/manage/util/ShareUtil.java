/*
 * Opens ShareSDK share flows for app content and for sport records, adjusting title, text, link
 * and image for each platform, and captures, saves and uploads screenshots for those shares.
 * showShare and showShareNative both build a OnekeyShare. Its customize callback rewrites the
 * parameters once the user picks a platform, and its listener toasts the outcome and reports a
 * success through dailySign. showShare writes the url and weChatUrl fields and its callback reads
 * them later, so a second showShare on the same instance replaces them for a dialog that is still
 * open. A sport share runs shoot, then uploadImage, whose success calls showShareNative with the
 * uploaded file's URL.
 */
package com.brinoto.manage.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ShareBean;
import com.brinoto.manage.bean.SportLocalBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareUtil {
	/**
	 * The share link chosen by showShare from the bean's type. The customize callback reads it
	 * only after the dialog opens.
	 */
	private String url = "";
	/**
	 * The image URL for the WechatMoments image data: the bean's http image, or the default icon
	 * URL.
	 */
	private String weChatUrl = "";
	/**
	 * Bound to the looper of the thread that creates this object. A message with what 0 and a
	 * String obj is shown as a long toast through the application instance, so no activity is
	 * held.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(HealthApplication.getInstance(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Opens the chooser dialog for a ShareBean. Type announce uses webUrl, community builds an
	 * article link from newsId, and chartView builds a record link from imageUrl. Every other
	 * type, including biaozhun with a non-empty webUrl, ends up with webUrl. After a success the
	 * caller's handler receives 10083.
	 */
	@SuppressWarnings("deprecation")
	public void showShare(final Activity mContext, final ShareBean bean, final Handler mHandler) {
		ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY", false);
		url = "";
		if ("announce".equals(bean.getType())) {
			url = bean.getWebUrl();
		} else if ("community".equals(bean.getType())) {
			url = "http://share.example/static/share_app/article.html?postId=" + bean.getNewsId();
		} else if (Util.checkEmpty(bean.getWebUrl()) && "biaozhun".equals(bean.getType())) {
			url = bean.getWebUrl();
		} else if ("chartView".equals(bean.getType())) {
			url = "http://share.example/static/share_app/shre_record.html?pname=" + bean.getImageUrl();
		} else {
			url = bean.getWebUrl();
		}

		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(bean.getTitle());
		oks.setTitleUrl(url);
		oks.setText(bean.getContent());
		oks.setUrl(url);
		oks.setComment(getResString(mContext, R.string.share));
		oks.setSite(getResString(mContext, R.string.app_name));
		oks.setSiteUrl(url);
		oks.setSilent(bean.isSlient());

		// Only image URLs that start with http: are kept. A non-empty value with any other prefix,
		// https: included, is overwritten in the bean itself with the default icon, and an empty
		// value also gets the default. weChatUrl always mirrors the image that was chosen.
		if (Util.checkEmpty(bean.getImageUrl())) {
			if (!bean.getImageUrl().startsWith("http:")) {
				bean.setImageUrl("http://img.example/%E5%9B%BE%E6%A0%87.jpg");
				weChatUrl="http://img.example/%E5%9B%BE%E6%A0%87.jpg";
				oks.setImageUrl(bean.getImageUrl());
			} else {
				weChatUrl=bean.getImageUrl();
				oks.setImageUrl(bean.getImageUrl());
			}
		} else {
			weChatUrl="http://img.example/%E5%9B%BE%E6%A0%87.jpg";
			oks.setImageUrl("http://img.example/%E5%9B%BE%E6%A0%87.jpg");
		}
		oks.setAddress("12345678901");
		// Runs after a platform is picked. QZone and QQ get a webpage card with the bundled
		// share_dong bitmap, Wechat gets a webpage card with no image data, SinaWeibo gets plain
		// text with the link after the title, and WechatMoments gets a trimmed title and text.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (QZone.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText(bean.getContent());
					paramsToShare.setUrl(url);
					paramsToShare.setTitle(bean.getTitle());
					Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong);
					paramsToShare.setImageData(bit);
				} else if (QQ.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText(bean.getContent());
					paramsToShare.setUrl(url);
					paramsToShare.setTitle(bean.getTitle());
					Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong);
					paramsToShare.setImageData(bit);

				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText(bean.getContent());
					paramsToShare.setUrl(url);
					paramsToShare.setTitle(bean.getTitle());
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_TEXT);
					paramsToShare.setText(bean.getTitle() + "[详情]:" + url);
					paramsToShare.setUrl(url);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					// The Moments title is title plus space plus content, capped at 100 chars; for
					// example, a 130-char join keeps chars 0 to 99. The text is the content,
					// except that once the content reaches 50 chars it becomes the first 50 chars
					// of that capped join.
					String strAll = bean.getTitle() + " " + bean.getContent();
					if (strAll.length() >= 100) {
						strAll = strAll.substring(0, 100);
					}

					String strTitle = bean.getContent();
					if (strTitle.length() >= 50) {
						strTitle = strAll.substring(0, 50);
					}

					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText(strTitle);
					paramsToShare.setTitle(strAll);
					paramsToShare.setUrl(url);
					// loadImageSync blocks until the image is fetched or decoded, so the callback
					// waits here.
					paramsToShare.setImageData(ImageLoader.getInstance().loadImageSync(weChatUrl, ImageLoadOptions.getOptions()));
				}
			}
		});
		// Errors whose message contains ClientNotExist show the install-client toast, and any
		// other error shows the failure toast. A null message throws inside the try and is
		// swallowed, so no toast appears. On success the share is reported to the server before
		// the toast.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				try {
					if (arg2.getMessage().contains("ClientNotExist")) {
						showToast("请先安装客户端");
					} else {
						showToast("分享失败");
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				dailySign(mContext);
				showToast("分享成功");
				if (mHandler != null) {
					mHandler.sendEmptyMessage(10083);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				showToast("取消分享");
			}

		});

		// All parameters and callbacks are set before show opens the chooser.
		oks.setDialogMode();

		oks.show(mContext);
	}

	/**
	 * Posts to this instance's handler field, not to any handler passed into the share methods, so
	 * callbacks on any thread can toast. Failures are swallowed.
	 */
	public void showToast(String str) {
		try {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = str;
			mHandler.sendMessage(msg);

		} catch (Exception e) {

		}

	}

	/**
	 * Shares a sport record with textContent as the body. A non-empty filePath, the uploaded track
	 * image URL, is appended as trailimg to the sport page link; otherwise the link ends at the
	 * bare ?. Encoding the nick name is what declares UnsupportedEncodingException.
	 */
	@SuppressWarnings("deprecation")
	public void showShareNative(final Activity mContext, String imagePath, final String textContent, String target, String step, final String date,
			SportLocalBean bean, String filePath, final Handler mHandler) throws UnsupportedEncodingException {
		ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY", false);
		DecimalFormat df1 = new DecimalFormat("0.00");

		String distance = bean.getTempDistance() + "";
		// Two decimals with the default half-even rounding, for example 3.456 becomes 3.46.
		// Calories and total time are truncated to whole numbers.
		String speed = df1.format(bean.getTempAvgSpeed()) + "";
		String cal = (int) bean.getKal() + "";
		String time = (int) bean.getTotalTime() + "";
		// Parsing through a string and a double turns a value like 1234.0 into 1234.
		String sportStep = (int) Double.parseDouble(bean.getStep() + "") + "";
		final String nick = URLEncoder.encode(Constant.getUserBean().getNick_name(), "utf-8");
		String shareUrlTem = "http://share.example/static/share_app/sport.html?";
		if (Util.checkEmpty(filePath)) {
			shareUrlTem += "trailimg=" + filePath;
		}
		final String shareUrl = shareUrlTem;
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle("【太平吉象】-动起来 ");
		oks.setTitleUrl(shareUrl);
		oks.setUrl(shareUrl);
		oks.setSiteUrl(shareUrl);
		oks.setComment(getResString(mContext, R.string.share));
		oks.setSite(getResString(mContext, R.string.app_name));
		oks.setText(textContent);
		oks.setSilent(true);
		oks.setImageUrl("http://img.example/%E5%9B%BE%E6%A0%87.jpg");
		oks.setAddress("12345678901");
		// Platforms are matched by literal names here. Wechat and WechatFavorite share one webpage
		// card with the bundled bitmap. SinaWeibo clears the image URL and uses the local icon
		// file from FileUtil. Moments caps its title, and QQ sets the title link and the fixed
		// remote icon.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				boolean isWechat = false;
				if ("Wechat".equals(platform.getName()) || "WechatFavorite".equals(platform.getName())) {
					isWechat = true;
				}

				if (isWechat) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText(textContent);
					paramsToShare.setUrl(shareUrl);
					paramsToShare.setTitle("【太平吉象】-动起来 ");
					Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong);
					paramsToShare.setImageData(bit);
				} else if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText("【太平吉象】-动起来 " + textContent + "[详情]:");
					paramsToShare.setImageUrl("");
					paramsToShare.setImagePath(FileUtil.getShareIconSd(mContext));
					paramsToShare.setUrl(shareUrl.toString());
				} else if ("WechatMoments".equals(platform.getName())) {
					// For example, the prefix plus 120 chars of text keeps only the first 100
					// chars as the title.
					String strAll = "【太平吉象】-动起来 " + textContent;
					if (strAll.length() >= 100) {
						strAll = strAll.substring(0, 100);
					}
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setText(textContent);
					paramsToShare.setUrl(shareUrl);
					paramsToShare.setImageUrl("http://img.example/%E5%9B%BE%E6%A0%87.jpg");
					paramsToShare.setTitle(strAll);
					Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_dong);
					paramsToShare.setImageData(bit);
				} else if (QQ.NAME.equals(platform.getName())) {
					String strAll = "【太平吉象】-动起来 ";
					paramsToShare.setTitleUrl(shareUrl);
					paramsToShare.setText(textContent);
					paramsToShare.setImageUrl("http://img.example/%E5%9B%BE%E6%A0%87.jpg");
					paramsToShare.setTitle(strAll);

				}
			}
		});
		// Unlike showShare, a success here sends no message to a caller handler.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				try {
					System.out.println("arg2:::" + arg2);
					if (arg2.getMessage().contains("ClientNotExist")) {
						showToast("请先安装客户端");
					} else {
						showToast("分享失败");
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				showToast("分享成功");
				dailySign(mContext);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				showToast("取消分享");
			}

		});

		oks.setDialogMode();

		oks.show(mContext);
	}

	/**
	 * Shares straight to Wechat with no chooser. The image URL gets a query suffix asking for a
	 * 100 by 100 image. Because the suffix begins with ?, the base URL is expected to carry no
	 * query of its own.
	 */
	public void showShareWXFriend(final Activity mContext, final ShareBean bean, final Handler mHandler) {
		ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY", false);
		Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImageUrl(bean.getImageUrl() + "?imageView/1/w/100/h/100");
		sp.setUrl(bean.getWebUrl());
		sp.setTitle(bean.getTitle());
		sp.setText(bean.getContent());
		// On error the raw message is toasted first, then the install or failure toast. A success
		// sends 10099 to the caller's handler when there is one, and no server report is made.
		qzone.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				try {
					showToast(arg2.getMessage());
					if (arg2.getMessage().contains("ClientNotExist")) {
						showToast("请先安装客户端");
					} else {
						showToast("分享失败");
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				showToast("分享成功");
				if (mHandler != null) {
					mHandler.sendEmptyMessage(10099);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				showToast("取消分享");
			}

		});
		// Results arrive only through the listener set above.
		qzone.share(sp);
	}

	public String getResString(Context mContext, int id) {
		return mContext.getResources().getString(id);

	}

	/**
	 * Captures the decor view through its drawing cache and crops a band of full screen width and
	 * mapHeight rows. The band starts below the status bar plus titleHeight; for example, a status
	 * bar of 50, a title of 120 and a mapHeight of 800 crop rows 170 to 969.
	 */
	public static Bitmap takeScreenShot(Activity activity, int mapHeight, int titleHeight) {
		Bitmap b = null;
		try {

			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap b1 = view.getDrawingCache();

			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			// createBitmap throws when the band runs past the captured bitmap, and the catch then
			// returns the launcher icon instead.
			b = Bitmap.createBitmap(b1, 0, statusBarHeight + titleHeight, width, mapHeight);
			view.destroyDrawingCache();
		} catch (Exception e) {
			b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		}
		return b;
	}

	/**
	 * Full-screen variant that crops away only the status bar, keeping the full width and the
	 * display height minus the status bar.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		Bitmap b = null;
		try {
			View view = activity.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap b1 = view.getDrawingCache();
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
			view.destroyDrawingCache();
		} catch (Exception e) {
			b = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		}
		return b;
	}

	/**
	 * Writes b as PNG to filePath whatever the file's extension. Returns false when the file can't
	 * be opened or the write fails.
	 */
	private static boolean savePic(Bitmap b, File filePath) {
		boolean isOk = false;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(filePath);
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				isOk = true;

			}
		} catch (FileNotFoundException e) {
			isOk = false;

		} catch (IOException e) {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Saves a full-screen capture to a new file under the sharepic folder in external storage,
	 * named by the current millisecond time, creating folders as needed. Returns the absolute
	 * path, or an empty string if saving fails or anything throws.
	 */
	public static String shoot(Activity a) {
		String path = "";
		try {
			boolean ok = false;
			File ff;
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/brinoto/sharepic/" + System.currentTimeMillis() + ".jpg";
			ff = new File(path);
			if (!ff.exists()) {
				ff.getParentFile().mkdirs();

			}

			ok = savePic(takeScreenShot(a), ff);
			if (!ok) {
				path = "";
			}
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

	/**
	 * Saves the map-band capture to the fixed track.jpg, overwriting the previous one. The File is
	 * returned even when saving failed, after the retry toast.
	 */
	public File shoot(Activity a, int mapHeight, int titleHeight, SportLocalBean sportBean) {

		boolean ok;
		// Holds an empty path, which is what is returned if building the real path throws.
		File ff = new File("");
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/brinoto/sharepic/track.jpg";
			ff = new File(path);
			if (!ff.exists()) {
				ff.getParentFile().mkdirs();

			}
			ok = savePic(takeScreenShot(a, mapHeight, titleHeight), ff);
			if (!ok) {
				showToast("分享出现问题，请稍后重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ff;
	}

	/**
	 * Shows the activity's dialog and uploads the file. On success it opens showShareNative with
	 * the uploaded URL as filePath and str as the text, passing a null handler. Errors whose
	 * message mentions token are reported as a clock problem and all others as a network problem,
	 * and both paths dismiss the dialog.
	 */
	public void uploadImage(File file, BaseActivity a, final SportLocalBean sportBean, final String str) {
		a.initDailog();
		final BaseActivity activity = a;
		String filePath = file.getAbsolutePath();
		if (Util.checkEmpty(filePath)) {
			// For example, a path ending in /files/1234.jpg is cut down to /1234.jpg.
			if (filePath.contains("http")) {
				filePath = filePath.substring(filePath.lastIndexOf("/1"));
			}
			QiniuUploadUitls.getInstance().uploadImage(filePath, new QiniuUploadUitls.QiniuUploadUitlsListener() {

				@Override
				public void onSucess(String fileUrl) {
					activity.dismissDialog();
					try {
						showShareNative(activity, "", str, "", String.valueOf(sportBean.getTempStep()), "", sportBean, fileUrl, null);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onProgress(int progress) {

				}

				@Override
				public void onError(int errorCode, String msg) {
					System.out.println("msg::" + msg);
					if (Util.checkEmpty(msg) && msg.contains("token")) {
						activity.showToast("手机时间有问题，请校正后重试!");
					} else {
						activity.showToast("上传失败，请检查网络连接!");
					}
					activity.dismissDialog();

				}
			});
		}

	}

	/**
	 * Downloads the image with a thumbnail query suffix appended and decodes it as RGB_565, which
	 * uses two bytes per pixel. Returns null on any failure, including the 5 s connect timeout or
	 * the 1 s read timeout.
	 */
	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		try {
			URL u = new URL(url + "?imageMogr2/thumbnail/!75p");
			URLConnection conn = u.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(1000);
			conn.connect();
			InputStream in = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = 1;

			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {

		}
		return bitmap;
	}

	// Reports the completed share to the server; the response is ignored.
	private void dailySign(Context context) {
		try {
			// The body comes from passing an empty map to createParam. Any exception while
			// building or queuing the request is swallowed, so a share's success path never
			// throws.
			String mUrl = Constant.URL_MAIN + "/api/group/pointForForwardPost";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> map = new LinkedHashMap<String, String>();
					return StringZipRequest.createParam(map);
				}
			};
			// Goes onto the shared Volley queue, so this returns before the request is sent.
			KxHttpBase.getSharedQueue(context).add(postRequest);
		} catch (Exception e) {

		}
	}
}
