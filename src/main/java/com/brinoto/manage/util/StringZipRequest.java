/*
 * A Volley request whose body is either a subclass's whole string from getParamsNew or Volley's
 * own form. Its response text is un-gzipped when needed before it reaches the listener.
 * createParam and createParam2 build such a body: the stored token plus the caller's params as
 * JSON, then URL-encoded. getFiveStr is an MD5 hex helper.
 */
package com.brinoto.manage.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Volley 字符串请求: 请求体为 URL 编码的 JSON (参数加 token), 应答可为 gzip
 */
public class StringZipRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringZipRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	/** The whole request body; null sends the getParams() form instead. */
	protected String getParamsNew() throws AuthFailureError {
		// Subclasses override this; the default null keeps Volley's getParams form.
		return null;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		String body = getParamsNew();
		if (body != null) {
			try {
				return body.getBytes("UTF-8");
			} catch (Exception e) {
				// Falls back to the platform charset.
				return body.getBytes();
			}
		}
		return super.getBody();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			byte[] data = response.data;
			// The headers map may keep the server's spelling, so both common cases are tried.
			String enc = response.headers == null ? null : response.headers.get("Content-Encoding");
			if (enc == null && response.headers != null) {
				enc = response.headers.get("content-encoding");
			}
			// Also decompresses when the body starts with the gzip magic bytes 1f 8b, even without
			// a header.
			if ((enc != null && enc.toLowerCase().contains("gzip"))
					|| (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b)) {
				data = gunzip(data);
			}
			// The charset comes from Content-Type, or UTF-8 when none is given.
			String text = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// A bad gzip stream or an unknown charset ends as a ParseError to the error listener.
			return Response.error(new ParseError(e));
		}
	}

	private static byte[] gunzip(byte[] data) throws java.io.IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	protected void deliverResponse(String response) {
		// With no listener the response is dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	/** Body for string params: URL-encoded JSON of the session token and the params. */
	public static String createParam(Map<String, String> params) {
		return encode(params);
	}

	/** Body for object params: nested lists and beans stay nested in the JSON. */
	public static String createParam2(Map<String, Object> params) {
		return encode(params);
	}

	private static String encode(Map<String, ?> params) {
		// LinkedHashMap keeps token first in the JSON; a param named token, put afterwards,
		// replaces it.
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		all.put("token", PrefTool.getStringData("token", ""));
		if (params != null) {
			all.putAll(params);
		}
		try {
			// For example, {"token":"t","a":"1"} is sent as
			// %7B%22token%22%3A%22t%22%2C%22a%22%3A%221%22%7D, and spaces become +.
			return URLEncoder.encode(new Gson().toJson(all), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the UTF-8 text, 32 lower-case hex digits. */
	public static String getFiveStr(String str) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking turns the signed byte into 0–255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
