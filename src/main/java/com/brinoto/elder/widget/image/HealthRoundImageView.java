/*
 * Image view whose corners are all rounded. The one- and two-argument constructors pass null and 0
 * on to the three-argument one, so the radii are set however the view is built.
 */
package com.brinoto.elder.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.elder.widget.SelectableRoundedImageView;

/** ImageView with all four corners rounded by 5dp. */
public class HealthRoundImageView extends SelectableRoundedImageView {

	public HealthRoundImageView(Context context) {
		this(context, null);
	}

	public HealthRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HealthRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after the base constructor, so these radii replace whatever the base set up from
		// XML.
		setCornerRadiiDP(5, 5, 5, 5);
	}
}
