/*
 * Reuses EmoteAdapter's cell binding with the item_face_text layout. After the base sets the
 * image, the cell's v_face_text view gets the item's text.
 */
package com.brinoto.manage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.FaceText;

import java.util.List;

/** Cells of the big "mood" images: the drawable named by imgName with its label under it. */
public class EmoteBigAdapter extends EmoteAdapter {

	public EmoteBigAdapter(Context context, List<FaceText> faces) {
		super(context, faces, R.layout.item_face_text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base handles recycling and the image, so this layout must contain both v_face_img
		// and v_face_text.
		View cell = super.getView(position, convertView, parent);
		((TextView) cell.findViewById(R.id.v_face_text)).setText(getItem(position).text);
		return cell;
	}
}
