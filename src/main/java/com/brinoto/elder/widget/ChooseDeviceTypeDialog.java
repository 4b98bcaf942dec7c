/*
 * Shows a dialog nearly as wide as the screen, with two tappable rows and a close button, and
 * reports the chosen row to the caller as a string code. The constructor inflates the content and
 * wires the listeners, but the view is placed into the window only when show() runs. Tapping a row
 * calls the callback first and then dismisses. The close button and a touch outside only dismiss.
 */
package com.brinoto.elder.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

public class ChooseDeviceTypeDialog implements View.OnClickListener {
	public interface OnMyItemClickListener {
		public void onClick(String type);
	}

	private View mContentView = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	private ImageButton btnClose;
	private LinearLayout mblooth;
	private LinearLayout mDevice;
	private OnMyItemClickListener listener;
	/**
	 * listener is called from onClick without a null check, so it must be non-null whenever a row
	 * can be tapped.
	 */
	public ChooseDeviceTypeDialog(Context context,OnMyItemClickListener listener) {
		mContext = context;
		this.listener=listener;
		mContentView = View.inflate(context, R.layout.dialog_choose_type, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
	}

	private void initComponent() {
		btnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		mblooth = (LinearLayout) mContentView.findViewById(R.id.ll_blooth);
		mDevice = (LinearLayout) mContentView.findViewById(R.id.ll_device);

		mblooth.setOnClickListener(this);
		mDevice.setOnClickListener(this);
	}

	private void initListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	public void show() {
		mAlertDialog.show();
		// The content view and width are set after show(), once the dialog window has been
		// created.
		mAlertDialog.getWindow().setContentView(mContentView);
		int finalWidth = getWindowWidth();
		mAlertDialog.getWindow().setLayout(finalWidth, LayoutParams.WRAP_CONTENT);
	}

	private int getWindowWidth() {
		// The width is the screen width minus this margin on each side; e.g. a 1080px screen with
		// a 45px margin gives 990px.
		int margin = Util.dip2px(mContext, 15);
		int width = Util.getScreenWidth(mContext);
		int finalWidth = width - 2 * margin;
		return finalWidth;
	}


	public void dismiss() {
		if (mAlertDialog != null ) {
			mAlertDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_blooth:
			// The ll_blooth row reports "1" and the ll_device row reports "0"; any other id
			// reports nothing but still dismisses.
			listener.onClick("1");
			break;
		case R.id.ll_device:
			listener.onClick("0");
			break;

		default:
			break;
		}
		dismiss();

	}
}
