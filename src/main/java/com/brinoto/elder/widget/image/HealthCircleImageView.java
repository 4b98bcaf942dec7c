/*
 * Image view clipped to a circle centred in the view, with a radius of half the shorter side. Only
 * the outline path that the base class passes in is changed.
 */
package com.brinoto.elder.widget.image;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.brinoto.elder.widget.SelectableRoundedImageView;

/** ImageView cut to the largest circle that fits, as for avatars. */
public class HealthCircleImageView extends SelectableRoundedImageView {

	public HealthCircleImageView(Context context) {
		super(context);
	}

	public HealthCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void buildOutline(Path path, int w, int h) {
		// For a 200x120 view, the circle is centred at (100, 60) with radius 60, so it touches the
		// top and bottom edges and both sides are cut off.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}
}
