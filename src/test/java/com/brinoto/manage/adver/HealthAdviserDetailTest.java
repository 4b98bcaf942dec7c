/*
 * Drives the chat screen HealthAdviserDetail with one doctor under Robolectric against the backend
 * test server. openChat builds the screen for doctor 9001, moves the clock past the history load
 * and waits for a given row count. sent checks that the server's stored chat and the list agree in
 * size and that the newest row shows neither the spinner nor the failed mark. Answers arrive from
 * the server when the chat opens or as push broadcasts. Outgoing text, emoticons, pictures and
 * voice are checked both in the server's stored messages and in the list rows. The chat field
 * holds the latest controller, so list, push, press and speak act on the screen opened last.
 */
package com.brinoto.manage.adver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.R;
import com.brinoto.manage.adapter.NewRecordPlayClickListener;
import com.brinoto.manage.util.MessageReceiver;
import com.brinoto.manage.util.RecordButtonUtil;
import com.brinoto.uploadimage.HomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The chat with Dr. Wang: history, text, emoticons, pictures and voice going out, answers coming in. */
public class HealthAdviserDetailTest extends AdverTestBase {
	/**
	 * The screen opened last; tests destroy it through this controller before opening another when
	 * state must be saved.
	 */
	private ActivityController<HealthAdviserDetail> chat;

	@Test
	public void historyThenOnlyNewerMessagesTextGoesOutAndAnswersComeIn() {
		// The doctor's message is on the server before the chat opens, so it arrives with the
		// first load.
		doctorSays(WANG, "你好,血糖怎么样?");
		HealthAdviserDetail c = openChat(1);
		assertEquals("你好,血糖怎么样?", text(row(list(), 0), R.id.content));
		((EditText) c.findViewById(R.id.filter_edit)).setText("挺好的");
		c.findViewById(R.id.send_btn).performClick();
		// Two stored messages: the doctor's and this reply.
		assertTrue(waitUntil(() -> sent(2)));
		Map<String, Object> mine = stored().get(1);
		assertEquals("挺好的", mine.get("content"));
		// forSelf 1 marks the row as written by the signed-in user.
		assertEquals(1, mine.get("forSelf"));
		// The screen is torn down fully so the next openChat starts a new controller that loads
		// from the database and the server.
		chat.pause().stop().destroy();

		doctorSays(WANG, "继续保持");
		openChat(3); // two rows from the app's database, the answer from the server
		assertEquals("挺好的", text(row(list(), 1), R.id.content));
		assertNotNull("an own row", row(list(), 1).findViewById(R.id.msg_fail));
		assertEquals("继续保持", text(row(list(), 2), R.id.content));

		// a pushed answer shows at once; a push from another doctor stays out of this chat
		push(WANG, "记得复查");
		push(ZHANG, "您好");
		// The other doctor's push adds no row, so three rows plus the one pushed answer make four.
		assertEquals(4, rows(list()));
		assertEquals("记得复查", text(row(list(), 3), R.id.content));
	}

	@Test
	public void forwardedTextGoesOutAfterTheMessagesTheServerHeld() {
		doctorSays(WANG, "你好,血糖怎么样?");
		// The content extra is text to forward; it goes out only after the server's messages have
		// loaded, so it lands after the doctor's message.
		chat = Robolectric.buildActivity(HealthAdviserDetail.class, chatIntent(9001, "王建国").putExtra("content", "这篇文章不错"))
				.setup();
		advance(200);
		assertTrue(waitUntil(() -> sent(2)));
		assertEquals("你好,血糖怎么样?", text(row(list(), 0), R.id.content));
		assertEquals("这篇文章不错", text(row(list(), 1), R.id.content));
	}

