/*
 * Handles the app's picture files. getFile and getPathAndClear name files under KX_PIC_DIR, and
 * getPathBitmap decodes a photo scaled near the screen size. readPictureDegree and
 * rotaingImageView turn the photo upright from its EXIF tag, and saveBitmapToJpegFile writes the
 * result back. A typical path is a fresh file for the camera, then decode, rotate by the degree
 * read and save. getShareIconSd writes the app icon into the same folder once and reuses it.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件工具: 存于 Constant.KX_PIC_DIR
 */
public class FileUtil {

	/** Path of name in KX_PIC_DIR; the folder is created and an old file of that name deleted. */
	public static String getPathAndClear(String name) {
		File file = getFile(name, 1);
		return file.getAbsolutePath();
	}

	/**
	 * The file name in KX_PIC_DIR. type 0: as it is (a picture saved before); type 1: a fresh
	 * file to write (the folder is made, an old file removed), e.g. the camera's temp file.
	 */
	public static File getFile(String name, int type) {
		File dir = new File(Constant.KX_PIC_DIR);
		File file = new File(dir, name);
		// Any type other than 1 behaves as 0 and touches nothing on disk.
		if (type == 1) {
			dir.mkdirs();
			if (file.exists()) {
				file.delete();
			}
		}
		return file;
	}

	/** Decodes the picture, sampled down to about the screen size. */
	public static Bitmap getPathBitmap(Context context, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size into outWidth and outHeight; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// At least 1, so the loop below ends even when a screen size reads as 0.
		int maxW = Math.max(1, Util.getScreenWidth(context));
		int maxH = Math.max(1, Util.getScreenHeight(context));
		int sample = 1;
		// Doubles the sample until one more doubling would drop both sides below the screen size.
		// For 4000x3000 on a 1080x1920 screen, 2000 ≥ 1080 gives sample 2; then 1000 and 750 are
		// both smaller, so it decodes 2000x1500. An unreadable file leaves the sizes at -1, so
		// sample stays 1 and the decode returns null.
		while (opts.outWidth / (sample * 2) >= maxW || opts.outHeight / (sample * 2) >= maxH) {
			sample *= 2;
		}
		// Fresh options so that inJustDecodeBounds is off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** EXIF orientation of the picture in degrees. */
	public static int readPictureDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations give 0, as does any read error below.
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		// createBitmap can hand back the same object when nothing changes, e.g. at degree 0. Only
		// a new bitmap lets the old one be recycled, and the caller must use the returned one.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static boolean saveBitmapToJpegFile(Bitmap bitmap, String path) {
		return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, new File(path));
	}

	private static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
		// The path must have a parent directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 applies to JPEG; PNG ignores it.
			return bitmap.compress(format, 90, out);
		} catch (Exception e) {
			return false;
		}
	}

	/** Copies the app icon to KX_PIC_DIR for sharing and returns its path ("" on failure). */
	public static String getShareIconSd(Context context) {
		File file = new File(Constant.KX_PIC_DIR, "share_icon.png");
		// Written once; later calls return the existing file.
		if (!file.exists()) {
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
			// decodeResource gives null for icons that are not bitmaps, which returns the failure
			// result.
			if (icon == null || !saveBitmap(icon, Bitmap.CompressFormat.PNG, file)) {
				return "";
			}
		}
		return file.getAbsolutePath();
	}
}
