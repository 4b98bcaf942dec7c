/*
 * Shows a dialog in the loading-dialog style with the upload item layout, its window sized to 89%
 * of the display width.
 */
package com.brinoto.elder.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.brinoto.manage.R;

public class ImageUploadDialog extends Dialog {

	private Context context;

	public ImageUploadDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.activity_upload_item);
		this.context = context;
		initView();
		initData();
		setData();
	}

	public void initView() {

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.x = 0;

		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The width comes from the display's pixel width, e.g. a 1080-pixel display gives 961
		// pixels after truncation.
		params.width = (int) (dm.widthPixels * 0.89);

		onWindowAttributesChanged(params);

	}

	public void initData() {

	}

	public void setData() {

	}
}
