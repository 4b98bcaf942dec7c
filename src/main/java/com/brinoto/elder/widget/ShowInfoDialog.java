/*
 * Wraps an AlertDialog that shows three text values in a panel 100dp high, with no dimming behind
 * it. The constructor builds the dialog and looks up the three views, and setData fills them. show
 * attaches the content view and sets the window size each time it opens.
 */
package com.brinoto.elder.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

@TargetApi(14)
public class ShowInfoDialog {
	private View mContentView = null;
	private Dialog mAlertDialog = null;
	private Context mContext = null;

	private TextView mFat;
	private TextView mKor;
	private TextView mWeight;

	public ShowInfoDialog(Context context) {
		this.mContext = context;

		mContentView = View.inflate(context, R.layout.dialog_show_info, null);
		/**
		 * 初始化 弹出层
		 */
		mAlertDialog = new AlertDialog.Builder(mContext).create();

		// 可以取消
		mAlertDialog.setCancelable(true);
		// 点击外部可关闭
		mAlertDialog.setCanceledOnTouchOutside(true);

		// Android requires the SYSTEM_ALERT_WINDOW permission for this window type.
		mAlertDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		try {
			// Zero dim keeps the screen behind fully visible; any failure here is ignored.
			mAlertDialog.getWindow().setDimAmount(0.0f);
		} catch (Exception e) {

		}

		initComponent();
		initListener();
	}

	private void initComponent() {

		mWeight = (TextView) mContentView.findViewById(R.id.tv_weight);
		mFat = (TextView) mContentView.findViewById(R.id.tv_fat);
		mKor = (TextView) mContentView.findViewById(R.id.tv_kor);
	}

	public void setData(String weight, String fat, String kor) {
		mWeight.setText(weight);
		mFat.setText(fat);
		mKor.setText(kor);
	}

	private void initListener() {

	}

	/**
	 * 显示
	 */
	public void show() {
		System.out.println("进来显示了");
		mAlertDialog.show();
		// Set after show() so it replaces the layout AlertDialog installs while showing; setLayout
		// likewise acts on the now-visible window.
		mAlertDialog.getWindow().setContentView(mContentView);
		int finalWidth = getWindowWidth();
		mAlertDialog.getWindow().setLayout(finalWidth,
				Util.dip2px(mContext, 100));
	}

	public boolean isShowing() {
		return mAlertDialog.isShowing();
	}

	/**
	 * Screen width less 15dp on each side: for a 1080 px screen where dip2px returns 45, the width
	 * is 1080 - 90 = 990 px.
	 */
	private int getWindowWidth() {
		int margin = Util.dip2px(mContext, 15); // 设置左右留的空隙 15dp
		int width = Util.getScreenWidth(mContext);
		int finalWidth = (width - margin * 2);
		return finalWidth;
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

}
