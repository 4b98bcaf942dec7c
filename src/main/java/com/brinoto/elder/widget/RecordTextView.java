/*
 * Extends TextView to swap in a font bundled in assets, chosen by the style name that the
 * two-argument constructor reads from attributes. An unknown style leaves the default typeface,
 * and a font that fails to load is only printed.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinoto.manage.R;

public class RecordTextView extends TextView {

	private String style;
	private Typeface numberType;

	public RecordTextView(Context context) {
		super(context);
	}

	public RecordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads the first attribute of the RecordTextView styleable as the style name, before
		// initView consults it.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RecordTextView);
		style = ta.getString(0);
		initView(context);
	}

	/**
	 * The style attribute is not read here, so style stays null and initView picks number.ttf.
	 */
	public RecordTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void initView(Context context) {
		try {
			if (style == null || "".equals(style)) {
				numberType = Typeface.createFromAsset(context.getAssets(),
						"fonts/number.ttf");
				this.setTypeface(numberType, 0);
			} else if ("blod_b".equals(style)) {
				numberType = Typeface.createFromAsset(context.getAssets(),
						"fonts/number_big.ttf");
				this.setTypeface(numberType, 0);
			} else if ("blod".equals(style)) {
				numberType = Typeface.createFromAsset(context.getAssets(),
						"fonts/number_big.ttf");
				this.setTypeface(numberType, Typeface.BOLD);
			} else if ("blod_head".equals(style)) {

				numberType = Typeface.createFromAsset(context.getAssets(),
						"fonts/number_blod.ttf");
				this.setTypeface(numberType);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getStyle() {
		return style;
	}

	/**
	 * Only stores the name. The typeface is applied in initView, so a new style takes effect only
	 * when initView runs again.
	 */
	public void setStyle(String style) {
		this.style = style;
	}

}
