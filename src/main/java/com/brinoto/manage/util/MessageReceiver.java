/*
 * Broadcast receiver that forwards the message and extras strings of MESSAGE_RECEIVED_ACTION
 * intents to the MessageListener given at construction.
 */
package com.brinoto.manage.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver
{
	public static final String MESSAGE_RECEIVED_ACTION = "com.brinoto.manage.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public MessageListener listener;
	public MessageReceiver(MessageListener listener){
		this.listener = listener;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Intents with any other action are ignored. A missing extra arrives at the listener as
		// null.
		if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
		{
			listener.receive(intent.getStringExtra(KEY_MESSAGE),intent.getStringExtra(KEY_EXTRAS));
		} 
	}
}
