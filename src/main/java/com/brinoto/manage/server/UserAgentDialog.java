/*
 * Wraps an AlertDialog that asks for an agent's phone number and passes a checked value to a
 * listener set by the caller. The constructor inflates the layout and wires the close and confirm
 * buttons. show() then swaps that layout into the dialog's window, sizes it and raises the
 * keyboard. Confirm rejects empty input, or input shorter than 7 characters, with a toast;
 * otherwise it calls the listener. The dialog stays open until the caller or the close button
 * dismisses it.
 */
package com.brinoto.manage.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

public class UserAgentDialog {

	private View mContentView = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	private ImageButton btnClose;
	private EditText etWeight;
	private Button btnConfirm;

	public UserAgentDialog(Context context) {
		mContext = context;
		mContentView = View.inflate(mContext, R.layout.dialog_add_agent, null);
		// Created here but not shown; the inflated view is attached only in show().
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
	}

	private void initComponent() {
		btnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		etWeight = (EditText) mContentView.findViewById(R.id.et_weight);
		btnConfirm = (Button) mContentView.findViewById(R.id.btn_confirm);

		setHintTextSize(etWeight, "请输入代理人手机号", 17);
	}

	/**
	 * Spans the whole hint with an AbsoluteSizeSpan in dp (second argument true), so the hint is
	 * drawn at the given size regardless of the field's text size, here 17dp.
	 */
	public static void setHintTextSize(EditText editText, String hintText,
			int textSize) {
		SpannableString ss = new SpannableString(hintText);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}

	private void initListener() {
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					String value = etWeight.getText().toString().trim();

					// Only the length is checked, not the characters, so any 7 characters such as
					// "abcdefg" pass.
					if (!Util.checkEmpty(value)) {

						Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT)
								.show();

					} else if (value.length() < 7) {
						Toast.makeText(mContext, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
					} else {

						// With no listener set, a valid entry does nothing.
						if (listener != null) {
							listener.getCurrentWeight(etWeight.getText()
									.toString().trim());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置弹出Dialog的位置与大小等信息
	 * 
	 */
	@SuppressLint("InlinedApi")
	public void show() {
		mAlertDialog.show();
		// Setting the window content after show() puts the inflated layout in place of the
		// builder's default one.
		mAlertDialog.getWindow().setContentView(mContentView);

		// Screen width minus 15dp on each side; if dip2px gives 45px on a 1080px screen, the width
		// is 990px.
		int finalWidth = getWindowWidth();

		mAlertDialog.getWindow().setLayout(finalWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		etWeight.requestFocus();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog take the soft
		// keyboard, and the input mode asks for the keyboard to be shown.
		mAlertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private int getWindowWidth() {
		int margin = Util.dip2px(mContext, 15);
		int width = Util.getScreenWidth(mContext);
		int finalWidth = width - margin * 2;
		return finalWidth;
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	public interface OnCurrentWeightListener {
		void getCurrentWeight(String value);
	}

	private OnCurrentWeightListener listener;

	public void setListener(OnCurrentWeightListener listener) {
		this.listener = listener;
	}

	// 更改输入提示
	public void setDialogInputHint(String hint) {
		etWeight.setHint(hint);
	}

}
