/*
 * A TextView that converts non-empty text through FaceTextUtils.toSpannableString in setText,
 * except while setBigText passes in text it has already converted at a larger size.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinoto.manage.util.FaceTextUtils;

/** TextView that shows face codes such as "[开心]" as their images. */
public class EmoticonsTextView extends TextView {

	/**
	 * True only during setBigText, so its already-converted text is not converted a second time at
	 * the default size.
	 */
	private boolean plain;

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!plain && !TextUtils.isEmpty(text)) {
			text = FaceTextUtils.toSpannableString(getContext(), text.toString());
		}
		super.setText(text, type);
	}

	/** Same, with the faces drawn at twice the text size (the chat magnifier). */
	public void setBigText(String text) {
		plain = true;
		// getTextSize is in pixels, so a 20px text size asks for faces sized 40.
		setText(FaceTextUtils.toSpannableStringSize(getContext(), text, (int) (getTextSize() * 2)));
		plain = false;
	}
}
