/*
 * Exercises the me tab through meTab, which signs in via MeTestBase, launches the home page, taps
 * the bottom tab and settles. One test clicks each row and checks the class and extras of the
 * activity it starts. This includes the add row, whose target depends on whether an agent mobile
 * is stored in preferences. The other test walks the avatar flow: header tap, gallery choice, crop
 * and upload. It then compares the saved file with what the server serves back and checks the
 * stored head URL.
 */
package com.brinoto.manage.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.login.AgentBind;
import com.brinoto.manage.me.BindAgentList;
import com.brinoto.manage.me.ChangePassword;
import com.brinoto.manage.me.FeedBackActivity;
import com.brinoto.manage.me.HealthRecordActivity;
import com.brinoto.manage.me.HealthSystemMain;
import com.brinoto.manage.me.MeTestBase;
import com.brinoto.manage.me.SettingActivity;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** The "me" tab of the home screen. */
public class MainFragmentMyTest extends MeTestBase {

	/**
	 * Call this before any row lookup, since the rows are found on the home page it returns.
	 */
	private HomePage meTab() {
		signInMe();
		HomePage home = launch(HomePage.class);
		home.findViewById(R.id.bottom_my).performClick();
		settle();
		return home;
	}

	@Test
	public void rowsOpenTheirPagesWithTheServersAddresses() {
		HomePage home = meTab();
		Intent orders = open(home, R.id.ll_order);
		assertEquals(AnnouncementDetail.class.getName(), name(orders));
		// Web rows pass a url extra built on the test server's base URL, so their pages load from
		// that server.
		assertEquals(server.baseUrl() + "/static/orders.html", orders.getStringExtra("url"));
		assertEquals(server.baseUrl() + "/static/red.html", open(home, R.id.ll_red).getStringExtra("url"));
		assertEquals(HealthRecordActivity.class.getName(), name(open(home, R.id.ll_report)));
		assertEquals(ChangePassword.class.getName(), name(open(home, R.id.ll_pwd)));
		assertEquals(FeedBackActivity.class.getName(), name(open(home, R.id.ll_feedback)));
		assertEquals(AgentBind.class.getName(), name(open(home, R.id.ll_add))); // no agent yet
		assertEquals(SettingActivity.class.getName(), name(open(home, R.id.ll_settings)));
		assertEquals(HealthSystemMain.class.getName(), name(open(home, R.id.ll_message)));
		// Storing an agent mobile switches the same row from the bind screen to the agent list
		// without a relaunch.
		PrefTool.putStringData("user_agentmobile", "13900000001");
		assertEquals(BindAgentList.class.getName(), name(open(home, R.id.ll_add)));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
		HomePage home = meTab();
		home.findViewById(R.id.image_header).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// No real picker runs, so the result is fed back by hand. The returned content URI makes
		// the page start a crop request next.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 320 by 320 bitmap in the data extra, which the page saves and
		// uploads.
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));

		assertTrue(waitUntil(() -> !server.user(PHONE).head_img.isEmpty()));
		String head = server.user(PHONE).head_img;
		// The uploaded name sits under /files on the server and starts with the user's number and
		// an underscore.
		assertTrue(head, head.startsWith(server.baseUrl() + "/files/" + user.user_no + "_"));
		// Comparing the local icon file with the bytes read from the returned URL shows that the
		// server keeps exactly what was sent.
		byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon.png").toPath());
		assertArrayEquals("the server gives the picture back", sent, new URL(head).openStream().readAllBytes());
		// The URL also reaches preferences under user_head, possibly after the server has been
		// updated, so the test waits for it.
		assertTrue(waitUntil(() -> head.equals(PrefTool.getStringData("user_head", ""))));
	}
}
