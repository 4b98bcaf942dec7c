/*
 * Wraps a Dialog in the loadingDialogStyle style around a layout and looks its views up by id on
 * every call. Any layout used must contain top_layout, tv_text, tv_explain and btn_action, or the
 * matching setter fails.
 */
package com.brinoto.manage.sport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.manage.R;

/**
 * The lock-screen check dialog (dialog_lock_screen_check): a coloured top with a text, an
 * explanation (hidden when null) and one action button.
 */
public class MyAlertDialog {
	private final Dialog dialog;

	public MyAlertDialog(Activity activity) {
		this(activity, R.layout.dialog_lock_screen_check);
	}

	/**
	 * Package-private, so only code in this package can choose another layout.
	 */
	MyAlertDialog(Context context, int layout) {
		dialog = new Dialog(context, R.style.loadingDialogStyle);
		dialog.setContentView(layout);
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

	public void setText(String text) {
		((TextView) dialog.findViewById(R.id.tv_text)).setText(text);
	}

	public void setExplainText(CharSequence text) {
		TextView explain = (TextView) dialog.findViewById(R.id.tv_explain);
		explain.setText(text);
		// null hides the explanation, but an empty string still shows it.
		explain.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public Button getActionBtn() {
		return (Button) dialog.findViewById(R.id.btn_action);
	}
}
