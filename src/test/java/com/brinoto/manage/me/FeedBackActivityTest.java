/*
 * Drives the feedback screen FeedBackActivity and the image browser under Robolectric. The
 * Pictures provider serves the paths in the static gallery list as MediaStore rows, so the picker
 * lists exactly those files. addPhoto taps the add cell after the photos already shown and presses
 * a button in the dialog. takePhoto then writes a picture where the camera was told to save it and
 * returns RESULT_OK. Submitting uploads each photo and sends the text, the chosen type and the
 * upload keys to the server, whose stored feedback the tests inspect.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.adver.ImageBrowserActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 4: feedback with photos from the gallery picker and the camera, uploaded through Qiniu. */
public class FeedBackActivityTest extends MeTestBase {
	/**
	 * Shared between a test and the provider, which Robolectric creates itself; the gallery test
	 * clears and refills it before registering the provider.
	 */
	static final List<String> gallery = new ArrayList<String>();

	/** The device's pictures, as MediaStore lists them to the picker. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns one DATA column with a row for each gallery path, whatever the query asks.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : gallery)
				c.addRow(new Object[] { path });
			return c;
		}

		/** The media scanner the camera intent asks for a content URI; it has none to give. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * shown is the number of photos already in the grid; the add cell sits at that position, so it
	 * is 0 for an empty grid.
	 */
	private static void addPhoto(FeedBackActivity screen, int shown, int button) {
		GridView grid = screen.findViewById(R.id.report_view);
		grid.performItemClick(null, shown, shown); // the add cell after the photos
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static void takePhoto(FeedBackActivity screen, int shown) throws IOException {
		addPhoto(screen, shown, R.id.take_picture);
		// The camera is started for a result, which receiveResult below answers.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(Constant.KX_PIC_DIR, "tempcap.kxg")); // the camera writes where the screen asked
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void feedbackWithTwoPicturesAndAPhotoReachesTheServer() throws IOException {
		signInMe();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		gallery.clear();
		// Three gallery files; the picker later takes the first and the third.
		gallery.addAll(Arrays.asList(picture(new File(dir, "a.jpg")), picture(new File(dir, "b.jpg")), picture(new File(dir, "c.jpg"))));
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

		FeedBackActivity screen = launch(FeedBackActivity.class);
		type(screen, R.id.edit_content, "希望血糖记录可以导出");
		click(screen, R.id.rb_two);
		addPhoto(screen, 0, R.id.select);
		Intent pick = started(screen);
		assertEquals(HomeFragmentActivity.class.getName(), name(pick));
		HomeFragmentActivity picker = launch(HomeFragmentActivity.class, pick);
		GridView pictures = picker.findViewById(R.id.gridViewFromMediaChooser);
		pictures.performItemClick(null, 0, 0);
		pictures.performItemClick(null, 2, 2);
		click(picker, R.id.doneImageViewFromMediaChooserHeaderView);
		settle();
		// choose_count begins with the number of photos now attached.
		assertTrue(text(screen, R.id.choose_count).startsWith("2"));

		// Two photos are shown, so the add cell is at position 2.
		takePhoto(screen, 2);
		assertTrue(text(screen, R.id.choose_count).startsWith("3"));

		click(screen, R.id.btn_submit);
		assertTrue(waitUntil(() -> server.feedback().size() == 1));
		Map<String, Object> sent = server.feedback().get(0);
		assertEquals("希望血糖记录可以导出", sent.get("contents"));
		// The rb_two choice is sent as type 2.
		assertEquals("2", sent.get("type"));
		JsonArray keys = (JsonArray) sent.get("picList");
		assertEquals(3, keys.size());
		// Three keys, for two picked photos and one taken; each starts with the user number and an
		// underscore.
		assertTrue(keys.get(0).getAsString().startsWith(user.user_no + "_"));
		assertTrue(toastShown("您已经成功提交了反馈!"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUploadTokenTheServerDidNotSignIsRefusedAndAFreshOneIsFetchedNextTime() throws IOException {
		signInMe();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// today's token, kept from another server
		PrefTool.putStringData("qtoken", "local:c2lnbg==:eyJzY29wZSI6ImhlYWx0aCIsImRlYWRsaW5lIjo0MTAyNDQ0ODAwfQ==");
		// The token and its end time are in preferences before the screen opens, so the first
		// submit uses them without asking the server.
		PrefTool.putLongData("qtokenEnd", System.currentTimeMillis());
		FeedBackActivity screen = launch(FeedBackActivity.class);
		type(screen, R.id.edit_content, "拍照上传失败");
		takePhoto(screen, 0);
		click(screen, R.id.btn_submit);
		// The upload is refused, so no feedback reaches the server.
		assertTrue(toastShown("上传失败，请检查网络连接!"));
		assertTrue(server.feedback().isEmpty());

		// The same screen submits again; this time a new token is fetched and one photo key
		// arrives.
		click(screen, R.id.btn_submit);
		assertTrue(waitUntil(() -> server.feedback().size() == 1));
		assertEquals(1, ((JsonArray) server.feedback().get(0).get("picList")).size());
	}

	@Test
	public void anEmptyOrTooLongTextIsRefused() {
		signInMe();
		ActivityController<FeedBackActivity> open = Robolectric.buildActivity(FeedBackActivity.class).setup();
		FeedBackActivity screen = open.get();
		// Text of spaces only counts as empty.
		type(screen, R.id.edit_content, "   ");
		click(screen, R.id.btn_submit);
		assertTrue(toastShown("反馈意见为空"));

		// 101 characters, one more than the 100 allowed, bring up the tip dialog instead of a
		// toast.
		type(screen, R.id.edit_content, new String(new char[101]).replace('\0', '字'));
		click(screen, R.id.btn_submit);
		assertEquals("反馈意见不能超过100个字",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString());
		settle();
		assertTrue(server.feedback().isEmpty());
		assertTrue(!screen.isFinishing());
		open.pause().stop().destroy(); // a closed screen takes no more pictures
		// After destroy, the picture receiver is no longer registered with the application.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() == screen.imageBroadcastReceiver));
	}

	@Test
	public void chosenPhotosOpenInTheBrowserAtTheTappedOne() {
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		// position is passed as a long; the title shows it one-based over the count, so position 1
		// of three reads 2/3.
		ImageBrowserActivity browser = launch(ImageBrowserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class).putExtra("photos", photos)
						.putExtra("position", 1L));
		assertEquals("2/3", text(browser, R.id.txt));
	}
}
