/*
 * Uploads images to Qiniu storage through one shared instance. A bitmap is scaled down, written as
 * a JPEG to a temporary file and then uploaded like any local path. Each upload first gets a token
 * from loadTokenData, which reuses a token cached in PrefTool for the current calendar day or else
 * fetches one from the backend with a Volley POST. Files are stored under generated keys, and
 * listeners receive those keys rather than URLs. The upload manager targets the host of
 * Constant.URL_MAIN.
 */
package com.brinoto.manage.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.TokenBean;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 七牛上传文件工具类
 */
public class QiniuUploadUitls {

	public RequestQueue mQueue = null;
	// 入口唯一实例对象
	private static QiniuUploadUitls qiniuUploadUitls = null;

	private static final String fileName = "temp.jpg";
	/**
	 * Fixed path at the external storage root; every bitmap upload overwrites the same file.
	 */
	private static final String tempJpeg = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
	private UploadManager uploadManager;
	/** host[:port] of Constant.URL_MAIN that uploadManager was built for. */
	private String upHost;
	private int maxWidth = 720;
	private int maxHeight = 1280;

	private QiniuUploadUitls() {
	}

	/** Uploads go to the backend's host (Constant.URL_MAIN), rebuilt when that setting changes. */
	private UploadManager uploadManager() {
		Uri main = Uri.parse(Constant.URL_MAIN);
		// Uri.getPort() is -1 when the URL names no port, so a main URL with host h and port 8443
		// yields "h:8443", and one without a port yields just "h".
		String host = main.getHost() + (main.getPort() > 0 ? ":" + main.getPort() : "");
		// Comparing host strings lets a runtime change of Constant.URL_MAIN take effect on the
		// next upload; a change of scheme alone doesn't rebuild the manager.
		if (uploadManager == null || !host.equals(upHost)) {
			upHost = host;
			uploadManager = new UploadManager(new Configuration.Builder()
					.zone(new FixedZone(new String[] { host })).useHttps("https".equals(main.getScheme())).build());
		}
		return uploadManager;
	}

	/**
	 * 判断token是否可用(只要是在同一天的就可以用)
	 */
	public static boolean checkToken() {
		// Dates are compared as yyyy-MM-dd strings in the device's default time zone, so a token
		// fetched at 23:59 stops counting a minute later.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String todayDate = sdf.format(new Date(System.currentTimeMillis()));
		String oldDate = sdf.format(new Date(PrefTool.getLongData("qtokenEnd", 0)));
		return (Util.checkEmpty(PrefTool.getStringData("qtoken", "")) && todayDate.equals(oldDate));
	}

	public static QiniuUploadUitls getInstance() {
		if (qiniuUploadUitls == null) {
			qiniuUploadUitls = new QiniuUploadUitls();
		}
		return qiniuUploadUitls;
	}

	public boolean saveBitmapToJpegFile(Bitmap bitmap, String filePath) {
		return saveBitmapToJpegFile(bitmap, filePath, 75);
	}

	/**
	 * 将Bitmap写入到jpg文件
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param quality
	 *            JPEG压缩质量(0-100)
	 * @return
	 */
	public boolean saveBitmapToJpegFile(Bitmap bitmap, String filePath, int quality) {
		boolean success = false;
		try {
			final FileOutputStream fileOutStr = new FileOutputStream(filePath);
			final BufferedOutputStream bufOutStr = new BufferedOutputStream(fileOutStr);
			// resizeBitmap may recycle the caller's bitmap, so the caller must not use it after
			// this call.
			resizeBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, quality, bufOutStr);
			bufOutStr.flush();
			bufOutStr.close();
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * 按照预设的宽高资源，等比例压缩图片
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {
		Bitmap newBitmap = bitmap;
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Width is checked first, so 1080x1920 becomes 720x(720*1920/1080) = 720x1280. After
			// width scaling the height isn't checked again, so 800x2000 becomes 720x1800.
			if (w > maxWidth) {
				int pw = maxWidth;
				int ph = (pw * h) / w;
				newBitmap = Bitmap.createScaledBitmap(bitmap, pw, ph, false);
				// Once scaled, the source is recycled and only the returned bitmap stays usable;
				// an image within both limits is returned as is.
				bitmap.recycle();
			} else if (h > maxHeight) {
				// Only reached when the width already fits: 600x1500 becomes (1280*600/1500)x1280
				// = 512x1280. Integer division truncates.
				int ph = maxHeight;
				int pw = (ph * w) / h;
				newBitmap = Bitmap.createScaledBitmap(bitmap, pw, ph, false);
				bitmap.recycle();
			}
		}
		return newBitmap;
	}

