package com.brinoto.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.FaceText;

import java.util.List;

/** Cells of the emoticon grid: the drawable named by each face's imgName. */
public class EmoteAdapter extends BaseAdapter {

	private final Context context;
	private final List<FaceText> faces;

	public EmoteAdapter(Context context, List<FaceText> faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_face_img, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.v_face_img);
		img.setImageResource(context.getResources().getIdentifier(faces.get(position).imgName,
				"drawable", context.getPackageName()));
		return convertView;
	}
}
