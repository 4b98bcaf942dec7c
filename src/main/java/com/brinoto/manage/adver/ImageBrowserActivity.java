/*
 * Reads the photo list and start index from the launching intent, then fills a ViewPager through
 * PhotoAdapter, one inflated page per entry. The page-change listener and the end of onCreate both
 * call showPage, which keeps the counter label on the visible page. The photos field is shared by
 * the activity and its adapter, and it must be set before the adapter is attached.
 */
package com.brinoto.manage.adver;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures in extra "photos" (local paths or URLs), opened at extra
 * "position" (a long). Tapping a picture closes it.
 */
public class ImageBrowserActivity extends BaseActivity {
	private List<String> photos;
	private TextView pageText;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showpicture);
		photos = (List<String>) getIntent().getSerializableExtra("photos");
		// A missing extra becomes an empty list, so getCount and showPage never see null; the
		// pager then has no pages and the label stays blank.
		if (photos == null) {
			photos = new ArrayList<String>();
		}
		// The extra is read as a long and narrowed to int; a missing extra starts at page 0.
		int position = (int) getIntent().getLongExtra("position", 0);
		pageText = (TextView) findViewById(R.id.txt);
		ViewPager pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				showPage(index);
			}
		});
		// An out-of-range index is ignored and the pager stays on page 0; for example, position 5
		// with 3 photos opens the first picture.
		if (position >= 0 && position < photos.size()) {
			pager.setCurrentItem(position);
		}
		// The opening page's label is set here directly rather than left to the listener; with 3
		// photos at position 1 it shows "2/3".
		showPage(pager.getCurrentItem());
	}

	private void showPage(int index) {
		// The index is zero-based, so page 0 of 4 reads "1/4"; an empty list shows empty text.
		pageText.setText(photos.isEmpty() ? "" : (index + 1) + "/" + photos.size());
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the very view it added, so an identity comparison is enough
			// to match a page to its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ImageBrowserActivity.this).inflate(
					R.layout.item_show_picture, container, false);
			HealthSmartImageView image = (HealthSmartImageView) view.findViewById(R.id.image);
			String photo = photos.get(position);
			// Any entry starting with "http", which includes "https", is loaded as a remote URL;
			// everything else goes to setImagePath.
			if (photo.startsWith("http")) {
				image.setImageUrl2(photo);
			} else {
				image.setImagePath(photo);
			}
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackAction();
				}
			});
			// The page must be attached here, because the pager keeps only the returned object;
			// destroyItem later removes that same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
