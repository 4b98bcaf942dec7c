package com.brinoto.elder.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.util.ImageLoadOptions;
import com.brinoto.manage.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthSmartRoundImageView extends HealthRoundImageView{

	public HealthSmartRoundImageView(Context context) {
		super(context);
	}

	public HealthSmartRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String imgUrl) {
		// The suffix is appended after a '?', so imgUrl should not already contain a query.
		imgUrl = imgUrl + "?imageMogr2/thumbnail/!95p";
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl2(String imgUrl) {
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	/**
	 * No suffix is added, and errPic is the only caller-chosen drawable in this class.
	 */
	public void setImageUrlDefault(String imgUrl,int errPic) {
		loadImage(imgUrl, errPic);
	}

	public void setImageUrl(String imgUrl, int errPic) {
		imgUrl = imgUrl + "?imageMogr2/thumbnail/!95p";
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl(String imgUrl, int maxPixel, int errPic) {
		// Util.getImageWH builds the suffix from the application instance and maxPixel.
		imgUrl = imgUrl + Util.getImageWH(HealthApplication.getInstance(), maxPixel);
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl(String imgUrl, int maxWPixel,int maxHPixel, int loadPic) {
		// Util.getImageWH1 receives maxHPixel before maxWPixel.
		imgUrl = imgUrl + Util.getImageWH1(HealthApplication.getInstance(), maxHPixel,maxWPixel);
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImagePath(String imagePath) {
		String uri = "file://" + imagePath;
		loadImage(uri, R.drawable.loading_logo);
	}

	public void loadImage(String imgUrl, int errPic) {
		// Display options come from ImageLoadOptions.getOptionsSelf for the given drawable id, and
		// the shared loader must be initialised beforehand.
		ImageLoader.getInstance().displayImage(imgUrl, this,ImageLoadOptions.getOptionsSelf(errPic));
	}

}
