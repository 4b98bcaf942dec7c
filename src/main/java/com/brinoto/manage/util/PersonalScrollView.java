/*
 * Touches are intercepted only when an image is set. pulling, startY and imageHeight hold the pull
 * from the first downward move at the top until release, when the image height animates back.
 */
package com.brinoto.manage.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView of the "me" page: pulled down past its top, the background image at the top grows
 * with the finger, and springs back to its height on release.
 */
public class PersonalScrollView extends ScrollView {

	private ImageView imageView;
	private View lineUp;
	private int imageHeight;
	private float startY;
	private boolean pulling;

	public PersonalScrollView(Context context) {
		super(context);
	}

	public PersonalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setLine_up(View lineUp) {
		this.lineUp = lineUp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (imageView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				// A pull can only begin while the content is scrolled to the very top.
				if (getScrollY() != 0) {
					break;
				}
				pulling = true;
				// Measured from this move, not the touch-down, so scrolling up to the top and
				// carrying on downward grows the image smoothly from zero.
				startY = ev.getY();
				imageHeight = imageView.getHeight();
			}
			// Half the finger travel: a 200 px pull makes the image 100 px taller.
			int dy = (int) ((ev.getY() - startY) / 2);
			if (dy <= 0) {
				setImageHeight(imageHeight);
				// Moving back above the start point restores the base height and ends the pull,
				// handing the gesture back to normal scrolling. pulling stays on only at exactly
				// zero travel while at the top.
				pulling = getScrollY() == 0 && dy == 0;
				break;
			}
			setImageHeight(imageHeight + dy);
			// Consumed so that the ScrollView does not scroll while the image stretches.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// Springs from the current height back to the base height over 300 ms.
				ValueAnimator back = ValueAnimator.ofInt(imageView.getHeight(), imageHeight).setDuration(300);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setImageHeight((Integer) animation.getAnimatedValue());
					}
				});
				back.start();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int h) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = h;
		imageView.setLayoutParams(lp);
	}
}
