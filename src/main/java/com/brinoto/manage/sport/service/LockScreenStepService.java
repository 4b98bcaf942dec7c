/*
 * Keeps step counting going while the screen is off. From onCreate to onDestroy it holds a partial
 * wake lock and a screen-off receiver. Each screen-off broadcast schedules one delayed
 * stop-and-start of StepService through the main-thread Handler, and onDestroy also drops any
 * restart still pending.
 */
package com.brinoto.manage.sport.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.brinoto.manage.sport.SportUtil;

/**
 * Lock-screen counting, for phones whose accelerometer falls silent when the screen goes off: it
 * keeps the CPU awake and, a moment after the screen goes off, starts StepService afresh so that
 * the sensor is registered again while the screen is off.
 */
public class LockScreenStepService extends Service {
	private PowerManager.WakeLock mWakeLock;
	private final Handler mHandler = new Handler();

	private final Runnable mRestart = new Runnable() {
		@Override
		public void run() {
			// Only a StepService that is still running is restarted, so turning the screen off
			// never starts counting that is stopped.
			if (SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName())) {
				SportUtil.stopSportService(getApplicationContext());
				SportUtil.startSportService(getApplicationContext());
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removing the pending callback first merges several screen-off broadcasts that arrive
			// within the delay into a single restart.
			mHandler.removeCallbacks(mRestart);
			mHandler.postDelayed(mRestart, StepService.SCREEN_OFF_RECEIVER_DELAY);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running while the screen turns off.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LockScreenStepService.class.getName());
		mWakeLock.acquire();
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY means the system recreates the service if it kills it, and onCreate then
		// takes the lock and registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mRestart);
		unregisterReceiver(mReceiver);
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
