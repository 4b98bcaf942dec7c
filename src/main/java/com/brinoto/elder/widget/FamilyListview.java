/*
 * An EXListView subclass that adds nothing, so it too measures every row at full height and leaves
 * scrolling to its parent.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The family history list: all rows at full height inside the screen's ScrollView. */
public class FamilyListview extends EXListView {

	public FamilyListview(Context context) {
		super(context);
	}

	public FamilyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
