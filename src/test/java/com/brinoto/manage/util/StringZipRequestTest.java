/*
 * Checks, against a local JDK HttpServer, what a StringZipRequest posts and what its listener
 * receives. The server keeps each request body and answers every call with a URL-encoded JSON
 * text. The request goes through a real Volley queue and builds its body with createParam2. The
 * test idles the main looper in a polling loop until a listener writes a result, because Volley
 * hands results over through that looper. The asserts then require the reply text unchanged, and a
 * body that URL-decodes to JSON carrying the stored token beside the params.
 */
package com.brinoto.manage.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The wire contract every job rests on: what a request posts, and what reaches its listener. */
@RunWith(RobolectricTestRunner.class)
public class StringZipRequestTest {

	@Test
	public void postsParamsWithTokenAndHandsOnTheReply() throws Exception {
		// Collects raw request bodies in arrival order; the asserts read only the first one.
		final List<String> bodies = new ArrayList<String>();
		// Encoded on purpose: the listener must get exactly this encoded text, so the request must
		// pass the reply on without decoding it.
		final String reply = URLEncoder.encode("{\"head\":{\"state\":\"0000\",\"msg\":\"成功\"},\"body\":{\"a\":\"1\"}}", "UTF-8");
		// Port 0 lets the system pick a free port, which is read back through getAddress; a
		// backlog of 0 means the system default.
		HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		listener.createContext("/", exchange -> {
			bodies.add(read(exchange.getRequestBody()));
			// sendResponseHeaders needs the exact byte length of the body, so the length is taken
			// from the UTF-8 bytes rather than from the string.
			byte[] out = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		listener.start();
		try {
			// The token assert expects this stored value to appear in the posted JSON under
			// "token".
			PrefTool.putStringData("token", "tok-1");
			final Map<String, Object> params = new HashMap<String, Object>();
			// Chinese text, a space and an ampersand must all come back unchanged once the server
			// side URL-decodes the body.
			params.put("name", "张三 & co");
			params.put("ids", Arrays.asList("1", "2"));
			// A one-slot array lets the lambdas write the outcome; the error listener writes
			// "error", which then fails the reply assert.
			final String[] got = new String[1];
			RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
			queue.add(new StringZipRequest(Request.Method.POST,
					"http://127.0.0.1:" + listener.getAddress().getPort() + "/api/x",
					response -> got[0] = response, error -> got[0] = "error") {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					return createParam2(params);
				}
			});
			// Polls up to 200 rounds of 20 ms, about 4 s in all; each round idles the main looper
			// so a queued delivery can run, and the loop ends as soon as a listener has written.
			for (int i = 0; i < 200 && got[0] == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(reply, got[0]);
			JsonObject sent = new Gson().fromJson(URLDecoder.decode(bodies.get(0), "UTF-8"), JsonObject.class);
			assertEquals("tok-1", sent.get("token").getAsString());
			assertEquals("张三 & co", sent.get("name").getAsString());
			assertEquals(2, sent.getAsJsonArray("ids").size());
		} finally {
			// stop(0) closes the server at once, and the finally block runs it even when an assert
			// fails.
			listener.stop(0);
		}
	}

	/**
	 * Copies the stream in 4 KB chunks until read reports the end (-1), then decodes all the bytes
	 * together, so a multi-byte character split across two chunks still comes out whole.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
