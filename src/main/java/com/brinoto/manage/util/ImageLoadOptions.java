/*
 * Builds Universal Image Loader display options that decode bitmaps as RGB_565, which uses 2 bytes
 * per pixel instead of 4, and cache images in memory and on disk. getOptions shows the
 * loading_logo drawable when the URI is empty or the load fails, and getOptionsSelf shows the
 * caller's drawable id instead.
 */
package com.brinoto.manage.util;

import android.graphics.Bitmap;

import com.brinoto.manage.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadOptions
{
	public static DisplayImageOptions getOptions()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.loading_logo) //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_logo) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.build();
		return options;
	}
	public static DisplayImageOptions getOptionsSelf(int defaultImg)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(defaultImg) //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(defaultImg) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.cacheInMemory()
				.build();
		return options;
	}
}
