/*
 * ViewPager that, while enableTouchScroll is false, neither intercepts nor handles touch, so no
 * drag ever starts, while setCurrentItem still changes pages.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be turned off; pages then change only through setCurrentItem. */
public class CustomViewPager extends ViewPager {

	private boolean enableTouchScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableTouchScroll(boolean enable) {
		this.enableTouchScroll = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves touches to the pager's children, so taps on page content
		// still reach them.
		return enableTouchScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableTouchScroll && super.onTouchEvent(ev);
	}
}