	@Test
	public void emoticonsAndPicturesFromGalleryAndCameraGoUpAndOut() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HealthAdviserDetail c = openChat(0);
		// right_img opens the emoticon panel; bar_emo_image then picks the emoticon set.
		c.findViewById(R.id.right_img).performClick();
		View emo = c.findViewById(R.id.emo_view);
		emo.findViewById(R.id.bar_emo_image).performClick();
		idle();
		ViewGroup pages = emo.findViewById(R.id.pager_emo);
		((GridView) pages.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		assertTrue(waitUntil(() -> sent(1)));
		assertEquals(3, stored().get(0).get("contentType"));
		assertEquals("kx_zhuakuang", stored().get(0).get("content"));

		c.findViewById(R.id.image_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
		// Choosing from the gallery opens the app's own picker with total 9, the most pictures one
		// pick may take.
		Intent picker = started(c);
		assertEquals(HomeFragmentActivity.class.getName(), name(picker));
		assertEquals(9, picker.getIntExtra("total", 0));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture(new File(Environment.getExternalStorageDirectory(), "gallery.jpg")));
		// The list extra holds absolute file paths; setPackage keeps the broadcast inside the app.
		c.sendBroadcast(new Intent("lNc_imageSelectedAction").setPackage(c.getPackageName())
				.putStringArrayListExtra("list", picked)); // as the picker answers
		assertTrue(waitUntil(() -> sent(2)));
		assertEquals(1, stored().get(1).get("contentType"));
		// A picture is stored with contentType 1 as a server files URL whose name starts with the
		// user number and an underscore.
		assertTrue(((String) stored().get(1).get("content")).startsWith(server.baseUrl() + "/files/" + me.user_no + "_"));
		assertEquals(View.VISIBLE, row(list(), 1).findViewById(R.id.tip_image).getVisibility());

		// The camera path hands its file to MediaStore's call, so a provider is registered under
		// that authority first.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		c.findViewById(R.id.image_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		Intent camera = started(c);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A picture is written at the EXTRA_OUTPUT file path before RESULT_OK comes back with no
		// data, as a camera would leave it.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(waitUntil(() -> sent(3)));
		assertEquals(1, stored().get(2).get("contentType"));
	}

	@Test
	public void voiceHeldOverASecondIsSentAndPlaysShorterIsDroppedAndSixtySecondsStop() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every clip the media player prepares reports a duration of 2000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		HealthAdviserDetail c = openChat(0);
		c.findViewById(R.id.record_btn).performClick(); // voice mode: hold to talk

		// First hold: 250 ms, sound, then 500 ms more, about 0.75 s in all. That is under a
		// second, so the too-short hint shows and no row is added.
		press(MotionEvent.ACTION_DOWN);
		advance(250);
		speak();
		advance(500);
		press(MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, c.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());
		assertEquals(0, rows(list()));

		// Second hold lasts about 2.25 s: the stored audioTime is 2 and the row shows the seconds
		// mark.
		press(MotionEvent.ACTION_DOWN);
		advance(250);
		speak();
		advance(2000);
		press(MotionEvent.ACTION_UP);
		assertTrue(waitUntil(() -> sent(1)));
		assertEquals(2, stored().get(0).get("contentType"));
		assertEquals(2, stored().get(0).get("audioTime"));
		assertEquals("2\"", text(row(list(), 0), R.id.voice_str));
		row(list(), 0).findViewById(R.id.voice_layout).performClick();
		// Tapping the voice row prepares the static media player shared by the play listener.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(NewRecordPlayClickListener.mediaPlayer).getState());