	/**
	 * 上传bitmap
	 * 
	 * @param bitmap
	 */
	public void uploadImage(Bitmap bitmap, final QiniuUploadUitlsListener listener) {

		// A failed save is reported before any token is requested.
		if (!saveBitmapToJpegFile(bitmap, tempJpeg)) {
			if (listener != null) {
				listener.onError(-1, "save bitmap failed");
			}
			return;
		}
		uploadImage(tempJpeg, listener);
	}

	/**
	 * 上传本地文件
	 * 
	 * @param filePath
	 * @param listener
	 */
	public void uploadImage(final String filePath, final QiniuUploadUitlsListener listener) {
		loadTokenData(new QiniuTokenListener() {
			@Override
			public void onSucess(String token) {
				final String fileUrlUUID = getFileUrlUUID();
				// loadTokenData reports every failure as an empty token, which this check turns
				// into an error callback.
				if (Util.checkEmpty(token)) {

					uploadManager().put(filePath, fileUrlUUID, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							if (info != null && info.statusCode == 200) {
								if (listener != null) {
									String fileRealUrl = fileUrlUUID;
									listener.onSucess(fileRealUrl);
								}
							} else {
								if (listener != null) {
									listener.onError(info.statusCode, info.error);
								}
							}
						}
					}, new UploadOptions(null, null, false, new UpProgressHandler() {
						@Override
						public void progress(String key, double percent) {
							if (listener != null) {
								// The SDK reports progress as a fraction from 0 to 1, so 0.42
								// becomes 42.
								listener.onProgress((int) (100 * percent));
							}
						}
					}, null));

				} else {
					if (listener != null) {
						listener.onError(-1, "token is null");
					}
				}
			}
		});
	}

	/**
	 * 上传多个
	 * 
	 * @param listener
	 */
	public void uploadImages(final List<String> filePaths, final QiniuUploadListListener listener) {

		loadTokenData(new QiniuTokenListener() {
			@Override
			public void onSucess(String token) {
				// Keys of finished uploads in completion order, filled from the SDK's callbacks.
				final List<String> fileNames = new ArrayList<String>(filePaths.size());// 成功文件数组
				// Every key in input order, recorded before its upload starts, and used to restore
				// the caller's order at the end.
				final List<String> fileNameOrder = new ArrayList<String>(filePaths.size());// 成功文件名按照顺序排好
				if (Util.checkEmpty(token)) {
					// All uploads start here without waiting for each other. With an empty list
					// nothing starts and the listener is never called.
					for (int i = 0; i < filePaths.size(); i++) {
						String filePath = filePaths.get(i);
						final String fileUrlUUID = getFileUrlUUID();
						fileNameOrder.add(fileUrlUUID);
						uploadManager().put(filePath, fileUrlUUID, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject response) {
								if (info != null && info.statusCode == 200) {
									fileNames.add(fileUrlUUID);
									if (listener != null) {
										// 是否传完
										if (fileNames.size() >= filePaths.size()) {
											List<String> fileNamed = new ArrayList<String>(filePaths.size());
											for (String fileUrl : fileNameOrder) {
												if (fileNames.contains(fileUrl)) {
													fileNamed.add(fileUrl);
												}
											}
											listener.onSucess(fileNamed);
										}
									}
								} else {
									if (listener != null) {
										// When a listener is set, any failed file clears the
										// cached token so the next call fetches a fresh one.
										// onError gets the keys finished so far and can fire once
										// per failed file.
										PrefTool.putStringData("qtoken", "");
										PrefTool.putLongData("qtokenEnd", 0);
										listener.onError(fileNames, info.statusCode, info.error);
									}
								}
							}
						}, new UploadOptions(null, null, false, new UpProgressHandler() {
							@Override
							public void progress(String key, double percent) {
								if (listener != null) {
									// Each file's own progress is divided by the file count: one
									// of four files at 50% reports 12, not a running total across
									// files.
									listener.onProgress((int) (100 * percent / filePaths.size()));
								}
							}
						}, null));
					}

				} else {
					if (listener != null) {
						listener.onError(null, -1, "token is null");
					}
				}
			}
		});

	}

	/**
	 * Callbacks for a single upload: onSucess receives the stored key, and onProgress a percentage
	 * from 0 to 100.
	 */
	public static interface QiniuUploadUitlsListener {
		public void onSucess(String fileUrl);

		public void onProgress(int present);

		public void onError(int statusCode, String error);
	}

	/**
	 * For uploadImages: onSucess gets every key in input order, and onError gets the keys finished
	 * before that failure.
	 */
	public static interface QiniuUploadListListener {
		public void onSucess(List<String> fileNames);

		public void onProgress(int present);

		public void onError(List<String> fileNames, int statusCode, String error);
	}

	private String getFileUrlUUID() {
		// The key prefix is the user number if set, otherwise the device model with spaces
		// removed, otherwise a fixed name.
		String user_no = "";
		if (Util.checkEmpty(Constant.getUserBean().getUser_no())) {
			user_no = Constant.getUserBean().getUser_no();
		} else {
			try {
				user_no = Build.MODEL.replace(" ", "").trim();
			} catch (Exception e) {
			}
		}
		if (!Util.checkEmpty(user_no)) {
			user_no = "kangxun";
		}
		// Dots become "0": model "AB 1.2" at time t with random 42 gives "AB102_t_42". The random
		// part ranges from 0 to 9999.
		return (user_no + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000)).replace(".", "0");
	}

	/**
	 * 返回固定的占位Token
	 * 
	 * @return
	 */
	public String getToken() {
		return "hahahhaha";
	}

	/**
	 * 获取上传Token(当天已缓存则直接使用缓存)
	 */
	public void loadTokenData(final QiniuTokenListener qlistener) {
		try {
			// A token cached today is handed back synchronously, without a network call.
			if (checkToken()) {
				qlistener.onSucess(PrefTool.getStringData("qtoken", ""));
			} else {
				mQueue = KxHttpBase.getSharedQueue(HealthApplication.getInstance());
				String urls = Constant.URL_MAIN + "/api/tertiary/getQiNiuToken";

				StringZipRequest postRequest = new StringZipRequest(
						Request.Method.POST,
						urls,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									String result = URLDecoder.decode(response, "UTF-8");
									Gson gson = new Gson();
									ResMsgNew msg = gson.fromJson(result, ResMsgNew.class);
									// If the message, its body or its head is rejected, an
									// empty token is reported.
									if (msg != null && Util.checkEmpty(msg.getBody()) && Util.checkEmpty(msg.getHead())) {
										// The body is turned back into JSON and parsed again so it
										// can be read as a TokenBean.
										TokenBean mTokenBean = gson.fromJson(gson.toJson(msg.getBody()), TokenBean.class);
										PrefTool.putStringData("qtoken", mTokenBean.getToken());
										// The fetch time is stored, not an expiry; checkToken only
										// compares its calendar day with today.
										PrefTool.putLongData("qtokenEnd", System.currentTimeMillis());
										qlistener.onSucess(mTokenBean.getToken());
									} else {
										qlistener.onSucess("");
									}
								} catch (Exception e) {
									e.printStackTrace();
									qlistener.onSucess("");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors also come back as an empty token, so callers see
								// one callback shape for every outcome.
								qlistener.onSucess("");
							}
						}) {
					@Override
					protected String getParamsNew() {
						Map<String, String> mParams = new LinkedHashMap<String, String>(1);
						return StringZipRequest.createParam(mParams);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
			qlistener.onSucess("");
		}
	}

	public static interface QiniuTokenListener {
		public void onSucess(String filePaths);
	}
}
