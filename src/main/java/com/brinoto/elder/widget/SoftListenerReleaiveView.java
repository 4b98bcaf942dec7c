/*
 * RelativeLayout that reads large changes in its own height as the soft keyboard opening or
 * closing and reports them to a SoftListener along with the amount of change.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of an adjustResize window: when the soft keyboard opens the view shrinks, when it closes
 * the view grows back, and the listener hears of both with the keyboard's height.
 */
public class SoftListenerReleaiveView extends RelativeLayout {

	public enum SoftState {
		SHOW, HIDE
	}

	public interface SoftListener {
		void onSoftChange(SoftState softState, int softHeight);
	}

	private SoftListener listener;

	public SoftListenerReleaiveView(Context context) {
		super(context);
	}

	public SoftListenerReleaiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftListener(SoftListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) and width changes such as rotation are not treated as
		// keyboard events.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		// A change of more than a quarter of the height is the keyboard, not a small relayout.
		if (oldh - h > oldh / 4) {
			// Shrinking from 1800 to 1000 is a change of 800, more than 450, so SHOW is reported
			// with 800.
			listener.onSoftChange(SoftState.SHOW, oldh - h);
		} else if (h - oldh > h / 4) {
			// Growing back from 1000 to 1800 is a change of 800, more than 450 (a quarter of the
			// new height), so HIDE is reported with 800.
			listener.onSoftChange(SoftState.HIDE, h - oldh);
		}
	}
}
