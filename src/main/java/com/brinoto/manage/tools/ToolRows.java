/*
 * Adapter for the catalogue lists and detail pages: each row is a four-string array. The first two
 * strings fill the title and text views, and ToolListActivity uses the last two to open the next
 * level. item adds rows that open a level, and field adds plain labelled lines.
 */
package com.brinoto.manage.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinoto.manage.util.Util;

/**
 * Rows of the tools screens, each {title, text, extra, value}: the row layout shows the title and
 * the text; a row with an extra opens the next level with that extra set to the value.
 */
class ToolRows extends ArrayAdapter<String[]> {
	private final int layout, titleId, textId;

	ToolRows(Context context, int layout, int titleId, int textId) {
		// getView is overridden, so the layout need not be a lone TextView as ArrayAdapter's own
		// view code would require.
		super(context, layout);
		this.layout = layout;
		this.titleId = titleId;
		this.textId = textId;
	}

	/** A row of a list, opening the next level with extra = value. */
	void item(String title, String text, String extra, String value) {
		add(new String[] { title, text, extra, value });
	}

	/** A labelled line of a detail page, left out when the text is empty. */
	void field(String label, String text) {
		// This is the same Util.checkEmpty test that getView uses for the text's visibility.
		if (Util.checkEmpty(text)) {
			add(new String[] { label, text, null, null });
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		String[] row = getItem(position);
		((TextView) convertView.findViewById(titleId)).setText(row[0]);
		TextView text = (TextView) convertView.findViewById(textId);
		text.setText(row[1]);
		// Visibility is set on every call because a recycled view may arrive hidden from an
		// earlier row.
		text.setVisibility(Util.checkEmpty(row[1]) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
