/*
 * Grid adapter over FaceText items. Each cell reuses or inflates the layout given to the
 * constructor. Its v_face_img image is set to the drawable resource named by the item's imgName,
 * looked up in the app package at bind time. The package-private constructor lets a subclass swap
 * in another cell layout that holds the same image id.
 */
package com.brinoto.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.FaceText;

import java.util.List;

/** Cells of the emoticon grid: the drawable named by each face's imgName. */
public class EmoteAdapter extends ArrayAdapter<FaceText> {

	private final int layout;

	public EmoteAdapter(Context context, List<FaceText> faces) {
		this(context, faces, R.layout.item_face_img);
	}

	EmoteAdapter(Context context, List<FaceText> faces, int layout) {
		super(context, layout, faces);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false, because the list attaches the cell itself.
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.v_face_img);
		// getIdentifier returns 0 when no drawable has that name.
		img.setImageResource(getContext().getResources().getIdentifier(getItem(position).imgName,
				"drawable", getContext().getPackageName()));
		return convertView;
	}
}
