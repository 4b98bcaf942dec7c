/*
 * Routes push broadcasts by action. Custom messages and received notifications become app-local
 * broadcasts. An opened notification either opens a screen at once or is parked until the app
 * starts, depending on Constant.activityRun. jumpToMesg picks the chat or the message box from the
 * payload and clears the parked notice.
 */
package com.brinoto.manage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinoto.manage.LoadingActivity;
import com.brinoto.manage.adver.HealthAdviserMain;
import com.brinoto.manage.me.HealthSystemMain;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MessageReceiver;
import com.brinoto.manage.util.Util;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages. A custom message is relayed to an open chat (MESSAGE_RECEIVED_ACTION) and lights the
 * unread dots; a tapped notification opens its screen, or is stored in Constant.storageNotice and
 * opened by the home page once the app has started. A payload with "fromId" is a doctor's chat
 * message, anything else a broadcast for the message box.
 */
public class PushDemoReceiver extends BroadcastReceiver {
	public static final String ACTION_REFLESH_CHAT = "com.brinoto.manage.advser.refleshChat";
	public static final String ACTION_REFLESH_NEWS = "com.brinoto.manage.news.reflesh";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// Passes the raw message and its extras on unchanged, under MessageReceiver's keys.
			send(context, new Intent(MessageReceiver.MESSAGE_RECEIVED_ACTION)
					.putExtra(MessageReceiver.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
					.putExtra(MessageReceiver.KEY_EXTRAS, extras));
			send(context, new Intent(isChat(extras) ? ACTION_REFLESH_CHAT : ACTION_REFLESH_NEWS));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			send(context, new Intent(isChat(extras) ? ACTION_REFLESH_CHAT : ACTION_REFLESH_NEWS));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// A missing or empty payload becomes "{}", which isChat reads as not a chat, so the
			// message box opens.
			String notice = Util.checkEmpty(extras) ? extras : "{}";
			// When activityRun is 1 the screen opens directly. Any other value starts
			// LoadingActivity and leaves the notice in Constant.storageNotice.
			if (Constant.activityRun == 1) {
				jumpToMesg(context, true, notice);
			} else {
				Constant.storageNotice = notice;
				// NEW_TASK is needed because a receiver's context is not an activity.
				context.startActivity(new Intent(context, LoadingActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

	/**
	 * Opens the screen for a push payload and clears the stored notice.
	 * @param newTask true when called from outside an activity (the receiver itself)
	 */
	public static void jumpToMesg(Context context, boolean newTask, String notice) {
		// The notice is cleared first, so a stored notice is opened only once.
		Constant.storageNotice = null;
		Intent intent = new Intent(context, isChat(notice) ? HealthAdviserMain.class : HealthSystemMain.class);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A payload with a non-empty fromId is a chat; null or invalid JSON counts as not a chat. For
	 * example, {"fromId":"12"} is a chat and {"type":"x"} is not.
	 */
	private static boolean isChat(String extras) {
		try {
			return Util.checkEmpty(new JSONObject(extras).optString("fromId"));
		} catch (Exception e) {
			return false;
		}
	}

	private static void send(Context context, Intent intent) {
		// Setting the package limits delivery to this app's own receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
