/*
 * Shows one top banner ad as a full-size image view and opens the ad's page in AnnouncementDetail
 * when it is tapped. setAdInfoBean must be called before onCreateView; with no bean the
 * placeholder logo stays and no click listener is set.
 */
package com.brinoto.manage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.AdInfoBean;
import com.brinoto.manage.util.Util;

public class FragmentHomeTopAd extends BaseFragment {

	/**
	 * Example: a screen 1080 pixels wide gives an image height of (int)(1080 × 0.42666668) = 460.
	 */
	private final float mTopBgScale = 0.42666668F;				//顶部广告图片宽高比例
	private int imageHeight = 320;
	private AdInfoBean mAdInfoBean = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HealthSmartImageView imgView = getTopImageView();
		// The height is worked out before initAdInfo, which passes it to setImageUrl.
		imageHeight = (int) (Util.getScreenWidth(getActivity())*mTopBgScale);
		initAdInfo(imgView);
		return imgView;
	}

	private void initAdInfo(HealthSmartImageView imgView) {
		if (mAdInfoBean == null  || imgView == null) {
			return;
		}
		String imgUrl = mAdInfoBean.getImg();
		if (!TextUtils.isEmpty(imgUrl)) {
			imgView.setImageUrl(imgUrl, imageHeight, 0);
		}
		imgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					sendLogInfo("2");
					// Only an Islink of "1" opens the page; a null Islink throws into the outer
					// catch, and by then the log call has already been sent.
					if(!mAdInfoBean.getIslink().equals("1"))return;
					boolean showShare = false;
					String isShareStr = "";
					try {
						// Gson may give numbers as "1.0", so ".0" is removed before comparing.
						// "0.0" becomes "0" and hides sharing, while a null value leaves the
						// string empty, which still turns sharing on.
						isShareStr = mAdInfoBean.getIsShare().trim().replace(".0","") ;
					} catch (Exception e) {
					}
					if(!isShareStr.equals("0")) {
						showShare = true;
					}

					Intent intent=new Intent();
					intent.setClass(getActivity(),AnnouncementDetail.class);
					intent.putExtra("url", mAdInfoBean.getUrl());
					intent.putExtra("title", mAdInfoBean.getTitle());
					intent.putExtra("showShare", showShare);
					startActivity(intent);
					onStartAnim(getActivity());
				} catch (Exception e) {
				}
			}
		}); 
	}

	public void setAdInfoBean(AdInfoBean bean) {
		mAdInfoBean = bean;
	}
	
	/**
	 * The loading logo shows until the ad image loads, and CENTER_CROP fills the view.
	 */
	private HealthSmartImageView getTopImageView() {
		HealthSmartImageView imgView = new HealthSmartImageView(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgView.setLayoutParams(params);
		imgView.setImageResource(R.drawable.loading_logo);
		return imgView;
	}

}
