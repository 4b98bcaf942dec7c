/*
 * Maintains one ongoing, non-clearable status-bar notification whose custom layout shows a step
 * count, kilometres and a speed or pace text. The constructor adds launch flags to the given
 * intent and builds the notification once. Both send methods rewrite the text fields of that same
 * content view and repost it under the fixed ID, so each call replaces the previous notification
 * rather than adding one. clearNotification cancels it by the same ID.
 */
package com.brinoto.manage.sport;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.SportLocalBean;

import java.text.DecimalFormat;

/**
 * 通知栏Notification
 */
public class NotificationStep {

	/**
	 * One ID is used by both notify and cancel, so there is never more than one notification from
	 * this class.
	 */
	public static final int Notification_ID = 10;
	private NotificationManager mNotificationManager;
	private Context mContext = null;
	private Notification mNotification = null;
	private Intent mIntent = null;

	public NotificationStep(Context context,Intent intent) {
		this.mContext = context;
		mIntent = intent;
		// The flags are added to the caller's intent object itself, not to a copy made here.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built once; later updates edit this instance's content view instead of creating new
		// notifications.
		mNotification = getMyNotification();		
	}
	
	public Notification getCurNotification(){
		return mNotification;
	}

	private Notification getMyNotification() {
		String TickerText = "";
		int icon = R.drawable.ic_launcher;
		Notification notification = new Notification();
		notification.icon = icon;
		notification.tickerText = TickerText;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
		notification.contentIntent = contentIntent;
		notification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.item_notification);
		return notification;
	}

	public void sendNotification(SportLocalBean sportInfo) {
		System.out.println("发送通知了");
		if(sportInfo!=null){
			System.out.println("发送通知了bean != null");
			DecimalFormat df1 = new DecimalFormat("0.00");  
			// Adding 0.5 before the int cast rounds half up for non-negative counts: 12.5 becomes
			// 13, 12.4 becomes 12.
			int step = (int)(sportInfo.getTempStep() + 0.5);
			// Converts metres to kilometres, and the formatter keeps two decimals: 1234 m gives
			// "1.23".
			double dKm = sportInfo.getTempDistance() / 1000.0;
			String km = df1.format(dKm);
			String speedText = "0";
			// A zero speed is shown as "0" rather than "0.00".
			if(sportInfo.getTempSpeed() == 0){
				speedText = "0";
			}else{
				speedText = df1.format(sportInfo.getTempSpeed());
			}
			mNotification.contentView.setTextViewText(R.id.tv_step,step+"");
			mNotification.contentView.setTextViewText(R.id.tv_km, km);
			mNotification.contentView.setTextViewText(R.id.tv_speed,speedText);
			System.out.println("bean.getTempStep()-->"+sportInfo.getTempStep());
			System.out.println("bean.getTempDistance()-->"+sportInfo.getTempDistance());
			System.out.println("bean.getTempSpeed()-->"+sportInfo.getTempSpeed());
		}
		// With a null bean the last content is reposted unchanged.
		mNotificationManager.notify(Notification_ID, mNotification);
	}
	
	/**
	 * Uses the daily totals and a ready-made paces string instead of the temporary session values.
	 */
	public void sendNotification2Day(SportLocalBean sportInfo) {
		if(sportInfo!=null){
			DecimalFormat df1 = new DecimalFormat("0.00");  
			int step = (int)(sportInfo.getStep() + 0.5);
			double dKm = sportInfo.getDistance() / 1000.0;
			String km = df1.format(dKm);
			mNotification.contentView.setTextViewText(R.id.tv_step,step+"");
			mNotification.contentView.setTextViewText(R.id.tv_km, km);
			mNotification.contentView.setTextViewText(R.id.tv_speed,sportInfo.getPaces());
		}
		mNotificationManager.notify(Notification_ID, mNotification);
	}

	public void clearNotification() {
		mNotificationManager.cancel(Notification_ID);
	}
}
