/*
 * Checks for a newer app version with a POST to Constant.URL_MAIN plus PATH through a lazily built
 * Volley queue, then parses the URL-decoded JSON reply into an UpdateBean. A valid reply always
 * updates Constant.NEW_VERSION and NEW_VERSION_NAME and notifies the listener before the server's
 * version_no is compared with the installed version code. A newer version opens a notice dialog,
 * then a progress dialog while a background thread streams the APK to external storage and posts
 * progress and the result to the main thread. The cancelDownload flag is the only state shared
 * between the cancel button and that thread.
 */
package com.brinoto.manage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.UpdateBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * App update check: asks the server for the newest version (UpdateBean), records it in
 * Constant.NEW_VERSION / NEW_VERSION_NAME, offers a newer one and downloads and installs its APK.
 */
public class UpdateManager {
	public static final String PATH = "/api/version/check";

	/**
	 * Single shared instance, so the request queue and listener carry over between screens that
	 * call getUpdateManager.
	 */
	private static UpdateManager updateManager;
	private RequestQueue mQueue;
	/**
	 * Called after every successful parse, whether or not an update is offered, so a screen can
	 * refresh what it shows of the new version.
	 */
	private onPoPFamilyListener listener;
	/**
	 * Bound to the main looper so the download thread can post progress and the final result to
	 * the dialog's UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by the cancel button on the UI thread and read by the download loop; reset to false each
	 * time a download dialog opens.
	 */
	private boolean cancelDownload;

	public interface onPoPFamilyListener {
		void changePerson();
	}

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void setOnPoPFamilyListener(onPoPFamilyListener listener) {
		this.listener = listener;
	}

	/** A check the user asked for: shows the loading dialog and also says "up to date" or "failed". */
	public void checkAppUpdate(Activity context, boolean isShowMsg) {
		// One flag drives both the loading dialog and the messages, so a silent background check
		// is checkAppUpdate(context, false).
		checkAppUpdate(context, isShowMsg, isShowMsg);
	}

	/**
	 * @param isShowMsg     tell the user when there is no newer version or the check failed
	 * @param isShowLoading show the loading dialog while checking
	 */
	public void checkAppUpdate(final Activity context, final boolean isShowMsg,
			final boolean isShowLoading) {
		// Created once from the application context, so the queue does not hold on to the first
		// Activity that triggered a check.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// The loading dialog exists only on BaseHomeActivity screens; other activities run the
		// check without it.
		if (isShowLoading && context instanceof BaseHomeActivity) {
			((BaseHomeActivity) context).initDailog();
		}
		StringZipRequest request = new StringZipRequest(Method.POST, Constant.URL_MAIN + PATH,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed before parsing, so the dialog closes on success, on a bad
						// reply and on a network error alike.
						dismissLoading(context, isShowLoading);
						UpdateBean bean = null;
						try {
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(URLDecoder.decode(response, "UTF-8"),
									ResMsgNew.class);
							// Only a reply whose head state equals the compared code and whose
							// body passes checkEmpty yields a bean; the body is written back to
							// JSON and read as UpdateBean so its fields map by name.
							if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
								bean = gson.fromJson(gson.toJson(rm.getBody()), UpdateBean.class);
							}
						} catch (Exception e) {
						}
						// Any exception in decoding or parsing leaves bean null, so a malformed
						// reply takes the same failure path as a network error.
						if (bean == null) {
							failed(context, isShowMsg);
							return;
						}
						Constant.NEW_VERSION = bean.getVersion_no();
						Constant.NEW_VERSION_NAME = bean.getVersion_name();
						if (listener != null) {
							listener.changePerson();
						}
						// For example, server version 12 against installed 11 shows the notice; 11
						// or lower only toasts "up to date" when asked. getVerCode returns 0 on
						// failure, so then any positive server version is offered.
						if (bean.getVersion_no() > Util.getVerCode()) {
							showNoticeDialog(context, bean);
						} else if (isShowMsg) {
							Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading(context, isShowLoading);
						failed(context, isShowMsg);
					}
				}) {
			@Override
			protected String getParamsNew() {
				// The request carries only what createParam builds from an empty map; the check
				// adds no fields of its own.
				return createParam(new HashMap<String, String>());
			}
		};
		mQueue.add(request);
	}

	private void dismissLoading(Activity context, boolean isShowLoading) {
		if (isShowLoading && context instanceof BaseHomeActivity) {
			((BaseHomeActivity) context).dismissDialog();
		}
	}

	private void failed(Activity context, boolean isShowMsg) {
		// Toasts are skipped on a closing Activity, since the reply can arrive after the user has
		// left the screen.
		if (isShowMsg && !context.isFinishing()) {
			Toast.makeText(context, "检查更新失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void showNoticeDialog(final Activity context, final UpdateBean bean) {
		if (context.isFinishing()) {
			return;
		}
		// A forced update (is_force_update 1) makes the notice non-cancelable and drops the later
		// button, so the only way on is to download.
		final boolean force = bean.getIs_force_update() == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本 V" + bean.getVersion_name())
				.setMessage(bean.getVersion_desc())
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(context, bean, force);
					}
				});
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void showDownloadDialog(final Activity context, final UpdateBean bean, boolean force) {
		View view = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.update_progress);
		final TextView progressText = (TextView) view.findViewById(R.id.update_progress_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("正在下载新版本")
				.setView(view).setCancelable(false);
		// Forced downloads get no cancel button; the progress dialog itself never closes on back
		// or an outside tap.
		if (!force) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelDownload = true;
				}
			});
		}
		final AlertDialog dialog = builder.show();
		// Reset after the dialog is shown, so a download cancelled earlier does not stop this one
		// at its first read.
		cancelDownload = false;
		// The name carries the version number, e.g. version 12 is saved as app_12.apk, so each
		// version gets its own file.
		final File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/healthapp/update/app_" + bean.getVersion_no() + ".apk");
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					apk.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(bean.getApp_path()).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, count = 0;
					// The flag is checked before every read, so a cancel stops the copy within one
					// 8 KB buffer.
					while (!cancelDownload && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						count += n;
						// getContentLength is -1 when the server sends no length, and then the bar
						// stays still. With length 8192 and 4096 bytes read, percent is 409600 /
						// 8192 = 50; the 100L keeps count * 100 in range for files past about 21
						// MB.
						if (length > 0) {
							final int percent = (int) (count * 100L / length);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									progress.setProgress(percent);
									progressText.setText(percent + "%");
								}
							});
						}
					}
					out.close();
					in.close();
					// A cancel during the loop makes ok false, and any exception skips this line,
					// so only a complete, uncancelled copy is installed.
					ok = !cancelDownload;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final boolean done = ok;
				// Dialog, toast and the install intent all touch the UI, so the outcome is handed
				// to the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (!cancelDownload) {
							Toast.makeText(context, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
