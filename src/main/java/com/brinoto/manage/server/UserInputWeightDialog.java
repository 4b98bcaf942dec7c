/*
 * Wraps an AlertDialog in which the user enters a weight, and passes it to a listener only when it
 * is within 2.5 of ThinMain.targetWeight. The constructor inflates the layout and wires the close
 * and confirm buttons. show() swaps that layout into the dialog's window, sizes it to the screen
 * width minus margins and raises the keyboard. The dialog does not dismiss itself on a valid
 * entry; the caller or the close button must.
 */
package com.brinoto.manage.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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

public class UserInputWeightDialog {

	private View mContentView = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	private ImageButton btnClose;
	private EditText etWeight;
	private Button btnConfirm;

	public UserInputWeightDialog(Context context) {
		mContext = context;
		mContentView = View.inflate(mContext, R.layout.dialog_input_weight,
				null);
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
				// Empty or non-numeric input, or an unparsable targetWeight, makes parseDouble
				// throw; the catch only prints, so no toast appears and the listener is not
				// called.
				try {

					String value = etWeight.getText().toString().trim();
					Double weight = Double.parseDouble(value);
					// Bounds are inclusive: with a target of "60", 57.5 to 62.5 is accepted, 57
					// shows the weight-loss toast and 63 the weight-gain toast.
					Double minWeight = Double.parseDouble(ThinMain.targetWeight)-2.5;
					Double maxWeight = Double.parseDouble(ThinMain.targetWeight)+2.5;
					if (weight<minWeight) {
						Toast.makeText(mContext,"本周减重大于2.5kg，请核实！"  , Toast.LENGTH_SHORT).show();
					}else if(weight>maxWeight){
						Toast.makeText(mContext, "本周增重大于2.5kg，请核实！", Toast.LENGTH_SHORT).show();
					} else {

						if (listener != null) {
							// Passes the trimmed text as typed, not the parsed number, so "60.50"
							// arrives unchanged.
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
		// Setting the content after show() replaces the builder's default layout with the inflated
		// one.
		mAlertDialog.getWindow().setContentView(mContentView);

		int finalWidth = getWindowWidth();

		mAlertDialog.getWindow().setLayout(finalWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		etWeight.requestFocus();
		// Clearing this flag lets the EditText take the soft keyboard, and the input mode then
		// asks for it to be shown.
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

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface getOnCurrentWeightListener {
		void getCurrentWeight(String value);
	}

	private getOnCurrentWeightListener listener;

	public void setListener(getOnCurrentWeightListener listener) {
		this.listener = listener;
	}

	// 更改输入提示
	public void setDialogInputHint( String hint) {
		etWeight.setHint(hint);
	}

}
