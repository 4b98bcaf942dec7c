/*
 * Drives the home screen's class tab against the test server: it signs in, switches to the tab,
 * and checks which screen each tile, category and topic row starts and with what extras. Every
 * test goes through openClassTab, which fixes the order: sign in, launch the home page, click the
 * tab, then wait for a known video course before tapping anything. The audio test also checks
 * several things: the listen count on screen and on the server, the cached file named from the
 * audio URL, and the one MediaUtil player that a second tap releases.
 */
package com.brinoto.manage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.R;
import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.knowle.ClassContent;
import com.brinoto.manage.knowle.ClassDetailActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MediaUtil;
import com.brinoto.manage.util.StringZipRequest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.CourseApi;

/** The micro-class tab: video categories and tiles, audio topics and their rows. */
@Config(qualifiers = "w360dp-h1400dp")
public class MainFragmentClassTest extends ServerTestBase {

	/**
	 * Set by openClassTab and used to read the intents the home page starts. It stays null until
	 * that helper has run.
	 */
	private HomePage home;

	/**
	 * Returns the window's decor view, so taps and text lookups cover the whole window rather than
	 * one fragment.
	 */
	private View openClassTab() {
		signIn("13800000011", "pw1111");
		home = launch(HomePage.class);
		home.findViewById(R.id.btn_class).performClick();
		View root = home.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(root, "糖尿病足的预防") != null)); // the video page comes first
		return root;
	}

	@Test
	public void videoTabOpensACourseFromItsTileAndACategoryWithItsOwnCourses() {
		View root = openClassTab();
		assertNotNull(shown(root, "什么是糖尿病"));

		tap(root, "胰岛素注射要点");
		Intent course = started(home);
		assertEquals(ClassContent.class.getName(), name(course));
		// The tile passes its course id. The category tap below passes type and fromType extras
		// instead.
		assertEquals("203", course.getStringExtra("id"));

		tap(root, "饮食与运动");
		Intent category = started(home);
		assertEquals(ClassDetailActivity.class.getName(), name(category));
		// A video category passes fromType 1, while the audio topic in the other test passes 2.
		assertEquals("3", category.getStringExtra("type"));
		assertEquals("1", category.getStringExtra("fromType"));

		// The detail screen is launched with the exact intent the tap started, so its extras
		// choose the list. A course from another category that is not shown proves the filter.
		ClassDetailActivity detail = launch(ClassDetailActivity.class, category);
		View page = detail.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(page, "糖尿病足的预防") != null));
		assertNotNull(shown(page, "吃动平衡")); // the category's explanation
		assertNull("only this category's courses", shown(page, "什么是糖尿病"));
		tap(page, "糖尿病足的预防");
		assertEquals("204", started(detail).getStringExtra("id"));
	}

	@Test
	public void topicRowDownloadsItsAudioIntoOnePlayerAndCountsTheListen() {
		// Every media source reports a 60000 ms length with no preparation delay, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		View root = openClassTab();
		tap(root, "话题");
		assertTrue(waitUntil(() -> shown(root, "560人已听") != null));
		assertFalse("no network error on the first open", ShadowToast.showedToast("无有效网络连接,请确认后重试!"));

		tap(root, "控糖饮食三原则");
		// The count goes from 560 to 561 both in the row and in the server's browse number, so one
		// tap counts exactly one listen.
		assertTrue(waitUntil(() -> shown(root, "561人已听") != null && CourseApi.of(server).browseNum("301") == 561));
		String url = server.baseUrl() + "/static/course301.mp3";
		// The cache path is the voice directory plus the name StringZipRequest.getFiveStr derives
		// from the audio URL. The file must be non-empty once playback has started.
		File cached = new File(Constant.KX_VOICE_DIR + StringZipRequest.getFiveStr(url));
		assertTrue(waitUntil(() -> MediaUtil.isPlaying));
		MediaPlayer player = MediaUtil.getMediaUtil().mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertTrue(cached.length() > 0);
		assertEquals(url, MediaUtil.currentUrl);

		tap(root, "控糖饮食三原则"); // the playing row again stops it
		assertFalse(MediaUtil.isPlaying);
		// Stopping releases the shared player, so the field goes back to null.
		assertNull(MediaUtil.getMediaUtil().mediaPlayer);
		assertNotNull("a stop is no listen", shown(root, "561人已听"));

		tap(root, "控糖有声课");
		Intent topic = started(home);
		assertEquals(ClassDetailActivity.class.getName(), name(topic));
		assertEquals("2", topic.getStringExtra("fromType"));
		ClassDetailActivity detail = launch(ClassDetailActivity.class, topic);
		assertTrue(waitUntil(() -> shown(detail.getWindow().getDecorView(), "控糖饮食三原则") != null));
	}
}
