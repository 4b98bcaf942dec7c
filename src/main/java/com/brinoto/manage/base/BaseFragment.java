/*
 * Base for fragments. It manages one loading dialog in mDialog and a separate confirmation dialog
 * in pDialog, shows toasts through the application context, and formats map values for display. A
 * loading dialog is built only when none is showing, and dismissDialog clears the field so the
 * next call builds a fresh one. The lifecycle overrides report page start and end to Umeng
 * analytics under the subclass name, force the user-visible hint on, and clear the private child
 * fragment manager on detach.
 */
package com.brinoto.manage.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

public class BaseFragment extends Fragment {
	public LayoutInflater layoutInflater;


	/**
	 * Message codes for load, refresh, load more and error, numbered 0 to 3.
	 */
	public static final int WHAT_DID_LOAD_DATA = 0;
	public static final int WHAT_DID_REFRESH = 1;
	public static final int WHAT_DID_MORE = 2;
	public static final int WHAT_DID_ERROR = 3;

	public RequestQueue mQueue = null;

	/**
	 * Needs an attached fragment; otherwise getActivity returns null and this throws.
	 */
	public int getMyColor(int id) {
		return getActivity().getResources().getColor(id);
	}


	public void dismissDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// The field is nulled after dismissing, so initDailog sees no dialog and builds a
				// new one next time.
				mDialog = null;
			}
		} catch (Exception e) {
		}
	}

	public Dialog mDialog;

	public void initDailog() {
		try {
			// A dialog already on screen is kept, so repeated calls during a load show only one.
			// The dialog keeps the layout's default tip and can't be closed by touching outside
			// it.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(getActivity()).inflate(
						R.layout.my_dialog_refresh, null);
				mDialog.setCanceledOnTouchOutside(false);

				mDialog.setContentView(diaView);
				mDialog.show();

			}
		} catch (Exception e) {
		}
	}
	
	public void showToast(String text) {
		try {
			// The application context lets the toast show even when the fragment has no activity.
			Toast.makeText(HealthApplication.getInstance(), text, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {

		}
	}

	public void showToast(int res) {
		try {
			// getResources needs an attached fragment; if it throws, no toast appears.
			String str = getResources().getString(res);
			Toast.makeText(HealthApplication.getInstance(), str, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {

		}
	}
	/**
	 * Same as initDailog() with a custom tip. Returns quietly when the application instance
	 * is null, and lets exceptions reach the caller.
	 */
	public void initDailog(String str) {
		if (mDialog == null || !mDialog.isShowing()) {
			if(HealthApplication.getInstance() == null){
				return;
			}
			mDialog = new Dialog(getActivity(),
					R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity())
					.inflate(R.layout.my_dialog_refresh, null);
			TextView textV = (TextView) diaView
					.findViewById(R.id.refreshTipTextView);
			textV.setText(str);
			mDialog.setCanceledOnTouchOutside(false);

			mDialog.setContentView(diaView);
			mDialog.show();

		}
	}

	/**
	 * Behaves the same as initDailog(String).
	 */
	public void myInitDailog(String str) {
		if (mDialog == null || !mDialog.isShowing()) {
			if(HealthApplication.getInstance() == null){
				return;
			}
			mDialog = new Dialog(getActivity(),
					R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity())
					.inflate(R.layout.my_dialog_refresh, null);
			TextView textV = (TextView) diaView
					.findViewById(R.id.refreshTipTextView);
			textV.setText(str);
			mDialog.setCanceledOnTouchOutside(false);

			mDialog.setContentView(diaView);
			mDialog.show();

		}
	}

	public Dialog pDialog;

	/**
	 * Closes any earlier confirm dialog, then shows a tip with cancel and OK buttons, where OK
	 * only cancels the dialog. The cancel button is returned without a listener so the caller sets
	 * its action. Returns null when the application instance is null or any step throws.
	 */
	public Button initConfirmDailogEvent2(String tip,String btCancleText,String btOKText) {
		Button btCancel = null;
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}

			if(HealthApplication.getInstance() == null){
				return btCancel;
			}
			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_cofirm, null);
			TextView textV = (TextView) diaView.findViewById(R.id.dialog_tip);
			textV.setText(tip);
			btCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			Button btOk = (Button) diaView.findViewById(R.id.btn_ok);
			btOk.setVisibility(View.VISIBLE);
			btCancel.setText(btCancleText);
			btOk.setText(btOKText);
			btOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.cancel();
					}
					
				}
			});
			pDialog.setCanceledOnTouchOutside(false);

			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}
		return btCancel;
	}
	
	
	/**
	 * Single-button variant: any earlier confirm dialog is closed first, and the button only
	 * dismisses this one.
	 */
	public void initConfirmDailog(String tip) {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}

			if(HealthApplication.getInstance() == null){
				return;
			}
			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(getActivity())
					.inflate(R.layout.dialog_view_cancel, null);
			TextView textV = (TextView) diaView
					.findViewById(R.id.dialog_tip);
			textV.setText(tip);
			Button btCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			btCancel.setText("确定");
			btCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.dismiss();
					}

				}
			});
			pDialog.setCanceledOnTouchOutside(false);

			pDialog.setContentView(diaView);
			pDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Returns "--" when the map is null, the key is missing, or the value is null or rejected by
	 * Util.checkEmpty. Otherwise returns the value with a trailing ".0" removed, e.g. "72.0" becomes "72".
	 */
	public String putMapStr(Map<String, String> resultMap, String key) {
		String hp = "--";
		if (resultMap != null && resultMap.containsKey(key)) {
			String temp = resultMap.get(key);
			if (temp != null && Util.checkEmpty(temp.toString())) {
				hp = resultMap.get(key).toString();
				if (hp.endsWith(".0")) {
					hp = hp.substring(0, hp.length() - 2);
				}
			}

		}

		return hp;
	}

	/**
	 * Orders strings in descending order, so "b" comes before "a"; an element that isn't a String
	 * throws ClassCastException.
	 */
	public class ComparatorData implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {
			String user1 = (String) object1;// 强制转换
			String user2 = (String) object2;

			return user2.compareTo(user1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Reflection sets the support library's private child manager to null after detaching,
			// so a later attach does not reuse the old one. If the field is missing, the
			// RuntimeException makes the detach fail.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Every subclass marks itself user-visible here, before the parent's onActivityCreated
		// runs.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Pairs with onPageStart in onResume. The simple class name lets each subclass count
			// as its own page, and analytics errors are ignored.
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(getClass().getSimpleName());
		} catch (Exception e) {
		}
	}

}
