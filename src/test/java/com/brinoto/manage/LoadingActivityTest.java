/*
 * Tests which screen the splash moves on to. Each test seeds a saved login or none, and may make
 * the ad endpoint fail through noAd. It launches LoadingActivity and runs the clock past the
 * splash delay. It then asserts the one screen that started and that nothing more starts after
 * extra time.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brinoto.manage.login.NewLoginActivity;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

/** The start: splash, then the login screen, or the home screen through the saved login. */
public class LoadingActivityTest extends ServerTestBase {

	private void noAd() {
		// The ad endpoint always answers with a failure, so the splash has no ad to show.
		server.route("/api/ad/index", false, c -> {
			throw BackendServer.fail("暂无广告");
		});
	}

	@Test
	public void withoutSavedLoginTheSplashLeadsToTheLoginScreenOnceEvenWithoutAnAd() {
		noAd();
		LoadingActivity splash = launch(LoadingActivity.class);
		settle();
		Intent next = started(splash);
		assertEquals(NewLoginActivity.class.getName(), name(next));
		advance(5000);
		// Five more seconds catch any second start queued by a later timer.
		assertNull("the next screen starts once", started(splash));
	}

	@Test
	public void savedLoginReachesHomePageWithTheServersFeedOnceEvenWithoutAnAd() {
		noAd(); // the login still being checked decides, not the missing ad
		server.addUser("13800000001", "secret1");
		PrefTool.putStringData("userName", "13800000001");
		PrefTool.putStringData("password", "secret1");
		LoadingActivity splash = launch(LoadingActivity.class);
		// The saved phone appears in the prefs once the auto-login has answered, so this waits for
		// the login.
		assertTrue(waitUntil(() -> !PrefTool.getStringData("mobilePhone", "").isEmpty()));
		// The clock runs on until the delayed move to the next screen is due.
		advance(4500);
		Intent next = started(splash);
		assertEquals(HomePage.class.getName(), name(next));
		assertNull(started(splash));

		HomePage home = launch(HomePage.class, next);
		TextView title = home.findViewById(R.id.tv_title);
		assertTrue(waitUntil(() -> title.getText().length() > 0));
		assertEquals("控糖饮食三原则", title.getText().toString()); // the seed's first audio course
	}

	@Test
	public void tappingTheAdWithASavedLoginOpensTheLoginScreenAndTheAdOnly() {
		server.addUser("13800000003", "secret3");
		PrefTool.putStringData("userName", "13800000003");
		PrefTool.putStringData("password", "secret3");
		LoadingActivity splash = launch(LoadingActivity.class);
		settle();
		click(splash, R.id.splash_ad);
		// The two starts can come in either order, so they are compared as a set, and both must be
		// there.
		Set<String> opened = new HashSet<>(Arrays.asList(name(started(splash)), name(started(splash))));
		assertEquals(new HashSet<>(Arrays.asList(NewLoginActivity.class.getName(), AnnouncementDetail.class.getName())), opened);
		advance(5000);
		assertNull("nothing starts after the ad", started(splash));
	}

	@Test
	public void wrongSavedPasswordLeadsToTheLoginScreenOnce() {
		noAd();
		server.addUser("13800000002", "secret2");
		PrefTool.putStringData("userName", "13800000002");
		PrefTool.putStringData("password", "wrong");
		LoadingActivity splash = launch(LoadingActivity.class);
		settle();
		advance(4500);
		// The failed auto-login ends on the login screen, not the home page.
		assertEquals(NewLoginActivity.class.getName(), name(started(splash)));
		assertNull(started(splash));
	}
}
