/*
 * Turns a ViewPager into an auto-advancing banner: a single-thread scheduler fires every 3 s, and
 * when the pager is not being touched and at least 3 s have passed since the last release, it
 * posts the next page index to a Handler that calls setCurrentItem. Scrolling starts on attach
 * when the adapter has more than one page and stops on detach.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告栏 负责获取广告栏对象并实现自动轮播功能
 */
public class ImageSwitchGallery extends ViewPager {

	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent, which sees touches even when a child page
	 * consumes them, and cleared on up or cancel.
	 */
	private boolean mOnTouch = false;

	/**
	 * Starts at construction, so if scrolling starts right away the first run at 2 s fails the 3 s
	 * check and the first page change comes at about 5 s.
	 */
	private long ACTION_UP_TIME = System.currentTimeMillis();

	private final int mDelayTime = 3;

	private ScheduledExecutorService mScheduleTimer = null;
	private static final int SCROLL = 0;

	public ImageSwitchGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScheduleTimer = Executors.newScheduledThreadPool(1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PagerAdapter adapter = this.getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			startScroll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mOnTouch = true;
		} else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
			mOnTouch = false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mOnTouch = false;
				ACTION_UP_TIME = System.currentTimeMillis();
				break;
		}
		return super.onTouchEvent(event);
	}

	// Auto-scroll only after 3 s have passed since the last touch release
	private boolean isMeetRun(long currentTime) {
		return (currentTime - ACTION_UP_TIME) >= 3000L ? true : false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopScroll();
	}

	/**
	 * Nulling the shut-down scheduler lets startScroll build a new one after the view is attached
	 * again.
	 */
	public void stopScroll() {
		if (mScheduleTimer != null && !mScheduleTimer.isShutdown()) {
			mScheduleTimer.shutdown();
			mScheduleTimer = null;
		}
	}

	public void startScroll() {
		if (mScheduleTimer == null || mScheduleTimer.isShutdown()) {
			mScheduleTimer = Executors.newScheduledThreadPool(1);
		}
		// First run after 2000 ms, then 3000 ms (mDelayTime seconds) between the end of one run
		// and the start of the next.
		mScheduleTimer.scheduleWithFixedDelay(new MyTimerTaskRunnable(), 2000L,
		        mDelayTime * 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Page changes go through this Handler because the timer runs on a background thread; it runs
	 * on the thread that built the view.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SCROLL:
					try {
						ImageSwitchGallery.this.setCurrentItem(msg.arg1, true);
					} catch (Exception e) {

					}
					break;
			}
		}
	};

	public class MyTimerTaskRunnable implements Runnable {
		@Override
		public void run() {
			if (!mOnTouch) {
				if (isMeetRun(System.currentTimeMillis())) {
					int count = ImageSwitchGallery.this.getAdapter().getCount();
					int currentIndex = ImageSwitchGallery.this.getCurrentItem();
					// Wraps to the first page, e.g. with count 4 and current index 3 the next
					// index is 0.
					int next = (currentIndex == count - 1) ? 0 : (currentIndex + 1);
					Message msg = mHandler.obtainMessage(SCROLL, next, 0);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
