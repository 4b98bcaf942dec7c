/*
 * An EditText that passes every non-empty text set on it through FaceTextUtils.toSpannableString
 * before TextView stores it.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brinoto.manage.util.FaceTextUtils;

/** EditText that shows face codes such as "[开心]" as their images; the text keeps the codes. */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null and empty text go to TextView unchanged. TextView's other setText overloads all end
		// in this method, so their text is converted too.
		if (!TextUtils.isEmpty(text)) {
			text = FaceTextUtils.toSpannableString(getContext(), text.toString());
		}
		super.setText(text, type);
	}
}