		// Third hold never ends: recording stops itself at 60 seconds, sends a 60-second clip and
		// hides the popup.
		press(MotionEvent.ACTION_DOWN);
		advance(250);
		speak();
		advance(61000); // never let go
		assertTrue(waitUntil(() -> sent(2)));
		assertEquals(60, stored().get(1).get("audioTime"));
		assertEquals(View.GONE, c.findViewById(R.id.rcChat_popup).getVisibility());
	}

	@Test
	public void aFailedMessageShowsItsMarkAndTappingItSendsItAgain() {
		// A one-element array, so the route lambda sees the switch change after it is set up.
		boolean[] down = { true };
		// Replaces the send route: while down, each send fails with the server's message;
		// afterwards the message is stored through chats().send.
		server.route("/api/consult/sendChatMsg", true, c -> {
			if (down[0])
				throw BackendServer.fail("服务器繁忙,请稍后再试");
			return chats().send(c.user, c.p("friendId"), Integer.parseInt(c.p("contentType")), c.p("content"), 0);
		});
		HealthAdviserDetail c = openChat(0);
		((EditText) c.findViewById(R.id.filter_edit)).setText("在吗");
		c.findViewById(R.id.send_btn).performClick();
		assertTrue(waitUntil(() -> row(list(), 0).findViewById(R.id.msg_fail).getVisibility() == View.VISIBLE));
		assertEquals("服务器繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
		// The failed send left nothing on the server, yet the row stays in the list with its
		// failed mark.
		assertTrue(stored().isEmpty());

		down[0] = false;
		// Tapping the failed mark sends the same text again.
		row(list(), 0).findViewById(R.id.msg_fail).performClick();
		assertTrue(waitUntil(() -> sent(1)));
		assertEquals("在吗", stored().get(0).get("content"));
	}

	@Test
	public void leavingKeepsTheDraftAndMarksTheAnswersRead() {
		doctorSays(WANG, "最近睡得好吗");
		doctorSays(WANG, "记得量血压");
		HealthAdviserDetail c = openChat(2);
		((EditText) c.findViewById(R.id.filter_edit)).setText("睡得还");
		// The draft and the read state are saved as the screen closes, before the doctor list
		// reads them.
		chat.pause().stop().destroy();
		settle();

		// The doctor list shows three rows; the first carries the draft with its prefix and no
		// unread mark.
		ListView doctors = doctorList(launch(HealthAdviserMain.class));
		assertTrue(waitUntil(() -> rows(doctors) == 3));
		assertEquals("[草稿]睡得还", text(row(doctors, 0), R.id.item_text_content));
		assertEquals(View.INVISIBLE, row(doctors, 0).findViewById(R.id.item_top_read).getVisibility());
		// Reopening the chat puts the draft back in the input field.
		assertEquals("睡得还", text(openChat(2), R.id.filter_edit));
	}

	/** The device's media scanner, to which a file:// camera target is handed (target SDK 22); it keeps the file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Whatever the method, returns arg as a file URI under EXTRA_STREAM, so the file stays at
		 * the path it was written to.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Queries, types, inserts, deletes and updates are not served; each returns null or zero.
		 */
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Opens the chat and waits for the history and the server's newer messages. */
	private HealthAdviserDetail openChat(int count) {
		chat = Robolectric.buildActivity(HealthAdviserDetail.class, chatIntent(9001, "王建国")).setup();
		advance(200); // the history loads 180 ms after the start
		// count is the total expected rows: history from the app's database plus newer messages
		// from the server.
		assertTrue(waitUntil(() -> rows(list()) == count));
		return chat.get();
	}

	private ListView list() {
		// The pull-to-refresh wrapper holds the real ListView.
		return ((HealthXListView) chat.get().findViewById(R.id.list_info)).getRefreshableView();
	}

	private List<Map<String, Object>> stored() {
		// Messages the backend holds between the signed-in user and doctor WANG, in the order it
		// stored them.
		return chats().chat(me, WANG);
	}

	/** The server holds n messages and the newest own row shows neither the spinner nor the failed mark. */
	private boolean sent(int n) {
		// Both counts must equal n; with n = 2 the server holds two messages, the list shows two
		// rows, and row 1 has neither mark.
		if (stored().size() != n || rows(list()) != n)
			return false;
		View r = row(list(), n - 1);
		return r.findViewById(R.id.msg_sending).getVisibility() == View.GONE
				&& r.findViewById(R.id.msg_fail).getVisibility() == View.GONE;
	}

	private void push(String from, String text) {
		// The extras JSON is shaped like a push: fromId picks the chat, contentType 0 is text and
		// createTime is now.
		chat.get().sendBroadcast(new Intent(MessageReceiver.MESSAGE_RECEIVED_ACTION).setPackage(chat.get().getPackageName())
				.putExtra("extras", "{\"fromId\":\"" + from + "\",\"contentType\":0,\"content\":\"" + text
						+ "\",\"createTime\":" + System.currentTimeMillis() + "}"));
		// Runs the main looper so the receiver handles the broadcast before the asserts.
		idle();
	}

	/** A finger on the hold-to-talk button. */
	private void press(int action) {
		int[] at = new int[2];
		// Touches five pixels inside the top-left corner of the button, in window coordinates,
		// through the decor view so the screen's touch handling sees it.
		chat.get().findViewById(R.id.input_voice).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		chat.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
		idle();
	}

	/** The microphone: the clip being recorded gets some sound. */
	private void speak() throws Exception {
		// Reflection reaches the screen's recorder to find the file of the clip in progress; 2000
		// zero bytes make it non-empty.
		Field f = HealthAdviserDetail.class.getDeclaredField("mAudioUtil");
		f.setAccessible(true);
		try (FileOutputStream out = new FileOutputStream(((RecordButtonUtil) f.get(chat.get())).getRecordPath())) {
			out.write(new byte[2000]);
		}
	}
}
