/*
 * Runs the settings screen's rows: the notes, about and feedback pages, the update check, the push
 * switch and the image-cache clearing. It checks the Intents, loaded URLs, toasts and stored
 * preferences they leave behind.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the settings screen. */
public class SettingActivityTest extends MeTestBase {

	@Test
	public void rowsOpenTheUserNotesAboutAndFeedbackAndTheUpdateCheckFindsTheServersVersion() {
		signInMe();
		SettingActivity settings = launch(SettingActivity.class);
		// The tip shows the app's own version before any update check.
		assertEquals("当前版本:V1.0", text(settings, R.id.version_tip));

		settings.userKnow(null);
		// The notes page loads a bundled asset rather than a server page.
		UserKnow notes = launch(UserKnow.class, started(settings));
		assertEquals("file:///android_asset/userKnow.html",
				shadowOf((WebView) notes.findViewById(R.id.msgList)).getLastLoadedUrl());
		settings.aboutUs(null);
		AboutUsActivity about = launch(AboutUsActivity.class, started(settings));
		assertEquals("1.0 for Android", text(about, R.id.about_version));
		settings.feedBack(null);
		assertEquals(FeedBackActivity.class.getName(), name(started(settings)));

		settings.updateApp(null);
		// The update check replaces the tip with the newer version the server reports.
		assertTrue(waitUntil(() -> text(settings, R.id.version_tip).equals("有新版本:V1.1")));
	}

	@Test
	public void thePushRowTurnsPushOffOnTheServerAndInTheApp() {
		signInMe();
		SettingActivity settings = launch(SettingActivity.class);
		// The push row is found by its visible text and tapped.
		tap(settings.getWindow().getDecorView(), "消息推送");
		assertTrue(toastShown("恭喜,修改成功!"));
		assertEquals("0", user.is_push); // what /api/user/info/index sends next
		// The default "1" makes this fail if the preference was never written.
		assertEquals("0", PrefTool.getStringData("setting_push", "1"));
	}

	@Test
	public void theImageCacheIsCleared() {
		signInMe();
		SettingActivity settings = launch(SettingActivity.class);
		settings.userCache(null);
		// Clearing runs only after the confirmation dialog's OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(toastShown("缓存清理成功!"));
	}
}
