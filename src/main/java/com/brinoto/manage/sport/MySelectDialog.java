/*
 * Shows a bottom-anchored single-choice dialog built from a string array and reports the confirmed
 * choice through a callback. showSelectDialog builds, positions and shows a ChoiceDialogBottom. It
 * then wires Cancel to dismiss the dialog. OK reads the chosen text, maps it back to an array
 * position with getArrayIndex, notifies the select listener and dismisses. Every dismissal,
 * whether from OK, Cancel or a touch outside, is forwarded to the dismiss listener. Both listeners
 * are read when the event fires, so they may be set after the dialog is shown.
 */
package com.brinoto.manage.sport;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinoto.elder.widget.ChoiceDialogBottom;
import com.brinoto.manage.R;

public class MySelectDialog{
	private	Context mContext = null;
	private OnSelectDialogListener mOnSelectDialogListener = null;
	private OnMyDismissListener mOnMyDismissListener = null;
	
	public MySelectDialog(Context context){
		mContext = context;
	}
	
	public void setOnSelectDialogListener(OnSelectDialogListener listener){
		mOnSelectDialogListener = listener;
	}
	
	public void setOnMyDismissListener(OnMyDismissListener listener){
		mOnMyDismissListener = listener;
	}
	
	/**
	 * Returns the position of the first element equal to str. When nothing matches it returns 0,
	 * not -1, so an unmatched text reports the first entry; for example {"A","B"} with "C" gives
	 * 0. Only a null array gives -1.
	 */
	public int getArrayIndex(String[] array, String str) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(str)) {
					return i;
				}
			}
			return 0;
		}
		return -1;
	}
	
	public void showSelectDialog(final int viewId, final String[] array, final int currentIndex, final String title){
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(mContext, array, currentIndex);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = -1000;
		layoutParams.gravity = Gravity.BOTTOM;
		// Pushes the edited layout params to the window so the gravity and offset take effect
		// before show().
		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		dialog.setTitleText(title);
		dialog.setTopTitleBackground(R.color.topbar);
		dialog.setTextTitleColor(mContext.getResources().getColor(R.color.white));
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (mOnMyDismissListener != null) {
					mOnMyDismissListener.onDismiss(dialogInterface);
				}
			}
		});
		
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before lookup, so it must equal an array entry exactly once
				// surrounding spaces are removed.
				String strAll = dialog.getData().trim();
				int index = getArrayIndex(array, strAll);
				if(mOnSelectDialogListener != null){
					mOnSelectDialogListener.onSelected(viewId, strAll, index);
				}
				// Dismissing here also fires the dismiss listener set above, so a confirmed choice
				// triggers onSelected and then onDismiss.
				dialog.dismiss();
			}
		});
	}
	
	public interface OnSelectDialogListener{
		public void onSelected(int id,String data,int index);
	}
	
	public interface OnMyDismissListener{
		public void onDismiss(DialogInterface dialog);
	}
}
