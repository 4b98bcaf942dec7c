package com.brinoto.elder.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.util.ImageLoadOptions;
import com.brinoto.manage.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthSmartImageView extends ImageView{

	public HealthSmartImageView(Context context) {
		super(context);
	}

	public HealthSmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String imgUrl) {
		// The query text is concatenated blindly, so a URL with an existing query would end up
		// with two '?' separators.
		imgUrl = imgUrl + "?imageMogr2/thumbnail/!95p";
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl2(String imgUrl) {
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	/**
	 * The URL passes through untouched, and errPic sets the options used for this load.
	 */
	public void setImageUrlDefault(String imgUrl,int errPic) {
		loadImage(imgUrl, errPic);
	}

	public void setImageUrl(String imgUrl, int errPic) {
		imgUrl = imgUrl + "?imageMogr2/thumbnail/!95p";
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl(String imgUrl, int maxPixel, int errPic) {
		// The suffix comes from Util.getImageWH using the single maxPixel bound, so its format
		// depends entirely on that helper.
		imgUrl = imgUrl + Util.getImageWH(HealthApplication.getInstance(), maxPixel);
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl(String imgUrl, int maxWPixel,int maxHPixel, int loadPic) {
		imgUrl = imgUrl + Util.getImageWH1(HealthApplication.getInstance(), maxHPixel,maxWPixel);
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImageUrl2(String imgUrl, int maxPixel, int errPic) {
		// This overload differs from the one above only in calling Util.getImageWH2s instead of
		// getImageWH.
		imgUrl = imgUrl + Util.getImageWH2s(HealthApplication.getInstance(), maxPixel);
		loadImage(imgUrl, R.drawable.loading_logo);
	}

	public void setImagePath(String imagePath) {
		String uri = "file://" + imagePath;
		loadImage(uri, R.drawable.loading_logo);
	}

	/**
	 * The ImageLoader singleton has to be configured before this first runs.
	 */
	public void loadImage(String imgUrl, int errPic) {
		ImageLoader.getInstance().displayImage(imgUrl, this,ImageLoadOptions.getOptionsSelf(errPic));
	}

}
