package com.brinoto.manage.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.manage.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the tools screens, each {title, text, extra, value}: the row layout shows the title and
 * the text; a row with an extra opens the next level with that extra set to the value.
 */
class ToolRows extends BaseAdapter {
	final List<String[]> rows = new ArrayList<String[]>();
	private final int layout, titleId, textId;

	ToolRows(int layout, int titleId, int textId) {
		this.layout = layout;
		this.titleId = titleId;
		this.textId = textId;
	}

	/** A row of a list, opening the next level with extra = value. */
	void item(String title, String text, String extra, String value) {
		rows.add(new String[] { title, text, extra, value });
	}

	/** A labelled line of a detail page, left out when the text is empty. */
	void field(String label, String text) {
		if (Util.checkEmpty(text)) {
			rows.add(new String[] { label, text, null, null });
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		String[] row = rows.get(position);
		((TextView) convertView.findViewById(titleId)).setText(row[0]);
		TextView text = (TextView) convertView.findViewById(textId);
		text.setText(row[1]);
		text.setVisibility(Util.checkEmpty(row[1]) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
