/*
 * Drives the web page screen AnnouncementDetail under Robolectric against the local test server.
 * Each test signs in, opens a page with a url, a title and a share flag, and then either reads the
 * last URL the shadowed WebView loaded or calls a bridge method through js. The page URL gets the
 * stored token added as a query parameter. Bridge calls start other screens, which are recorded on
 * the shadow activity and popped in the order they started. The WebViewClient keeps links on the
 * server in the same WebView and sends links to other sites out as ACTION_VIEW intents.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinoto.manage.adver.HealthAdviserDetail;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.server.ThinMain;
import com.brinoto.manage.server.ThinUserInfo;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The web page screen: the page with the token and the page's JavaScript bridge "common". */
public class AnnouncementDetailTest extends HomeTestBase {

	/**
	 * Signs in before launching, because the loaded URL is expected to carry the stored token;
	 * share decides whether the right-hand button is shown.
	 */
	private AnnouncementDetail page(String url, boolean share) {
		signInHome();
		return launch(AnnouncementDetail.class, new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetail.class)
				.putExtra("url", url).putExtra("title", "活动").putExtra("showShare", share));
	}

	/**
	 * Reads the URL most recently handed to the WebView's shadow; bridge replies sent as
	 * javascript: URLs show up here too.
	 */
	private static String loaded(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void pageLoadsWithTheTokenAndSharingAnswersCancelled() throws Exception {
		AnnouncementDetail page = page(server.baseUrl() + "/static/plan.html?day=1", true);
		WebView web = page.findViewById(R.id.msgList);
		// The URL already has a query, so the token is joined with & rather than ?:
		// plan.html?day=1 becomes plan.html?day=1&token= followed by the stored token.
		assertEquals(server.baseUrl() + "/static/plan.html?day=1&token=" + PrefTool.getStringData("token", ""), loaded(web));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_right).getVisibility());
		// The share info travels as one JSON string with an empty image; the test expects it to
		// end in the cancelled toast.
		js(web, "shareInfo", "{\"shareImage\":\"\",\"shareTitle\":\"控糖\",\"shareURL\":\"" + server.baseUrl()
				+ "/static/plan.html\",\"shareContentString\":\"一起控糖\"}");
		assertTrue(toastShown("取消分享"));
	}

	@Test
	public void bridgeOpensChatPersonInfoWeightChartAndPagesAndCloses() throws Exception {
		AnnouncementDetail page = page(server.baseUrl() + "/static/plan.html", false);
		WebView web = page.findViewById(R.id.msgList);
		// Each bridge call below starts one screen, and getNextStartedActivity pops them in order,
		// so each assert must come straight after its call.
		ShadowActivity screen = shadowOf(page);
		// chatInfo turns the JSON into an AdverDoctor, which is passed to the chat screen as the
		// serializable extra bean.
		js(web, "chatInfo", "{\"accountId\":\"9001\",\"nickName\":\"王建国\",\"chatTime\":0}");
		Intent chat = screen.getNextStartedActivity();
		assertEquals(HealthAdviserDetail.class.getName(), name(chat));
		assertEquals("王建国", ((AdverDoctor) chat.getSerializableExtra("bean")).getNickName());
		js(web, "personInfo");
		assertEquals(ThinUserInfo.class.getName(), name(screen.getNextStartedActivity()));
		js(web, "thinChart", "");
		assertEquals(ThinMain.class.getName(), name(screen.getNextStartedActivity()));
		// pushWebView takes a title and a URL and opens another AnnouncementDetail with that url.
		js(web, "pushWebView", "饮食建议", server.baseUrl() + "/static/diet.html");
		Intent next = screen.getNextStartedActivity();
		assertEquals(AnnouncementDetail.class.getName(), name(next));
		assertEquals(server.baseUrl() + "/static/diet.html", next.getStringExtra("url"));
		// closeWeb finishes this page.
		js(web, "closeWeb");
		assertTrue(page.isFinishing());
	}

	@Test
	public void linksToOtherSitesOpenOutsideThePage() throws Exception {
		AnnouncementDetail page = page(server.baseUrl() + "/static/plan.html", false);
		WebView web = page.findViewById(R.id.msgList);
		// The client is called directly, as a tapped link would call it, without a real
		// navigation.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, server.baseUrl() + "/static/diet.html");
		assertEquals(server.baseUrl() + "/static/diet.html", loaded(web));
		// A host other than the server's: the WebView keeps its last URL and an outside view
		// intent is started instead.
		client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html");
		assertEquals(server.baseUrl() + "/static/diet.html", loaded(web));
		Intent out = started(page);
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://elsewhere.example/page.html", out.getDataString());
		js(web, "pushWebView", "外站", "http://elsewhere.example/other.html"); // a new screen would add the token
		// started returns the latest started intent, which here is the outside view and not a new
		// AnnouncementDetail.
		out = started(page);
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://elsewhere.example/other.html", out.getDataString());
	}

	@Test
	public void anOrderGoesToTheBillingStandInAndThePageReloadsUnpaid() throws Exception {
		AnnouncementDetail page = page(server.baseUrl() + "/static/service1.html", false);
		WebView web = page.findViewById(R.id.msgList);
		String order = server.baseUrl() + "/static/order.html?id=7";
		// orderNCE carries the payment way, the order page url and the goods fields as one JSON
		// string.
		js(web, "orderNCE", "{\"payway\":2,\"url\":\"" + order
				+ "\",\"goodName\":\"问诊\",\"goodDesc\":\"一次\",\"goodPrice\":\"9.9\",\"goodId\":\"7\"}");
		assertEquals(order, loaded(web)); // the page shows the order as the server holds it: not paid
	}

	@Test
	public void aPickedPhotoIsUploadedThroughQiniuAndHandedToThePage() throws Exception {
		// Marks external storage as mounted for the photo handling that follows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AnnouncementDetail page = page(server.baseUrl() + "/static/feedback.html", false);
		WebView web = page.findViewById(R.id.msgList);
		js(web, "uploadNCE");
		// uploadNCE opens a dialog whose select button asks for an image with ACTION_GET_CONTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A few bytes that begin with the PNG signature make up the picked file.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		}
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The upload runs off the main thread, so the test waits: showNCE gets a key that starts
		// with the user number and an underscore.
		assertTrue(waitUntil(() -> loaded(web).startsWith("javascript:showNCE('" + user.user_no + "_")));
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
	}
}
