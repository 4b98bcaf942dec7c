package com.brinoto.elder.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.util.ImageLoadOptions;
import com.brinoto.manage.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthSmartCircleImageView extends HealthCircleImageView {

	public HealthSmartCircleImageView(Context context) {
		super(context);
	}

	public HealthSmartCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String imgUrl) {
		// This uses the same '?' suffix as the two-argument overload, and it is appended even when
		// the URL already has a query.
		imgUrl = imgUrl + "?imageMogr2/thumbnail/!95p";
		loadImage(imgUrl, R.drawable.center_my_family_head_icon);
	}

	public void setImageUrl2(String imgUrl) {
		loadImage(imgUrl, R.drawable.center_my_family_head_icon);
	}

	/***
	 * @param imgUrl 图片地址
	 * @param errPic 加载前的默认图片资源
	 */

	public void setImageUrl(String imgUrl, int errPic) {
		imgUrl = imgUrl + "?imageMogr2/thumbnail/!95p";
		loadImage(imgUrl, errPic);
	}

	public void setImageUrl(String imgUrl, int maxWPixel, int maxHPixel, int loadPic) {
		// Util receives the height limit before the width limit.
		imgUrl = imgUrl + Util.getImageWH1(HealthApplication.getInstance(), maxHPixel, maxWPixel);
		loadImage(imgUrl, R.drawable.center_my_family_head_icon);
	}

	public void setImagePath(String imagePath) {
		String uri = "file://" + imagePath;
		loadImage(uri, R.drawable.center_my_family_head_icon);
	}

	/**
	 * The drawable id picks the display options from ImageLoadOptions.getOptionsSelf, and the
	 * loader must be initialised before this is called.
	 */
	public void loadImage(String imgUrl, int errPic) {
		ImageLoader.getInstance().displayImage(imgUrl, this, ImageLoadOptions.getOptionsSelf(errPic));
	}

}
