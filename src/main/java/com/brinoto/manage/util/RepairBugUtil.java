/*
 * Holds two patch-related parts that don't call each other. comparePath reads the PatchBean last
 * stored as JSON under "path_info". CommonDownloadTask copies a URL's content into a file under
 * Constant.KX_AUDOI_DIR on a background thread, then logs and deletes that file on the main
 * thread. Log messages use the "AndFix" tag.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.brinoto.manage.bean.PatchBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RepairBugUtil {
	private static final String TAG = "AndFix";

	/**
	 * 比对远程版本和本地版本的不同
	 * 
	 * @param context
	 * @param RemoteBean
	 * @throws Exception
	 */
	public void comparePath(Context context, PatchBean RemoteBean)
			throws Exception {
		String pathInfo = PrefTool.getStringData("path_info","");
		PatchBean localBean =null;
		// The stored JSON is parsed only when Util.checkEmpty accepts it; otherwise localBean
		// stays null.
		if (Util.checkEmpty(pathInfo)) {
			Gson ga = new Gson();
			localBean = ga.fromJson(pathInfo, PatchBean.class);
		}
		
		if (Util.checkEmpty(RemoteBean.getUrl())
				&& Util.checkEmpty(RemoteBean.getPath_v())
				&& Util.checkEmpty(RemoteBean.getApp_v())) {
			
		}
	}
	

	/**
	 * 下载文件
	 */
	class CommonDownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String saveName = "";
			OutputStream fileOutput = null;
			try {
				// params[0] is the source URL and params[1] the file name, which is appended to
				// the directory with no separator added.
				URL url = new URL(params[0]);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				InputStream input = urlConn.getInputStream();

				// 创建临时路径
				File file1 = new File(Constant.KX_AUDOI_DIR);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				File file = new File(Constant.KX_AUDOI_DIR + params[1]);
				if (!file.exists()) {
					file.createNewFile();
				}
				// saveName is set only once the file exists, so a failure before this point
				// returns an empty string, which onPostExecute logs as a failed download.
				saveName = file.getAbsolutePath();
				fileOutput = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int inputSize;

				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				while ((inputSize = input.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, inputSize);
				}
				fileOutput.flush();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fileOutput != null) {
					try {
						fileOutput.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return saveName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!Util.checkEmpty(result)) {
					Log.d(TAG, "apatch:下载失败");
				} else {
					Log.d(TAG, "apatch:" + result + " added.");
					File f = new File(result);
					if (f.exists()) {
						// A downloaded file is removed right after it is logged as added; a delete
						// that returns false is only logged.
						boolean state = new File(result).delete();
						if (!state) {
							Log.e(TAG, result + " delete fail");
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, "error", e);
			}
			super.onPostExecute(result);
		}
	}
}
