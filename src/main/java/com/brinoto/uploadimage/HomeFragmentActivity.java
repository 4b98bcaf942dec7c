/*
 * Lets the user pick images from MediaStore in a grid and returns the picks by broadcast. onCreate
 * works out the remaining allowance, loads every image path once into images and wires the grid.
 * Each tap toggles a path in selected, which both the title count and the adapter's numbered
 * badges read. Selection order is kept, so the list sent back follows the order of taps.
 */
package com.brinoto.uploadimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery picker: lists the pictures in MediaStore, newest first, and lets the user tick up to
 * extra "total" minus extra "filePathList" (already chosen) of them. Done sends the paths back as
 * the broadcast "lNc_imageSelectedAction" with extra "list".
 */
public class HomeFragmentActivity extends Activity {
	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private TextView title;
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_media_chooser);
		// Extra "filePathList" is read as a count of photos already chosen: total 9 with 3 chosen
		// leaves max 6; with neither extra max is 9.
		max = getIntent().getIntExtra("total", 9) - getIntent().getIntExtra("filePathList", 0);
		title = (TextView) findViewById(R.id.titleTextViewFromMediaChooserHeaderBar);
		findViewById(R.id.backArrowImageViewFromMediaChooserHeaderView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.doneImageViewFromMediaChooserHeaderView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Done with nothing ticked just closes and sends no broadcast.
						if (!selected.isEmpty()) {
							Intent intent = new Intent("lNc_imageSelectedAction");
							// Limits delivery to receivers in this app's own package.
							intent.setPackage(getPackageName());
							intent.putStringArrayListExtra("list", selected);
							sendBroadcast(intent);
						}
						finish();
					}
				});
		loadImages();
		GridView grid = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		grid.setEmptyView(findViewById(R.id.list_empty));
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Tapping a ticked image unticks it even at the limit; only a new pick is refused
				// once selected holds max paths.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					Toast.makeText(HomeFragmentActivity.this, "最多只能选择" + max + "张图片",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	private void showCount() {
		title.setText("选择图片(" + selected.size() + "/" + max + ")");
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// A recycled cell keeps its old content, so every view in it is set again below.
				view = getLayoutInflater().inflate(R.layout.view_grid_item_media_chooser, parent, false);
			}
			ImageView image = (ImageView) view.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
			TextView check = (TextView) view.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView);
			String path = images.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			// The badge shows pick order: the third path tapped displays "3", and unpicked cells
			// hide it.
			int index = selected.indexOf(path);
			check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			check.setText(String.valueOf(index + 1));
			return view;
		}
	}
}
