/*
 * Base FrameLayout for tab pages that inflates a page layout into itself and offers shared
 * helpers: a number font, resource colours, toasts, a loading dialog and confirm dialogs. Two
 * dialog slots are kept apart: mDialog holds the loading dialog, which dismissDialog closes, and
 * pDialog holds a confirm dialog, which each confirm method closes and replaces. The constructor
 * never assigns mContext, so a subclass must set it before initView, getMyColor or any dialog
 * method.
 */
package com.brinoto.elder.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;

public class BaseTabViews extends FrameLayout {
	public Dialog mDialog;
	public Dialog pDialog;
	public Context mContext; 
	public View contentView;
	
	
	//标识获取列表数据  1是新数据，2是更多数据 , 3 是出现异常
	public static final  int WHAT_DID_LOAD_DATA = 0;
	public static final  int WHAT_DID_REFRESH = 1;
	public static final  int WHAT_DID_MORE = 2;
	public static final  int WHAT_DID_ERROR = 3;
	
	public Typeface  numberType;//字体相关的
	
    public int getMyColor(int mycolor){
		return mContext.getResources().getColor(mycolor);
	}
	
	public BaseTabViews(Activity context) {
		super(context);
	}
	
	/**
	 * Inflates with no parent, so the root's layout_ attributes are not applied and the view takes
	 * the FrameLayout's default parameters when added.
	 */
	public void initView(int id){
		numberType = Typeface.createFromAsset(mContext.getAssets(), "fonts/number.ttf");
        LayoutInflater inflater = LayoutInflater.from(mContext);    
        contentView = inflater.inflate(id,null); 
        addView(contentView);   
    }
	
	public void dismissDialog(){
		// Any exception from dismiss is swallowed; in that case mDialog keeps its old reference.
		try{
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		}catch(Exception exp){}
	}
	
	public void initDailog() {
		// A new dialog is built only when none is showing, so repeated calls during loading do not
		// stack dialogs.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new Dialog(mContext, R.style.loadingDialogStyle);
			LayoutInflater lay = LayoutInflater.from(mContext);
			View v = lay.inflate(R.layout.my_dialog_refresh, null);

			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(v);
			mDialog.show();
		}
	}
	
	public void showToast(String toast){
		try{
		  // Uses the application instance rather than mContext, so a toast can appear even when
		  // mContext was never set; failures are swallowed.
		  Toast.makeText(HealthApplication.getInstance(), toast, Toast.LENGTH_SHORT).show();
		}catch(Exception e){}
	}
	public void showToast(int pt){
		try{
		  Toast.makeText(HealthApplication.getInstance(), this.getResources().getString(pt), Toast.LENGTH_SHORT).show();
		}catch(Exception e){}
	}
	
	public void initDailog(String message) {
		// Same as initDailog, but puts message into the layout's tip text and does nothing when
		// mContext is null.
		if ((mDialog == null || !mDialog.isShowing()) && mContext != null) {
			mDialog = new Dialog(mContext, R.style.loadingDialogStyle);
			LayoutInflater lay = LayoutInflater.from(mContext);
			View v = lay.inflate(R.layout.my_dialog_refresh, null);
			TextView txt = (TextView) v.findViewById(R.id.refreshTipTextView);
			txt.setText(message);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(v);
			mDialog.show();
		}
	}
	
	
	/**
	 * The cancel button shows bt1 and the OK button shows bt2; OK only cancels the dialog, while
	 * the cancel button is returned without a listener so the caller decides its action. Returns
	 * null if mContext is null or a failure occurs before that button is found.
	 */
	public Button initConfirmDailogEvent2(String message, String bt1,String bt2) {
		Button btnCancel = null;
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
			if(mContext == null){
				return null;
			}
			pDialog = new Dialog(mContext, R.style.loadingDialogStyle);
			LayoutInflater lay = LayoutInflater.from(mContext);
			View v = lay.inflate(R.layout.dialog_view_cofirm, null);
			TextView txt = (TextView) v.findViewById(R.id.dialog_tip);
			txt.setText(message);
			btnCancel = (Button) v.findViewById(R.id.btn_cancel);
			Button btnOK = (Button) v.findViewById(R.id.btn_ok);
			btnOK.setVisibility(View.VISIBLE);
			btnCancel.setText(bt1);
			btnOK.setText(bt2);

			btnOK.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.cancel();
					}
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(v);
			pDialog.show();
		} catch (Exception exp) {
		}
		return btnCancel;
	}
	
	
	/**
	 * One-button notice: the layout's cancel button is relabelled 确定 and closes the dialog;
	 * nothing is shown when mContext is null.
	 */
	public void initConfirmDailog(String message) {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
			if (mContext != null) {
				pDialog = new Dialog(mContext, R.style.loadingDialogStyle);
				LayoutInflater lay = LayoutInflater.from(mContext);
				View v = lay.inflate(R.layout.dialog_view_cancel, null);
				TextView txt = (TextView) v.findViewById(R.id.dialog_tip);
				txt.setText(message);
				Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
				btnCancel.setText("确定");

				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pDialog != null) {
							pDialog.dismiss();
						}
					}
				});
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(v);
				pDialog.show();
			}
		} catch (Exception exp) {
		}
	}
	
}
