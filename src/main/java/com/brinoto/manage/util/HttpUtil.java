/*
 * Sends a string body by HTTP POST on a new background thread and hands the result back through a
 * Handler tied to the calling thread's Looper, so HttpResponse callbacks run on that thread. post
 * creates the Handler and starts the thread that runs postUpload, which sends one SUCCESS or
 * FAILURE message, and dispatchMessage turns that into success or failure. parseParam builds a
 * key=value body from a map.
 */
package com.brinoto.manage.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpUtil
{
	private static final int SUCCESS = 1;
	private static final int FAILURE = 0;

	/**
	 * Keeps each Handler from post referenced until its message has been dispatched, after which
	 * the Handler removes itself.
	 */
	private static List<Handler> handlerList = new ArrayList<Handler>();

	public static void post(final String urlString, final String data, final HttpResponse response)
	{
		// The no-argument Handler binds to the current thread's Looper, so post must be called
		// from a thread that has one, such as the main thread.
		final Handler handler = new Handler()
		{
			@Override
			public void dispatchMessage(Message msg)
			{
				super.dispatchMessage(msg);
				switch (msg.what)
				{
				case FAILURE:
					response.failure(msg.obj.toString());
					break;
				case SUCCESS:
					response.success(msg.obj.toString());
					break;
				}
				handlerList.remove(this);
			}
		};
		handlerList.add(handler);
		Thread postThread = new Thread()
		{

			@Override
			public void run()
			{
				postUpload(urlString, data, response, handler);
			}
		};
		postThread.start();
	}
	private static void postUpload(String urlString, String params,HttpResponse response, Handler handler)
	{
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		URL url = null;
		try
		{
			url = new URL(urlString);
		} catch (Exception e1) {
			// A malformed URL reports failure with an empty string and skips all network work.
			Message msg = new Message();
			msg.what = FAILURE;
			msg.obj = "";
			handler.sendMessage(msg);
			return;
		}
		try
		{
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.connect();
			out = new DataOutputStream(conn.getOutputStream());
			out.write(params.getBytes());
			out.flush();
			// Only status 200 counts as success; any other code, e.g. 404, is reported as failure
			// with the text "404".
			if (conn.getResponseCode() == 200)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String data;
				// readLine strips line breaks, so a multi-line body reaches success joined into
				// one line.
				while ((data = br.readLine()) != null)
				{
					sb.append(data);
				}
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = sb.toString();
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = FAILURE;
				msg.obj = conn.getResponseCode() + "";
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception, including a timeout (5 s to connect, 10 s to read), reports failure
			// with an empty string, unlike the status-code failure above.
			Message msg = new Message();
			msg.what = FAILURE;
			msg.obj = "";
			handler.sendMessage(msg);
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
				if(null!=conn){
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void get()
	{
	}
	/**
	 * Joins entries as key=value in the map's key order, with values appended as they are.
	 * Example: {a=1, b=2} builds "&a=1&b=2", and substring(1) drops the leading '&' to give
	 * "a=1&b=2". A null or empty map returns null, not "".
	 */
	public static String parseParam(Map<String, String> param)
	{
		if (param == null || param.keySet().size() == 0)
		{
			return null;
		}
		StringBuilder result = new StringBuilder();
		Set<String> paramSet = param.keySet();
		for (String key : paramSet)
		{
			result.append("&" + key + "=" + param.get(key));
		}
		return result.toString().substring(1);
	}
}
