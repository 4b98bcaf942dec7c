package com.brinoto.manage.sport;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.manage.R;

/**
 * The offer to turn on lock-screen counting (dialog_lock_screen_open_info).
 */
public class MyAlertDialogLockScrStep {
	private final Dialog dialog;

	public MyAlertDialogLockScrStep(Context context) {
		dialog = new Dialog(context, R.style.loadingDialogStyle);
		dialog.setContentView(R.layout.dialog_lock_screen_open_info);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void setTopBg(int resId) {
		dialog.findViewById(R.id.top_layout).setBackgroundResource(resId);
	}

	public void setExplainText(Spanned text) {
		((TextView) dialog.findViewById(R.id.tv_explain)).setText(text);
	}

	public Button getActionBtn() {
		return (Button) dialog.findViewById(R.id.btn_action);
	}
}
