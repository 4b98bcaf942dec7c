/*
 * An ImageSpan kept as its own type, where verticalAlignment is ImageSpan's ALIGN_BOTTOM or
 * ALIGN_BASELINE.
 */
package com.brinoto.elder.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image placed in text, such as the labels in front of a post title. */
public class StickerSpan extends ImageSpan {

	public StickerSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}
}
