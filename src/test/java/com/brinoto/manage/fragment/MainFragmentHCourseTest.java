/*
 * Checks the home feed's course blocks from a signed-in home page. A tap on the audio block starts
 * playback through VoicePlayClickListener and raises the listen count once, on screen and on the
 * server. Taps on the two video blocks start ClassContent with their course id and a tag.
 * Launching the first of those intents then shows that opening a course page leaves MediaUtil
 * stopped with no player.
 */
package com.brinoto.manage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brinoto.manage.HomePage;
import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.knowle.ClassContent;
import com.brinoto.manage.util.MediaUtil;
import com.brinoto.manage.util.VoicePlayClickListener;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.CourseApi;

/** The home feed's course blocks: the audio course plays and counts, the two videos open their pages. */
@Config(qualifiers = "w360dp-h1400dp")
public class MainFragmentHCourseTest extends ServerTestBase {

	@Test
	public void audioBlockPlaysAndCountsAndEachVideoOpensItsCoursePageWhichStopsTheAudio() {
		// Gives every media source a 60000 ms length, so the shadow player can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		signIn("13800000041", "pw4141");
		HomePage home = launch(HomePage.class);
		View root = home.getWindow().getDecorView();
		assertTrue(waitUntil(() -> shown(root, "560人已听") != null));

		tap(root, "控糖饮食三原则");
		assertTrue(waitUntil(() -> VoicePlayClickListener.isPlaying && shown(root, "561人已听") != null
				&& CourseApi.of(server).browseNum("301") == 561));
		assertEquals(server.baseUrl() + "/static/course301.mp3", VoicePlayClickListener.currentMsg.getUrl());

		tap(root, "什么是糖尿病");
		Intent first = started(home);
		assertEquals(ClassContent.class.getName(), name(first));
		assertEquals("201", first.getStringExtra("id"));
		// The tag extra differs per block: A for the first video and B for the second.
		assertEquals("A", first.getStringExtra("tag"));
		tap(root, "血糖监测入门");
		Intent second = started(home);
		assertEquals("202", second.getStringExtra("id"));
		assertEquals("B", second.getStringExtra("tag"));

		launch(ClassContent.class, first);
		assertFalse(MediaUtil.isPlaying);
		assertTrue(MediaUtil.getMediaUtil().mediaPlayer == null);
	}
}
