package com.brinoto.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.FaceText;

import java.util.List;

/** Cells of the big "mood" images: the drawable named by imgName with its label under it. */
public class EmoteBigAdapter extends EmoteAdapter {

	private final Context context;

	public EmoteBigAdapter(Context context, List<FaceText> faces) {
		super(context, faces);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_face_text, parent, false);
		}
		FaceText face = (FaceText) getItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.v_face_img);
		img.setImageResource(context.getResources().getIdentifier(face.imgName, "drawable",
				context.getPackageName()));
		((TextView) convertView.findViewById(R.id.v_face_text)).setText(face.text);
		return convertView;
	}
}
