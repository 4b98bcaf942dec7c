/*
 * A VideoView that takes the size the layout offers, not a size derived from the video.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** VideoView that fills the size its parent gives it instead of the video's own size. */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and the given 0 for
		// UNSPECIFIED, so an unconstrained dimension becomes zero.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
