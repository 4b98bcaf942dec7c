/*
 * Fakes the push service's broadcasts to the app and checks what the receiver does with them. A
 * received message is rebroadcast to open screens and lights the home dot. An opened notification
 * starts the matching screen. When the app is closed it starts the splash instead, and the home
 * page opens the target afterwards. push sends the broadcast with the JSON extras and runs the
 * looper for 100 ms.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brinoto.manage.adver.HealthAdviserMain;
import com.brinoto.manage.me.HealthSystemMain;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** Push messages as the push service delivers them: relayed to open screens, or opening their screen. */
public class PushDemoReceiverTest extends HomeTestBase {

	/** The push service's broadcast to the app. */
	private static void push(String action, String extras) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, "血糖提醒")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
		advance(100);
	}

	private static String opened() {
		// The next start is read from the application, since a receiver has no activity of its
		// own.
		return name(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aMessageIsRelayedAndLightsTheHomeDot() {
		signInHome();
		// Every seeded message is read, so the dot starts hidden and can only turn visible because
		// of the push.
		user.readBroadcasts.addAll(Arrays.asList("1", "2", "3")); // no mail waits on the server
		HomePage home = launch(HomePage.class);
		settle();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_my_tips).getVisibility());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"1\"}");
		Intent relay = null;
		// If the relay action was broadcast more than once, the last one is kept.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (MessageReceiver.MESSAGE_RECEIVED_ACTION.equals(i.getAction()))
				relay = i;
		assertEquals("血糖提醒", relay.getStringExtra(MessageReceiver.KEY_MESSAGE));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_my_tips).getVisibility());
	}

	@Test
	public void anOpenedNotificationOpensItsScreenNowOrOnceTheAppHasStarted() {
		signInHome();
		ActivityController<HomePage> running = Robolectric.buildActivity(HomePage.class).setup();
		settle();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"fromId\":\"9001\"}"); // a doctor's answer
		assertEquals(HealthAdviserMain.class.getName(), opened());

		// With the only activity destroyed, the receiver takes the path for an app that is not
		// running.
		running.pause().stop().destroy(); // the app is closed
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\"}");
		assertEquals(LoadingActivity.class.getName(), opened());
		HomePage home = launch(HomePage.class);
		// The home page opens the pending screen after a delay, so the clock runs on.
		advance(1500);
		assertEquals(HealthSystemMain.class.getName(), name(started(home)));
		// The stored notice is cleared once used, so it does not open a second time.
		assertNull(Constant.storageNotice);
	}
}
