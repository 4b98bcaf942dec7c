package com.brinoto.elder.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.elder.widget.SelectableRoundedImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.util.ImageLoadOptions;
import com.brinoto.manage.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthSelectRoundImageView extends SelectableRoundedImageView {

    public HealthSelectRoundImageView(Context context) {
        super(context);
    }

    public HealthSelectRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HealthSelectRoundImageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String imgUrl) {
        // The suffix begins with '?' and is appended unconditionally, so imgUrl should arrive
        // without a query string; a null imgUrl becomes the text "null" plus the suffix.
        imgUrl = imgUrl + "?imageMogr2/thumbnail/!90p";
        loadImage(imgUrl, R.drawable.loading_logo);
    }

    public void setImageUrl2(String imgUrl) {
        // The URL is used exactly as given, with no suffix, for addresses that are already
        // complete.
        loadImage(imgUrl, R.drawable.loading_logo);
    }

    public void setImageUrlDefault(String imgUrl, int loadPic) {
        loadImage(imgUrl, loadPic);
    }

    public void setImageUrl(String imgUrl, int errPic) {
        imgUrl = imgUrl + "?imageMogr2/thumbnail/!90p";
        loadImage(imgUrl, R.drawable.loading_logo);
    }

    public void setImageUrl(String imgUrl, int maxPixel, int loadPic) {
        imgUrl = imgUrl + Util.getImageWH(HealthApplication.getInstance(), maxPixel);
        loadImage(imgUrl, R.drawable.loading_logo);
    }

    public void setImageUrl(String imgUrl, int maxWPixel,int maxHPixel, int loadPic) {
        // Height is passed before width here, the reverse of this method's own parameter order.
        imgUrl = imgUrl + Util.getImageWH1(HealthApplication.getInstance(), maxHPixel,maxWPixel);
        loadImage(imgUrl, R.drawable.loading_logo);
    }

    public void setImageUrl2(String imgUrl, int maxPixel, int loadPic) {
        imgUrl = imgUrl + Util.getImageWH2s(HealthApplication.getInstance(), maxPixel);
        loadImage(imgUrl, R.drawable.loading_logo);
    }

    public void setImagePath(String imagePath) {
        String uri = "file://" + imagePath;
        loadImage(uri, R.drawable.loading_logo);
    }

    /**
     * Every setter ends here, and the ImageLoader singleton must already be configured before the
     * first call.
     */
    public void loadImage(String imgUrl, int errPic) {
        ImageLoader.getInstance().displayImage(imgUrl, this,
                ImageLoadOptions.getOptionsSelf(errPic));
    }
}
